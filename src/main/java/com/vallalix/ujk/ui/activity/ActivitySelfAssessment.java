/*
 * Shows the self-assessment layout under its string-resource title; beyond setting the content and
 * title, the screen has no logic of its own.
 */
package com.vallalix.ujk.ui.activity;

import android.os.Bundle;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;

/**
 * 自我评估 Activity
 */
public class ActivitySelfAssessment extends BaseTitleFragmentActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_assessment);

        setCommonTitle(R.string.title_self_assessment);
    }
}
