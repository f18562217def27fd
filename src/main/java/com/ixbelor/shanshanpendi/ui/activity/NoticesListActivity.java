/*
 * Shows a titled screen for the notice list from its layout and reports page start and end to
 * analytics; its click handler does nothing.
 */
package com.ixbelor.shanshanpendi.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 公告通知列表页面
 */
public class NoticesListActivity extends BaseTitleFragmentActivity implements View.OnClickListener{
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("NoticesListActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NoticesListActivity");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notices_list);
        setCommonTitle("通知公告");
    }

    @Override
    public void onClick(View v) {

    }
}
