/*
 * Shows the general type-element layout, with the title bar text taken from the "title" extra
 * passed by the caller.
 */
package com.ixbelor.shanshanpendi.ui.activity.r3;

import android.os.Bundle;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;

public class ActivityGeneralTypeElement extends BaseTitleFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_general_type_element);
		setCommonTitle(getIntent().getStringExtra("title"));

	}
	
}
