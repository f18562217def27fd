/*
 * Shows the About screen: the app version name, a check-for-update row, and two rows that open
 * RegistProtocalActivity with type "1" or "2", titled with the row's tagged text. An update check
 * runs on the background handler, which performs UpdateAppTask synchronously and posts the
 * resulting Module to the UI handler. The UI handler then either starts VersionUpdater or shows a
 * no-new-version toast, and hides the progress dialog for any message it receives.
 */
package com.vallalix.ujk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.VersionUpdater;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.ui.activity.RegistProtocalActivity;
import com.vallalix.ujk.protocol.UpdateAppTask;
import com.vallalix.ujk.utils.AppUtil;

public class ActivityAbout extends BaseTitleFragmentActivity implements
		View.OnClickListener {
	
	/**
	 * Background message code, kept apart from the UI codes 1 and 2.
	 */
	private static final int MSG_BACK_UPDATE = 17;
	private LinearLayout mCheckUpdateLinearLayout;
	private LinearLayout mContactLinearLayout;
	private LinearLayout mProtocolLinearLayout;
	private ImageView mAppQrcodeImageView;
	private TextView mVersionCodeTextView;
	private final static int MSG_UI_UPDATE_SUCCEED = 1;
	private final static int MSG_UI_UPDATE_FAILED = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initEvent();
	}

	private void initView() {
		setContentView(R.layout.activity_about);
		setCommonTitle("关于");
		mCheckUpdateLinearLayout = (LinearLayout) findViewById(R.id.layout_check_update);
		mContactLinearLayout = (LinearLayout) findViewById(R.id.layout_contact);
		mProtocolLinearLayout = (LinearLayout) findViewById(R.id.layout_protocol);
		mAppQrcodeImageView = (ImageView) findViewById(R.id.iv_app_qrcode);
		mVersionCodeTextView = (TextView) findViewById(R.id.tv_version_code);
		mVersionCodeTextView.setText(AppUtil.getVersionName(this));
	}

	private void initEvent() {
		mCheckUpdateLinearLayout.setOnClickListener(this);
		mContactLinearLayout.setOnClickListener(this);
		mProtocolLinearLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.layout_check_update:
			// Hands the check to the background handler, where the blocking request in
			// handleBackgroundMessage runs.
			sendEmptyBackgroundMessage(MSG_BACK_UPDATE);
			break;
		case R.id.layout_contact:
			// The title comes from the child view tagged "text" inside the clicked row.
			TextView titleTextView= (TextView) v.findViewWithTag("text");
			intent.putExtra("title", titleTextView.getText());
			intent.setClass(this, RegistProtocalActivity.class);
			intent.putExtra("type", "1");
			startActivity(intent);
			break;
		case R.id.layout_protocol:
			 titleTextView= (TextView) v.findViewWithTag("text");
			intent.putExtra("title", titleTextView.getText());
			intent.setClass(this, RegistProtocalActivity.class);
			intent.putExtra("type", "2");
			startActivity(intent);
			break;

		}
	}
	
	@Override
	public void handleUiMessage(Message msg) {
		// A failed check (code 2), or a success with a null object, skips straight to dismissing
		// the dialog without any toast.
		if (msg.what == MSG_UI_UPDATE_SUCCEED && msg.obj != null) {
			UpdateAppTask.Module info = (UpdateAppTask.Module) msg.obj;
			if (info.isup()) {
				// checkVersion receives isup, which is true on this branch.
				VersionUpdater.getInstance(this).checkVersion(info.isup(), info.getVname(), info.getVdesc(), info.getVlink());
			}else {
				showToast("无新版本");
			}
		} 
		dismissProcessDialog();
	}
	@Override
	public void handleBackgroundMessage(Message msg) {
		switch (msg.what) {
		case MSG_BACK_UPDATE:
			// The dialog is shown from the background handler. It is dismissed here after the UI
			// message is posted, and again in handleUiMessage.
			showProcessDialog("正在检查更新...");
			UpdateAppTask task = new UpdateAppTask();
			BaseHttpResponse httpResponse = task.request();
			if (httpResponse != null && httpResponse.isOk()) {
				Message message = obtainUiMessage();
				message.what = MSG_UI_UPDATE_SUCCEED;
				message.obj = httpResponse.getObject();
				sendUiMessage(message);
			} else {
				sendEmptyUiMessage(MSG_UI_UPDATE_FAILED);
			}
			dismissProcessDialog();
		}
	}

}
