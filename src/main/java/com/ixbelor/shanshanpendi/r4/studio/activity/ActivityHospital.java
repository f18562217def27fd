/*
 * Shows the hospital list layout under the choose-hospital title, and the title bar's back button
 * closes the screen.
 */
package com.ixbelor.shanshanpendi.r4.studio.activity;

import android.os.Bundle;
import android.view.View;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;

/**
 * 选择医院
 */
public class ActivityHospital extends BaseTitleFragmentActivity implements View.OnClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initEvent();
    }

    @Override
    protected void onBackBtnClick() {
        finish();
    }

    private void initView() {
        setContentView(R.layout.activity_hospital_list);
        setCommonTitle(R.string.tle_choose_hospital);
    }

    private void initEvent() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

}
