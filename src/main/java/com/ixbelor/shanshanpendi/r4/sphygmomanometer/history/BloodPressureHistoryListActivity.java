/*
 * Sets up the activity_blood_list_history layout under a fixed title; its only handled click is
 * the title bar's back button, which finishes the activity.
 */
package com.ixbelor.shanshanpendi.r4.sphygmomanometer.history;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;

public class BloodPressureHistoryListActivity extends BaseTitleFragmentActivity
        implements View.OnClickListener {

    ImageButton common_title_bar_btn_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_list_history);
        setCommonTitle("血压数据");
        common_title_bar_btn_back = (ImageButton) findViewById(R.id.common_title_bar_btn_back);
        // The activity is the listener itself, so any id added to onClick's switch also needs
        // setOnClickListener(this) on that view.
        common_title_bar_btn_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_bar_btn_back:
                finish();
                break;
        }
    }
}
