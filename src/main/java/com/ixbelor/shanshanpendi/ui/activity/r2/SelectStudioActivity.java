/*
 * Shows the studio-selection layout under the common title 选择工作室 and adds no behaviour beyond the
 * base title activity.
 */
package com.ixbelor.shanshanpendi.ui.activity.r2;

import android.os.Bundle;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;

public class SelectStudioActivity  extends BaseTitleFragmentActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_studio);
        setCommonTitle("选择工作室");
    }
}
