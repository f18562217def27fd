/*
 * Activity screen that, on creation, inflates its own layout and sets a fixed title through the
 * shared titled base activity; it does nothing else.
 */
package com.ixbelor.shanshanpendi.r4.djz_a;

import android.os.Bundle;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;

public class DJZ_AActivity extends BaseTitleFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_djz_a);
        setCommonTitle("智康");

    }


}
