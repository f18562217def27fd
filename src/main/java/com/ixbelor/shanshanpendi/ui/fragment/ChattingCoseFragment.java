/*
 * Shows the text messages of one course's group chat and sends typed text to that group.
 * onViewCreated reads the course from the host activity's intent, registers for message-storage
 * changes and fills the list. onChanged refills the list when the changed session is this group's.
 * The send button builds a text message tagged with the course, sends it through the chat manager
 * and stores it locally. onDestroyView removes the observer that onViewCreated registered.
 */
package com.ixbelor.shanshanpendi.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseWorkerFragment;
import com.ixbelor.shanshanpendi.entity.CourseInfo;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.yuntongxun.ecdemo.storage.ConversationSqlManager;
import com.yuntongxun.ecdemo.storage.IMessageSqlManager;
import com.yuntongxun.ecdemo.storage.OnMessageChange;
import com.yuntongxun.ecdemo.ui.SDKCoreHelper;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课堂聊天：讲座群组（"info" 讲座的 RongGroupId）里的消息和发送文字
 */
public class ChattingCoseFragment extends BaseWorkerFragment implements OnMessageChange, View.OnClickListener {

	/**
	 * Host activities that implement this are called from onAttach each time the fragment
	 * attaches.
	 */
	public interface OnChattingAttachListener {
		void onChattingAttach();
	}

	/** 群聊中长按头像准备 @ 某人 */
	public boolean mAtsomeone;

	/**
	 * Stays null when the intent has no "info" extra; loading, sending and onChanged then do
	 * nothing.
	 */
	private CourseInfo mCourseInfo;
	private ArrayAdapter<String> mAdapter;
	private EditText mContentEdit;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof OnChattingAttachListener) {
			((OnChattingAttachListener) activity).onChattingAttach();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ecdemo_chatting, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mCourseInfo = (CourseInfo) getActivity().getIntent().getSerializableExtra("info");
		mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		((ListView) view.findViewById(R.id.chatting_history_lv)).setAdapter(mAdapter);
		mContentEdit = (EditText) view.findViewById(R.id.chatting_content_et);
		view.findViewById(R.id.chatting_send_btn).setOnClickListener(this);
		// Registered before the first load, so changes stored from now on refill the list.
		IMessageSqlManager.registerMsgObserver(this);
		loadMessages();
	}

	@Override
	public void onDestroyView() {
		IMessageSqlManager.unregisterMsgObserver(this);
		super.onDestroyView();
	}

	public boolean isGroupChat() {
		return mCourseInfo != null && !TextUtils.isEmpty(mCourseInfo.getRongGroupId());
	}

	@Override
	public void onChanged(String sessionId) {
		// Only changes to this group's session refill the list; TextUtils.equals also accepts a
		// null session id.
		if (mCourseInfo != null && TextUtils.equals(sessionId, mCourseInfo.getRongGroupId())) {
			loadMessages();
		}
	}

	@Override
	public void onClick(View v) {
		String text = mContentEdit.getText().toString();
		// Blank or whitespace-only text is not sent and stays in the box.
		if (TextUtils.isEmpty(text.trim()) || mCourseInfo == null) {
			return;
		}
		ECChatManager manager = SDKCoreHelper.getECChatManager();
		if (manager == null) {
			showToast("消息服务未连接");
			return;
		}
		ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
		msg.setTo(mCourseInfo.getRongGroupId());
		msg.setBody(new ECTextMessageBody(text));
		try {
			// The user data records the course id and the lecture session type, the same pair that
			// loadMessages uses to find this chat's session.
			JSONObject userData = new JSONObject();
			userData.put(GlobalEnum.chat_session_id.getName(), mCourseInfo.getCourseId());
			userData.put(GlobalEnum.chat_session_type.getName(), GlobalEnum.chat_session_type_lecture.getName());
			msg.setUserData(userData.toString());
		} catch (JSONException e) {
		}
		manager.sendMessage(msg, new ECChatManager.OnSendMessageListener() {
			@Override
			public void onSendMessageComplete(ECError error, ECMessage message) {
				if (error.errorCode != ECError.OK) {
					showToast("发送失败：" + error.errorMsg);
				}
			}

			@Override
			public void onProgress(String msgId, int totalByte, int progressByte) {
			}
		});
		// Stored locally as soon as the send starts, without waiting for the result; a failed send
		// only shows a toast.
		IMessageSqlManager.insertIMessage(msg);
		mContentEdit.setText("");
	}

	private void loadMessages() {
		if (mCourseInfo == null) {
			return;
		}
		// The session is looked up by group id, course id and lecture type; a result of 0 or less
		// leaves the list empty.
		long sid = ConversationSqlManager.querySessionIdForBySessionId(mCourseInfo.getRongGroupId(),
				mCourseInfo.getCourseId(), GlobalEnum.chat_session_type_lecture.getName());
		mAdapter.clear();
		if (sid > 0) {
			for (ECMessage msg : IMessageSqlManager.queryIMessageList(sid)) {
				// Each line reads "sender：text", with the nick name or, when there is none, the
				// value of getForm.
				String name = msg.getNickName() != null ? msg.getNickName() : msg.getForm();
				mAdapter.add(name + "：" + ((ECTextMessageBody) msg.getBody()).getMessage());
			}
		}
	}
}
