/*
 * Shows the record detail screen: it sets the layout and title and wires the title bar's back
 * button to close the activity. onClick acts only on that button's id; any other id does nothing.
 */
package com.ixbelor.shanshanpendi.r4.fatsaid.babyMode;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;

public class BabyModeHistoryListActivity extends BaseTitleFragmentActivity
        implements View.OnClickListener{
    ImageButton common_title_bar_btn_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_mode_history_list);
        setCommonTitle("记录详情");

        // The button comes from the layout set above, so setContentView must run first.
        common_title_bar_btn_back = (ImageButton) findViewById(R.id.common_title_bar_btn_back);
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
