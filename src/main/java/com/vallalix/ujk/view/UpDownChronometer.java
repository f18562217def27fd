/*
 * Shows a count of seconds in a TextView that goes up toward leng or down toward 0, one step per
 * second. A single pool thread runs ticker: while running it changes now under the view's lock,
 * stops at the bound, and posts the new value to the UI thread, where setValue formats it by
 * format. close() and setNow() bump resets so values queued before them are dropped. Detaching
 * shuts the pool down and attaching builds a new one; call setSign before setLeng or setFormat,
 * since those two reset now only in DOWN mode.
 */
package com.vallalix.ujk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 自定义正计时和倒计时控件。
 */
public class UpDownChronometer extends TextView {
    public static final String UP = "up";
    public static final String DOWN ="down";
    String sign = UP;
    /**
     * format 显示时间的格式
     */
    String format = FORMAT_SECOUND;
    /**
     * Seconds: the target for an up count and the starting value for a down count.
     */
    long leng;
    /**
     * Current count in seconds; the ticker changes it under the lock on this.
     */
    long now = 0;
    boolean showing=true;
    boolean running=false;
    ExecutorService threadPool;
    Runnable ticker;
    /**
     * Generation counter; volatile so the UI-thread check in each post sees the latest value.
     */
    volatile int resets = 0;
    /**以秒为单位显示*/
    public static final String FORMAT_SECOUND ="secound";
    /**以 mm:ss的格式显示*/
    public static final String FORMAT_MMSS="mmss";
    /**以hh:mm:ss的格式显示*/
    public static final String FORMAT_HHMMSS="hhmmss";

    public UpDownChronometer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        threadPool = Executors.newFixedThreadPool(1);
        ticker = new Runnable() {
            @Override
            public void run() {
                while (showing && !Thread.currentThread().isInterrupted()){
                    while (running && !Thread.currentThread().isInterrupted()){
                        final long value;
                        final int gen;
                        synchronized (UpDownChronometer.this) {
                            // Rechecked under the lock because stop() or close() may run after the
                            // loop test.
                            if (!running) {
                                break;
                            }
                            if(sign.equals(DOWN)){
                                now--;
                                // A down count starting at 3 posts 2, 1 and 0, then stops; an up
                                // count from 0 with leng 3 posts 1, 2, 3. The value that reaches
                                // the bound is still shown.
                                if(now<=0){
                                    stop();
                                }
                            }else {
                                now++;
                                if (now>= leng){
                                    stop();
                                }
                            }
                            value = now;
                            gen = resets;
                        }
                        // setText has to run on the UI thread. The value is taken when the post is
                        // queued and is dropped if close() or setNow() ran in between.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (gen == resets) {
                                    setValue(value);
                                }
                            }
                        });
                        // Restores the interrupt flag so both loops see it and the thread ends
                        // after shutdownNow.
                        try{Thread.sleep(1000);}catch (Exception e){Thread.currentThread().interrupt();}
                    }
                    try{Thread.sleep(500);}catch (Exception e){Thread.currentThread().interrupt();}
                }
            }
        };
        threadPool.execute(ticker);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After a detach the pool is shut down, so a new one is made and ticker restarts; now
        // keeps its value.
        if (threadPool.isShutdown()) {
            threadPool = Executors.newFixedThreadPool(1);
            threadPool.execute(ticker);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // shutdownNow interrupts the sleeping ticker thread, which ends its loops.
        threadPool.shutdownNow();
        super.onDetachedFromWindow();
    }

    /**
     * value is in seconds; FORMAT_HHMMSS turns 3725 into 01:02:05.
     */
    public void setValue(final long value){
        Date d = new Date(value*1000);
        if(format.equals(FORMAT_HHMMSS)) {
            setText(String.format("%02d:%02d:%02d", value / 3600, value / 60 % 60, value % 60));
        }else if(format.equals(FORMAT_MMSS)){
            long mm = value/60;
            // At an hour or more the minutes are not wrapped into hours: 3725 gives 62:05, while
            // below that 125 gives 02:05.
            if(mm/60>0){
                StringBuffer buffer = new StringBuffer();
                if(mm>0){
                    buffer.append(mm+":");
                }
                long ss = value%60;
                if (ss!=0){
                    buffer.append(ss<=9?"0"+ss:ss);
                }else {
                    buffer.append("00");
                }
                if(buffer.length()>0){
                    setText(buffer.toString());
                }
            }else {
                setText(String.format("%02d:%02d", mm, value % 60));
            }
        }else if(format.equals(FORMAT_SECOUND)) {
            setText(String.valueOf(value));
        }else {
            // Any other format is used as a Formatter pattern with the same Date as all seven
            // arguments, so conversions such as %1$tM can read it; the Date is value seconds after
            // the epoch, shown in the default time zone.
            setText(String.format(format, d, d, d, d, d, d, d));
        }
    }
    /**
     * Only sets the flag; an idle ticker notices it within its 500 ms sleep.
     */
    public void start(){
        running=true;
    }

    public void stop(){
        running=false;
    }

    /**
     * Besides stopping, zeroes the count, blanks the text, and invalidates any value already
     * posted.
     */
    public void close(){
        synchronized (this) {
            running=false;
            now = 0;
            resets++;
            setText("");
        }
    }

    public long getLeng() {
        return leng;
    }

    /**
     * In DOWN mode this also resets now to leng, so set the sign first.
     */
    public void setLeng(long leng) {
        this.leng = leng;
        if(sign.equals(DOWN)){
            now=leng;
        }
    }

    public long getNow() {
        return now;
    }

    /**
     * Drops values already posted but does not update the text itself; the new count shows at the
     * next tick.
     */
    public void setNow(long now) {
        synchronized (this) {
            this.now = now;
            resets++;
        }
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public UpDownChronometer(Context context) {
        this(context,null);
    }

    public UpDownChronometer(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public String getFormat() {
        return format;
    }

    /**
     * Like setLeng, resets now to leng in DOWN mode.
     */
    public void setFormat(String format) {
        this.format = format;
        if(sign.equals(DOWN)){
            now=leng;
        }
    }
}
