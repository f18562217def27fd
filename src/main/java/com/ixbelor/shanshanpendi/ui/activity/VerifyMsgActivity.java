/*
 * Shows one verification message and lets the user approve or reject it. The message passed in the
 * launching Intent is replaced by a detail fetched on the background handler, and the UI handler
 * then redraws the fields. Approve and reject also send their requests in the background. On
 * success they broadcast a message-list reload and close the screen; a failed reply or an
 * exception shows a toast and redraws the current message instead.
 */
package com.ixbelor.shanshanpendi.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.Actions;
import com.ixbelor.shanshanpendi.entity.Message;
import com.ixbelor.shanshanpendi.protocol.NoticesTask;

public class VerifyMsgActivity extends BaseTitleFragmentActivity implements View.OnClickListener {

	private TextView txtName;// 姓名
	private TextView txtPostion;// 职位
	private TextView txtLocation;// 单位
	private TextView txtTime;// 时间
	private TextView txtTitle;// 标题
	private TextView txtContext;// 内容
	private TextView txtReject;// 拒绝按钮
	private TextView txtAggre;// 通过按钮
	private ImageView imgIco;// 头像
	Message verifyMsg;//当前消息实体

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify_message);
		setCommonTitle("验证消息");
		
		//取消息详情
		verifyMsg = (Message) getIntent().getExtras().getSerializable("object");
		
		// initEvent attaches listeners to views that initView looks up, so this order is needed.
		initView();
		initEvent();
		// Fields stay empty until the detail request returns; reSetView runs from that reply or after a failed request.
		sendEmptyBackgroundMessage(R.id.VerifyMsgActivity_API_do_messages_view);
	}

	@Override
	public void handleBackgroundMessage(android.os.Message msg) {
		super.handleBackgroundMessage(msg);
		try {
			NoticesTask.MyData data = null;
			switch (msg.what) {
			case R.id.VerifyMsgActivity_API_do_messages_view://获取详情
				
				showProcessDialog();
				// Uses the id of the message from the Intent; if the request fails, verifyMsg
				// stays as passed in, and the UI message is sent either way so the dialog is
				// dismissed.
				data = new NoticesTask().requestMessageView(verifyMsg.getMessageid());
				if (null != data && data.isOk()) {
					// Only the first element of the returned list is used.
					verifyMsg= (Message) data.getList().get(0);
				}
				sendEmptyUiMessage(msg.what);
				break;
			case R.id.VerifyMsgActivity_API_do_jonin://通过
				
				showProcessDialog();
				// Sends both messageid and refrecordid; a not-ok reply shows the server's text and
				// redraws the message, leaving the buttons for another try.
				data = new NoticesTask().requestAggre(verifyMsg.getMessageid(),verifyMsg.getRefrecordid());
				if (!data.isOk()) {
					showToast(data.getContext());
					sendEmptyUiMessage(R.id.VerifyMsgActivity_API_do_messages_view);
				} else {
					// The broadcast action is the enum constant's name, so receivers must register
					// for that exact string.
					sendBroadcast(new Intent(Actions.ActionEnum.MessageFragment_reLoadData.name()));//刷新消息列表
					sendEmptyUiMessage(msg.what);
				}
				break;
			case R.id.VerifyMsgActivity_API_do_reject_studio://拒绝
				
				showProcessDialog();
				data = new NoticesTask().requestReject(verifyMsg.getMessageid(),verifyMsg.getRefrecordid());
				if (!data.isOk()) {
					showToast(data.getContext());
					sendEmptyUiMessage(R.id.VerifyMsgActivity_API_do_messages_view);
				} else {
					sendBroadcast(new Intent(Actions.ActionEnum.MessageFragment_reLoadData.name()));//刷新消息列表
					sendEmptyUiMessage(msg.what);
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			// Any exception, including one thrown by a null reply, ends here and goes to the
			// detail UI case, which closes the progress dialog.
			showToast("操作失败");
			sendEmptyUiMessage(R.id.VerifyMsgActivity_API_do_messages_view);
		}

	}

	@Override
	public void handleUiMessage(android.os.Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case R.id.VerifyMsgActivity_API_do_messages_view:
			reSetView();
			dismissProcessDialog();
			break;
		case R.id.VerifyMsgActivity_API_do_jonin:
			// After a successful approve or reject the screen closes.
			dismissProcessDialog();
			showToast("操作成功");
			finish();
			break;
		case R.id.VerifyMsgActivity_API_do_reject_studio:
			dismissProcessDialog();
			showToast("操作成功");
			finish();
			break;
		default:
			break;
		}
	}

	private void reSetView() {			
		// Shows the sender's real name, falling back to the username when the real name is null or
		// empty.
		txtName.setText((null != verifyMsg.getRealnameFrom() && !verifyMsg.getRealnameFrom().isEmpty() ? verifyMsg.getRealnameFrom() : verifyMsg.getUsernameFrom()));
		txtContext.setText(verifyMsg.getContent());		
		txtPostion.setText(verifyMsg.getJobTitleFrom());
		txtLocation.setText(verifyMsg.getWorkplaceFrom());
		// Keeps the first ten characters of the creation time; a string shorter than ten
		// characters throws StringIndexOutOfBoundsException.
		txtTime.setText(verifyMsg.getCreatetime().substring(0, 10));	
		txtTitle.setText(verifyMsg.getTitle());
		// The avatar is loaded only when a URL is present; otherwise the image the layout sets
		// stays in place.
		if(null != verifyMsg.getHeadportraitFrom() && !verifyMsg.getHeadportraitFrom().isEmpty()){
			BaseGlide.image(this, imgIco, verifyMsg.getHeadportraitFrom(), false, 120, 120, R.mipmap.ic_logo3);
		}
		// Both buttons are hidden only for verifyworkroom messages already approved or rejected;
		// other messages keep them, and nothing here shows them again.
		if(verifyMsg.getMessagetype().equals("verifyworkroom") && (verifyMsg.getRecordstatus().equals("approved")
				|| verifyMsg.getRecordstatus().equals("reject"))){
			txtReject.setVisibility(View.GONE);
			txtAggre.setVisibility(View.GONE);
			
		}
	}
	
	private void initView(){
		
		txtName = (TextView) findViewById(R.id.txt_name);
		txtPostion = (TextView) findViewById(R.id.txt_position);
		txtLocation = (TextView) findViewById(R.id.txt_location);
		txtTitle = (TextView) findViewById(R.id.txt_title);
		txtTime = (TextView) findViewById(R.id.txt_time);
		txtContext = (TextView) findViewById(R.id.txt_context);
		txtReject = (TextView) findViewById(R.id.txt_reject);
		txtAggre = (TextView) findViewById(R.id.txt_aggre);
		imgIco = (ImageView) findViewById(R.id.img_ico);
	}
	
	private void initEvent(){
		txtReject.setOnClickListener(this);
		txtAggre.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_aggre:
			
			// Each button sends a different background action; the handlers differ only in which
			// NoticesTask request they call.
			sendEmptyBackgroundMessage(R.id.VerifyMsgActivity_API_do_jonin);
			break;
		case R.id.txt_reject:
	
			sendEmptyBackgroundMessage(R.id.VerifyMsgActivity_API_do_reject_studio);
			break;

		default:
			break;
		}
	}

}
