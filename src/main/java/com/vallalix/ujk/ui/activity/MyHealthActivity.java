/*
 * Displays the my-health layout; setting that content view is all the screen does.
 */
package com.vallalix.ujk.ui.activity;

import android.os.Bundle;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;

public class MyHealthActivity extends BaseTitleFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_health);
    }
}
