/*
 * Shows a fixed confirmation page: onCreate sets the activity_submit_success layout and a title
 * from a string resource, and no data or clicks are handled in code.
 */
package com.ixbelor.shanshanpendi.r4.studio.activity;

import android.os.Bundle;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;

/**
 * Tells that a certification was submitted.
 */
public class ActivitySubmitSuccess extends BaseTitleFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_success);
        setCommonTitle(R.string.alt_submit_successful);
    }
}
