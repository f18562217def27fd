/*
 * Screen that, on creation, sets its layout and title in initView and then calls initEvent, which
 * starts a background thread. The class registers itself as a click listener, but onClick takes no
 * action.
 */
package com.ixbelor.shanshanpendi.r4.fatsaid.activity;

import android.os.Bundle;
import android.view.View;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;

public class ActivityFatHistory extends BaseTitleFragmentActivity implements View.OnClickListener {

    private static final String TAG = "ActivityFatHistory";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView runs first so the content view and title are in place before initEvent starts
        // its thread.
        initView();
        initEvent();
    }

    private void initView() {
        setContentView(R.layout.activity_fat_said_history);
        setCommonTitle("历史数据");
    }

    private void initEvent() {
        new Thread(new Runnable() {
            @Override
            public void run() {
            }
        }).start();
    }

    @Override
    public void onClick(View v) {

    }
}
