/*
 * Shows the shared common layout under the title "咨询内容" (consultation content) and adds no
 * behaviour of its own.
 */
package com.ixbelor.shanshanpendi.ui.activity.r2;

import android.os.Bundle;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;

public class ActivityConsultationInfo extends BaseTitleFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_layout);
        setCommonTitle("咨询内容");
    }
}
