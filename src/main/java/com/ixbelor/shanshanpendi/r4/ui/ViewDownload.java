/*
 * Shows a download button whose tap, while the button is visible, takes one of two paths chosen by
 * the stored "survey" value. With "1", it notifies the optional click listener, hides the button
 * and shows a loading message on the host activity. After a three-second countdown it shows a
 * completion message, then hides the loading and toasts success half a second later. Any other
 * value starts ActivitySelfAssessment for result with fixed device extras. A receiver registered
 * at construction replays the same click 700 ms after the static sendBroadcast fires, and stays
 * registered until unregisterReceiver is called.
 */
package com.ixbelor.shanshanpendi.r4.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.preference.GlobalInfoHelper;
import com.vallalix.ujk.ui.activity.ActivitySelfAssessment;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;

/**
 * 	R4 的下载test view
 */

public class ViewDownload extends FrameLayout implements View.OnClickListener {
    private ProgressBar progressBar_download_state;
    private ImageView iv_download_state;
    private ImageView iv_download_finsth;
    private View rootView;
    /**
     * onClick casts this context to BaseTitleFragmentActivity or Activity, so the view must be
     * built with such an activity context or a ClassCastException is thrown.
     */
    private Context context;
    /**
     * Optional; it is called only in the "1" branch, before the button is hidden.
     */
    private View.OnClickListener clickLstener;
    private MyReiceiver myReiceiver;

    public ViewDownload(Context context) {
        super(context);
        initView(context);
    }

    public ViewDownload(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ViewDownload(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        initView(context);
    }


    /**
     * 	初始化view
     * @param context		上下文
     */
    public void initView(Context context){
        // Inflated with this view as the root, so the layout's children sit directly inside this
        // FrameLayout.
        rootView = LayoutInflater.from(context).inflate(R.layout.item_right_btn,this);
        iv_download_state = (ImageView) rootView.findViewById(R.id.iv_download_state);
        progressBar_download_state = (ProgressBar) rootView.findViewById(R.id.progressBar_download_state);
        iv_download_finsth = (ImageView) rootView.findViewById(R.id.iv_download_finsth);
        // Only the state image receives taps; onClick itself checks that image's visibility
        // instead of which view was clicked.
        iv_download_state.setOnClickListener(this);
        this.context = context;

        // Each instance registers its own receiver, so every ViewDownload alive reacts to one
        // broadcast.
        regisReiceiver();
    }

    public void setClickLstener(View.OnClickListener clickLstener)
    {
        this.clickLstener = clickLstener;
    }

    @Override
    public void onClick(View v) {
        // The "1" branch hides the button, and nothing shown here makes it visible again. So that
        // sequence runs at most once per instance, and later taps or broadcasts do nothing. The
        // other branch leaves the button visible, so it can repeat.
        if (iv_download_state.getVisibility()==View.VISIBLE){
           if ("1".equals(GlobalInfoHelper.getInstance().getValue("survey"))){
               if (clickLstener!=null)
                   clickLstener.onClick(v);
            iv_download_state.setVisibility(View.GONE);
            ((BaseTitleFragmentActivity)context).showLoading("下载中...");
            // Three seconds in total; the one-second ticks are ignored and only onFinish acts.
            new CountDownTimer(3000,1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    iv_download_state.setVisibility(View.GONE);
                    ((BaseTitleFragmentActivity)context).showLoading("下载完成");


                    // Bound to the looper of the thread running onFinish, which is the thread that
                    // created the timer.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((BaseTitleFragmentActivity)context).hiddenLoading();
                            ToastUtil.showMessage("下载成功");
                        }
                    }, 500);
                }
            }.start();
           }else{
               // Request code 2000 lets the host activity recognize this result in
               // onActivityResult.
               Intent intent = new Intent(context, ActivitySelfAssessment.class);
               intent.putExtra("deviceUUid","100201020");
               intent.putExtra("deviceSerialno","9k03rr3r3");
               intent.putExtra("deviceNo","0001");
               intent.putExtra("deviceMac","fe0fl9-fe");
               intent.putExtra("dnowload","1");
               ((Activity)context).startActivityForResult(intent,2000);
           }
        }
    }

    public  void regisReiceiver()
    {
        //注册广播接收者
        IntentFilter filter = new IntentFilter("com.dowanload.setting");
        // A new receiver per registration, kept so unregisterReceiver can remove the same object.
        myReiceiver = new MyReiceiver();
        context.registerReceiver(myReiceiver, filter);

    }
    /**
     * Sends an action-only broadcast, so every registered ViewDownload instance replays its click.
     */
    public static void sendBroadcast(Activity context)
    {
        //发送广播
        Intent intent = new Intent();
        intent.setAction("com.dowanload.setting");
        context.sendBroadcast(intent);
    }


    public void unregisterReceiver()
    {
        // The field is not cleared after unregistering, so this should run once;
        // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is no
        // longer registered.
        if (myReiceiver!=null)
            context.unregisterReceiver(myReiceiver);
    }
    //自定义内部广播接收者，重写onReceive（）方法
    public class MyReiceiver extends BroadcastReceiver {
        /**
         * Created when the receiver is built during initView, so the delayed click runs on that
         * thread's looper.
         */
        Handler handler=new Handler();

        @Override
        public void onReceive(Context context, Intent intent) {
            // 收到下载广播后延时触发一次点击
            if("com.dowanload.setting".equals(intent.getAction())){
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Passes the ViewDownload itself as the clicked view, so clickLstener
                        // receives this view rather than the state image.
                        onClick(ViewDownload.this);
                    }
                },700);

            }
        }
    }
}
