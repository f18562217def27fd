/*
 * Lets a developer choose which server environment the app uses: each of five labels stores a
 * different host name under the base_url_host key in GlobalInfoHelper, then closes the screen.
 * onCreate clears verifyServer, builds the view and registers this activity as the click listener,
 * and onClick maps the tapped label to its host value.
 */
package com.ixbelor.shanshanpendi.ui.activity.r2;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.ixbelor.shanshanpendi.preference.GlobalInfoHelper;

/**
 * 设置环境
 */

public class ActivityGlobalSetting extends BaseTitleFragmentActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Cleared before super.onCreate so that the base class's onCreate already reads false for
        // this screen.
        verifyServer = false;
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        // The content view must be set before the findViewById calls below, which would otherwise
        // return null and throw on setOnClickListener.
        setContentView(R.layout.activity_global_setting);
        setCommonTitle("选择环境");

        ((TextView) findViewById(R.id.txt_online)).setOnClickListener(this);
        ((TextView) findViewById(R.id.txt_online_ssl)).setOnClickListener(this);
        ((TextView) findViewById(R.id.txt_test)).setOnClickListener(this);
        ((TextView) findViewById(R.id.txt_developer)).setOnClickListener(this);
        ((TextView) findViewById(R.id.txt_my_developer)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every case overwrites the same base_url_host key, so only the last choice is kept; the
        // toast tells the user to restart the app and finish closes the screen. Clicks from any id
        // not listed here do nothing.
        switch (v.getId()) {

            case R.id.txt_developer:
                GlobalInfoHelper.getInstance().putValue(GlobalEnum.base_url_host.getName(), GlobalEnum.base_url_host_develop.getName());
                showToast("切换至开发环境，请重启应用");
                finish();
                break;

            case R.id.txt_my_developer:
                GlobalInfoHelper.getInstance().putValue(GlobalEnum.base_url_host.getName(), GlobalEnum.base_url_host_my_develop.getName());
                showToast("切换至本地开发环境，请重启应用");
                finish();
                break;

            case R.id.txt_online:
                GlobalInfoHelper.getInstance().putValue(GlobalEnum.base_url_host.getName(), GlobalEnum.base_url_host_formal.getName());
                showToast("切换至生产环境，请重启应用");
                finish();
                break;

            case R.id.txt_online_ssl:
                GlobalInfoHelper.getInstance().putValue(GlobalEnum.base_url_host.getName(), GlobalEnum.base_url_host_formal_ssl.getName());
                showToast("切换至生产环境SSL，请重启应用");
                finish();
                break;

            case R.id.txt_test:
                GlobalInfoHelper.getInstance().putValue(GlobalEnum.base_url_host.getName(), GlobalEnum.base_url_host_test.getName());
                showToast("切换至测试环境，请重启应用");
                finish();
                break;
        }

    }
}
