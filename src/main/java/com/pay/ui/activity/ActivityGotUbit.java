/*
 * Shows the "text" extra and closes itself two seconds after each resume.
 */
package com.pay.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseWorkerFragmentActivity;

public class ActivityGotUbit extends BaseWorkerFragmentActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_got_ubit);
		TextView textView = (TextView) findViewById(R.id.txt_text);
		textView.setText(getIntent().getStringExtra("text"));

	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Every onResume schedules another delayed finish on the UI handler, with a delay of 2 *
		// 1000 ms.
		mUiHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				finish();
			}
		}, 2 * 1000);
	}
}
