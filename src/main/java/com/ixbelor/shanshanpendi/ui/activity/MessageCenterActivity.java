package com.ixbelor.shanshanpendi.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.Actions;
import com.ixbelor.shanshanpendi.entity.Notices;
import com.ixbelor.shanshanpendi.preference.GlobalInfoHelper;
import com.ixbelor.shanshanpendi.protocol.MainTask;
import com.ixbelor.shanshanpendi.protocol.NoticesTask;
import com.ixbelor.shanshanpendi.utils.GeneralUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/** 消息提醒 */
public class MessageCenterActivity extends BaseTitleFragmentActivity implements View.OnClickListener {

	// 新消息验证提醒
	private LinearLayout divVerify;
	private TextView txtNewVerify;
	private ImageView imgWarnVerify;

	// 新消息提醒
	private LinearLayout divMsg;
	private TextView txtNewMsg;
	private ImageView imgWarnMsg;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MessageCenterActivity");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MessageCenterActivity");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_center);
		setCommonTitle("消息中心");
		initView();
		initEvent();
		initData();// 加载数据
	}

	@Override
	public void setupActions(ArrayList<String> actions) {
		super.setupActions(actions);
		// Registering this action lets other screens broadcast it to make this screen reload both
		// rows through handleBroadcast.
		actions.add(Actions.ActionEnum.MessageCenterActivity_initData.name());
	}

	@Override
	public void handleBroadcast(Context context, Intent intent) {
		super.handleBroadcast(context, intent);
		String action = intent.getAction();
		if (action.equals(Actions.ActionEnum.MessageCenterActivity_initData.name())) {
			initData();// 加载数据
		}
	}

	/** 加载数据 */
	private void initData() {
		// One combined request fetches both the latest message and the latest notice; its
		// background case forwards each under the same UI message IDs the two single requests use.
		sendEmptyBackgroundMessage(R.id.MainActivity_API_messageannouncement_latest);
	}

	/**
	 * 初始化View
	 */
	private void initView() {

		// 新消息验证提醒
		divVerify = (LinearLayout) findViewById(R.id.div_new_verify);
		imgWarnVerify = (ImageView) findViewById(R.id.img_warn_verify);
		imgWarnVerify.setVisibility(View.GONE);
		txtNewVerify = (TextView) findViewById(R.id.txt_new_verify);

		// 新消息提醒
		divMsg = (LinearLayout) findViewById(R.id.div_new_msg);
		imgWarnMsg = (ImageView) findViewById(R.id.img_warn_msg);
		imgWarnMsg.setVisibility(View.GONE);
		txtNewMsg = (TextView) findViewById(R.id.txt_new_msg);

	}

	/**
	 * 初始化事件
	 */
	private void initEvent() {
		divMsg.setOnClickListener(this);
		divVerify.setOnClickListener(this);
	}

	/**
	 * These hold the IDs of the items now shown. A click saves them as "seen". If a row is tapped
	 * before any data arrives, "" is saved, and the next load shows the dot again because an empty
	 * saved value counts as unseen.
	 */
	String noticesId = "";
	String messageId = "";

	/**
	 * 处理线程池的消息回调
	 * 
	 * @param msg
	 */
	@Override
	public void handleBackgroundMessage(Message msg) {
		switch (msg.what) {
		case R.id.MessageCenterActivity_API_get_messages_latest:
			try {
				NoticesTask task = new NoticesTask();
				NoticesTask.MyData result = task.requestMessageLatest();
				if (result != null && result.isOk()) {
					Message uiMsg = obtainUiMessage();
					uiMsg.obj = result.getList();
					uiMsg.what = R.id.MessageCenterActivity_API_get_messages_latest;
					sendUiMessage(uiMsg);
				}
			} catch (Exception e) {

			}
			break;

		case R.id.MessageCenterActivity_API_get_notices_latest:
			try {
				NoticesTask task = new NoticesTask();
				NoticesTask.MyData result = task.requestLatest();
				if (result != null && result.isOk()) {
					Message uiMsg = obtainUiMessage();
					uiMsg.obj = result.getList();
					uiMsg.what = R.id.MessageCenterActivity_API_get_notices_latest;
					sendUiMessage(uiMsg);
				}
			} catch (Exception e) {
			}
			break;

		case R.id.MainActivity_API_messageannouncement_latest:
			try {
				MainTask task = new MainTask();
				com.ixbelor.shanshanpendi.protocol.MainTask.MyData result = task.request();
				// Any exception, including a null result, is caught below. No UI message is sent,
				// so both rows keep their current text and dots.
				if (result.isOk()) {

					// 验证消息
					if (result.getMessageannouncement().getMessage() != null) {
						List<com.ixbelor.shanshanpendi.entity.Message> listMessage = new ArrayList<com.ixbelor.shanshanpendi.entity.Message>();
						listMessage.add(result.getMessageannouncement().getMessage());

						Message uiMsg = obtainUiMessage();
						uiMsg.obj = listMessage;
						uiMsg.what = R.id.MessageCenterActivity_API_get_messages_latest;
						sendUiMessage(uiMsg);
					}

					// 通知消息
					if (result.getMessageannouncement().getNotices() != null) {
						List<Notices> listNotices = new ArrayList<Notices>();
						listNotices.add(result.getMessageannouncement().getNotices());

						Message uiMsg = obtainUiMessage();
						uiMsg.obj = listNotices;
						uiMsg.what = R.id.MessageCenterActivity_API_get_notices_latest;
						sendUiMessage(uiMsg);
					}
				}
			} catch (Exception e) {
			}
			break;

		default:
			break;
		}
	}

	/***
	 * 处理主线程的消息回调
	 * 
	 * @param msg
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void handleUiMessage(Message msg) {
		List<?> listObject = null;
		switch (msg.what) {

		case R.id.MessageCenterActivity_API_get_messages_latest:
			try {

				// The dot is hidden first, so an empty list or a matching saved ID leaves it
				// hidden.
				imgWarnVerify.setVisibility(View.GONE);
				listObject = (List<?>) msg.obj;
				if (listObject.size() > 0) {
					txtNewVerify.setText(((com.ixbelor.shanshanpendi.entity.Message) listObject.get(0)).getTitle());
					String savedId = GlobalInfoHelper.getInstance().getValue(
							GeneralUtil.shared_keys.message_latestId.name());
					messageId = ((com.ixbelor.shanshanpendi.entity.Message) listObject.get(0)).getMessageid();
					// The dot shows when no ID is saved yet or the saved one differs, e.g. saved
					// "12" and latest "15" shows it.
					if (null == savedId || savedId.isEmpty() || !savedId.equals(messageId)) {// id不一致
						imgWarnVerify.setVisibility(View.VISIBLE);
					}
				}
			} catch (Exception e) {

			}
			break;

		case R.id.MessageCenterActivity_API_get_notices_latest:
			try {

				imgWarnMsg.setVisibility(View.GONE);
				listObject = (List<?>) msg.obj;
				if (listObject.size() > 0) {
					txtNewMsg.setText(((Notices) listObject.get(0)).getTitle());
					String savedId = GlobalInfoHelper.getInstance().getValue(
							GeneralUtil.shared_keys.notices_latestId.name());
					noticesId = ((Notices) listObject.get(0)).getNoticeid();
					// Same rule as the message row, using the notices key.
					if (null == savedId || savedId.isEmpty() || !savedId.equals(noticesId)) {// id不一致
						imgWarnMsg.setVisibility(View.VISIBLE);
					}
				}
			} catch (Exception e) {

			}
			break;

		default:
			break;
		}
	}

	/**
	 * 点击事件
	 * 
	 * @param view
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.div_new_msg: {
			// The dot is hidden and the ID saved before the list opens, so later loads compare
			// against this ID and stay quiet until a newer notice arrives.
			imgWarnMsg.setVisibility(View.GONE);
			GlobalInfoHelper.getInstance().putValue(GeneralUtil.shared_keys.notices_latestId.name(), noticesId);
			startActivity(new Intent(this, NoticesListActivity.class));
			break;
		}

		case R.id.div_new_verify: {
			// This mirrors the notice row, using the message key and the message list screen.
			imgWarnVerify.setVisibility(View.GONE);
			GlobalInfoHelper.getInstance().putValue(GeneralUtil.shared_keys.message_latestId.name(), messageId);
			startActivity(new Intent(this, MessageListActivity.class));
			break;
		}

		default:
			break;
		}
	}

}
