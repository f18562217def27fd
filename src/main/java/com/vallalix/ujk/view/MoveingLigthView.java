/*
 * Slides the ic_light_line bitmap across the view in a loop. A background runnable advances
 * index_begin by about one hundredth of the width every time/total ms and posts a redraw, and
 * onDraw paints the bitmap at that offset from the left, or from the right edge for any sign other
 * than RIGHT. showing follows window attachment and running follows start() and stop(); both must
 * be true for the bitmap to move.
 */
package com.vallalix.ujk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ixbelor.shanshanpendi.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 移动中的进度
 */
public class MoveingLigthView extends View {
    public static final String LEFT = "left";
    public static final String RIGHT="right";
    String sign = RIGHT;
    int time = 3000;
    int total = 100;
    int size_width;
    /**
     * Computed once from the initial values: 3000/100 gives 30 ms per step, about 3 s per pass;
     * changing time or total later does not update it.
     */
    int size_time =  time/total;
    Paint paint = new Paint();
    int yushu;
    int index_begin = 0;
    /**
     * Written on the UI thread and read by the pool thread, hence volatile.
     */
    volatile boolean showing=false;
    volatile boolean running=false;
    ExecutorService threadPool;
    Runnable mover;

    public MoveingLigthView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public MoveingLigthView(Context context) {
        this(context,null);
    }

    public MoveingLigthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        threadPool = Executors.newCachedThreadPool();
        // showing is still false here, so this first run returns at once and onAttachedToWindow
        // submits mover again. run is synchronized on the runnable, so two submitted runs cannot
        // step at the same time.
        threadPool.execute(mover = new Runnable() {
            @Override
            public synchronized void run() {
                // While attached but stopped, the loop polls every 500 ms.
                while (showing){
                    while (showing && running){
                        index_begin = 0;
                        // The step loop does not check running or showing, so stop() or detaching
                        // takes effect only after the current pass ends.
                        for (int i = 0; i < total; i++) {
                            try {
                                // size_width and yushu are set in onDraw, so they are 0 before the
                                // first draw. The first yushu steps add one extra pixel, so a pass
                                // covers the width: a width of 1050 gives 11px for 50 steps, then
                                // 10px.
                                index_begin += size_width;
                                if (i < yushu) {
                                    index_begin += 1;
                                }
                                postInvalidate();
                                Thread.sleep(size_time);
                            } catch (Exception e) {
                            }
                        }
                    }
                    try{Thread.sleep(500);}catch (Exception e){}
                }

            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Recomputed on every draw, so the step follows the latest width.
        size_width= getWidth()/total;
        yushu = getWidth() % total;
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(5);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_light_line);
        if(sign.equals(RIGHT)) {
            canvas.drawBitmap(bitmap, index_begin, 0, paint);
        }else {
            // With LEFT the offset is measured from the right edge, so the bitmap moves right to
            // left.
            canvas.drawBitmap(bitmap,getWidth()-index_begin, 0, paint);
        }
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The guard prevents a second submit while the loop is live; detaching clears showing so
        // the loop can exit, and a later attach starts it again.
        if (!showing) {
            showing = true;
            threadPool.execute(mover);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        showing = false;
        super.onDetachedFromWindow();
    }

    public void start(){
        running=true;
    }

    public void stop(){
        running=false;
    }

    /**
     * Same effect as stop(); the loop itself keeps going while attached.
     */
    public void close(){
        running=false;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
