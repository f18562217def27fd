/*
 * Hosts MyCourseFragment as the screen titled "我的讲座" and passes it 2 under the "type" argument
 * key. onCreate builds the view and adds the fragment, and onResume and onPause report the page to
 * Umeng analytics under one shared name. Neither the message handlers nor the click handler act on
 * any case.
 */
package com.ixbelor.shanshanpendi.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.ui.fragment.MyCourseFragment;
import com.umeng.analytics.MobclickAgent;

/**
 *我的讲座
 */
public class MyApplyCourseActivity extends BaseTitleFragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle bundle) {
        // The base onCreate runs first, so the activity is set up before initView sets content and
        // uses the fragment manager.
        super.onCreate(bundle);
        initView();
        initEvent();

    }

    protected  void onResume(){

        super.onResume();
        // This name must match the one given to onPageEnd in onPause, so that the two calls pair
        // up as one page visit.
        MobclickAgent.onPageStart("MyApplyCourseActivity");

    }


    protected  void onPause(){

        super.onPause();
        MobclickAgent.onPageEnd("MyApplyCourseActivity");

    }



    /**
     * 初始化View
     */
    private void initView() {
        // The layout must be set before the transaction below, because the container
        // layout_fragment_space has to exist when the fragment is attached.
        setContentView(R.layout.activity_my_apply_course);
        setCommonTitle("我的讲座");

        MyCourseFragment fragment = MyCourseFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putInt( "type",2);
        // Arguments must be set before the fragment is added; Android rejects setArguments once a
        // fragment is attached.
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.layout_fragment_space, fragment).commit();
    }

    /**
     * 处理主线程的消息回调
     *
     * @param msg
     */
    @Override
    public void handleUiMessage(Message msg) {
        // There are no cases here, so every message falls through to default and is ignored.
        switch (msg.what) {

            default:
                break;
        }
    }

    /**
     * 处理线程池的消息回调
     *
     *
     * @param msg
     */
    @Override
    public void handleBackgroundMessage(Message msg) {
        switch (msg.what) {

            default:
                break;
        }
    }

    /**
     * 初始化事件
     */
    private void initEvent() {

    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // No listener is registered by initEvent, so this switch has no cases and ignores every
        // id.
        switch (v.getId()) {
            default:
                break;
        }
    }

}
