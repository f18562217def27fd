/*
 * Shows one consultation record passed in as the "visit_module" extra and lets the user reply to
 * it. The reply label in the title bar becomes visible only when the record status, in lower case,
 * is "active". Clicking the save area shows a progress dialog and queues a background request that
 * calls doTalkingVisit with the visit id. On success the same message id goes to the UI side,
 * which opens the chat for this visit and closes the screen.
 */
package com.ixbelor.shanshanpendi.r4.studio.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.r4.studio.entity.VisitInfo;
import com.ixbelor.shanshanpendi.r4.studio.protocol.TaskVisitInfo;
import com.yuntongxun.ecdemo.common.CCPAppManager;

public class ActivityVisitInfo extends BaseTitleFragmentActivity implements View.OnClickListener {
	private VisitInfo visitInfo;
	private TextView tvReply;
	private LinearLayout llSave;

	private View mTitleRightLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initEvent();
	}

	private void initView() {
		setContentView(R.layout.activity_visit_info);
		setCommonTitle("咨询内容");
		mTitleRightLayout = setRightLayout(R.layout.view_button_save_right);
		llSave = (LinearLayout) mTitleRightLayout.findViewById(R.id.ll_save);
		tvReply = (TextView) mTitleRightLayout.findViewById(R.id.tv_save);
		tvReply.setText(R.string.btn_reply);
		tvReply.setVisibility(View.GONE);
		visitInfo = (VisitInfo) getIntent().getSerializableExtra("visit_module");
		if (visitInfo != null && mTitleRightLayout != null) {
			if (visitInfo.getRecordStatus().toLowerCase().equals("active")) {
				tvReply.setVisibility(View.VISIBLE);
			}
		}

	}

	private void initEvent() {
		llSave.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_save) {
			showProcessDialog();
			sendEmptyBackgroundMessage(R.id.FragmentVisitInfo_doTalkingVisit);
		}
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		if (msg.what == R.id.FragmentVisitInfo_doTalkingVisit) {
			TaskVisitInfo taskVisitInfo = new TaskVisitInfo();
			// If the response is not OK, no UI message is sent, so the screen stays open and only
			// the dialog is dismissed.
			BaseHttpResponse httpResponse = taskVisitInfo.doTalkingVisit(visitInfo.getVisitid(), null);
			if (httpResponse.isOk()) {
				sendEmptyUiMessage(msg.what);
			}
			dismissProcessDialog();
		}
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		if (msg.what == R.id.FragmentVisitInfo_doTalkingVisit) {
			// The chat is opened with the whole VisitInfo, then finish closes this screen.
			CCPAppManager.startDtocChattingAction(this, visitInfo);
			finish();
		}
	}
}
