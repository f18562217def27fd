/*
 * Shows a finished transfer: fills the two text views from the starting intent's extras and closes
 * the page when the done button is tapped.
 */
package com.pay.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;

import roboguice.inject.InjectView;

/**
 * 转赠完成页面: shows the recipient ("account_str") and the amount given ("ubit").
 */
public class ActivityGiveDone extends BaseTitleFragmentActivity implements View.OnClickListener {
	/**
	 * RoboGuice fills these views once setContentView runs, so onCreate may use them only after
	 * that call.
	 */
	@InjectView(R.id.txt_account)
	TextView txt_account;
	@InjectView(R.id.txt_ubit)
	TextView txt_ubit;
	@InjectView(R.id.txt_done)
	TextView txt_done;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_give_done);
		setCommonTitle("转赠完成");
		// getStringExtra gives null when the starter left out this extra.
		txt_account.setText(getIntent().getStringExtra("account_str"));
		txt_ubit.setText(getIntent().getStringExtra("ubit"));
		txt_done.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_done:
			finish();
			break;
		default:
			break;
		}
	}
}
