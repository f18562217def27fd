/*
 * Displays the training log list layout with the title "治疗日志", and sets the title text color to
 * the white color resource.
 */
package com.vallalix.ujk.ui.activity;

import android.os.Bundle;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;

public class TrainingLogListActivity extends BaseTitleFragmentActivity {
    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_training_log_list);
        setCommonTitle("治疗日志");
        mTitle.setTextColor(getResources().getColor(R.color.white));
    }
}
