/*
 * Collects feedback text and a contact entry and submits them through TaskFeedBack. The text is
 * checked on the UI thread, and the network call runs in the background handler; on success a
 * toast is shown and the screen finishes. The loading indicator is hidden whatever the result.
 */
package com.vallalix.ujk.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.vallalix.ujk.protocol.TaskFeedBack;

import roboguice.inject.InjectView;

public class ActivityFeedBack extends BaseTitleFragmentActivity implements
		View.OnClickListener {
	@InjectView(R.id.txt_submit)
	TextView txt_submit;
	@InjectView(R.id.et_context)
	EditText et_context;
	@InjectView(R.id.et_concat)
	EditText et_concat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		// The injected views are filled when the content view is set, so txt_submit can only take
		// its listener after this call.
		setContentView(R.layout.activity_feed_back);
		txt_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_submit:
			// Whitespace-only text is rejected; the trim is used only for this check, and the
			// untrimmed text is what gets submitted.
			if (TextUtils.isEmpty(et_context.getText().toString().trim())) {
				showToast("请输入您需要反馈的意见");
				return;
			}
			sendEmptyBackgroundMessage(R.id.ActivityFeedBack_do_submit);
			break;
		}
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		if (msg.what == R.id.ActivityFeedBack_do_submit) {
			showLoading();
			TaskFeedBack taskFeedBack = new TaskFeedBack();
			if (taskFeedBack.doSubmit(et_context.getText().toString(),
					et_concat.getText().toString()).isOk()) {
				showToast("提交成功，感谢您的意见");
				finish();
			}
			hiddenLoading();
		}
	}

	@Override
	public void finish() {
		// Hides the soft keyboard before the window goes away.
		hideSoftInput(this);
		super.finish();
	}
}
