/*
 * Reuses the RegistProtocalActivity screen as it is, except that the common title bar is hidden
 * once the parent's onCreate has built the view.
 */
package com.ixbelor.shanshanpendi.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.ixbelor.shanshanpendi.R;

public class ConcatWeActivity extends RegistProtocalActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏标题
        findViewById(R.id.common_title_bar).setVisibility(View.GONE);
    }
}
