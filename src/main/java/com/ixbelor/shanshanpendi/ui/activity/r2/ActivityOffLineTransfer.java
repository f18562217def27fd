/*
 * Opens the chat screen that matches an offline message, whose session data arrives as a JSON
 * string in the "jsonStr" extra. onCreate shows a loading view and cancels notifications. With a
 * stored token it either goes straight to the transfer step or first reloads the user profile on
 * the background thread. The transfer step fetches the visit record or the studio detail for the
 * session id into message.obj. handleUiMessage then turns that object into the chat launch for the
 * session type and finishes. userData is shared between the two handlers: the background step sets
 * it before the UI step reads it.
 */
package com.ixbelor.shanshanpendi.ui.activity.r2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseWorkerFragmentActivity;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.entity.StudioInfo;
import com.ixbelor.shanshanpendi.entity.UserInfo;
import com.ixbelor.shanshanpendi.entity.UserModule;
import com.ixbelor.shanshanpendi.entity.VisitModule;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.GetStudioDetailTask;
import com.ixbelor.shanshanpendi.protocol.GetUserInfoTask;
import com.ixbelor.shanshanpendi.protocol.r2.TaskVisitInfo;
import com.ixbelor.shanshanpendi.r4.studio.entity.VisitInfo;
import com.ixbelor.shanshanpendi.ui.activity.MainActivity;
import com.ixbelor.shanshanpendi.ui.activity.SplashActivity;
import com.ixbelor.shanshanpendi.ui.widgets.LoadingView;
import com.ixbelor.shanshanpendi.utils.AppUtil;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.google.gson.Gson;
import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.common.utils.ECNotificationManager;
import com.yuntongxun.ecdemo.storage.IMessageSqlManager;

import org.json.JSONObject;

/**
 * 离线消息跳转：按会话类型打开对应的聊天界面
 */
public class ActivityOffLineTransfer extends BaseWorkerFragmentActivity {

	/**
	 * Parsed "jsonStr" extra; it is set in the background transfer step and read again on the UI
	 * thread to pick the chat type.
	 */
	JSONObject userData = null;

	@Override
	protected void onCreate(Bundle mSaveBundle) {
		// Assigned before super.onCreate, so it already holds false while the base class's
		// onCreate runs.
		verifyServer = false;
		super.onCreate(mSaveBundle);
		setContentView(R.layout.view_loading);
		((LoadingView) findViewById(R.id.iv_loading)).setVisibility(View.VISIBLE);
		ECNotificationManager.getInstance().forceCancelNotification();
		// 准备资源
		String token = UserManager.getToken();
		if (TextUtils.isEmpty(token)) {
			// Without a token only the splash screen is started, and no background message is
			// sent.
			startActivity(new Intent(this, SplashActivity.class));
		} else {
			String userId = UserManager.getUserId();
			// The transfer needs both a user id and cached user info; if either is missing, the
			// profile is fetched first.
			if (userId!=null && !userId.isEmpty() && UserManager.sUserInfo!=null) {
				sendEmptyBackgroundMessage(R.id.ActivityOffLineTransfer_do_transfer);
			} else {
				sendEmptyBackgroundMessage(R.id.GlobalLogin);
			}
		}
	}
	
	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		// One reply message serves both cases, and its what mirrors the request.
		Message message = obtainBackgroundMessage();
		message.what = msg.what;
		switch (msg.what) {
		case R.id.GlobalLogin:
			GetUserInfoTask.GetUserInfoTaskRespone loginTask = new GetUserInfoTask().request("");
			// A failed fetch sends a UI message that skips the transfer and finishes the activity.
			if (loginTask!=null && loginTask.isOk()) {
				UserInfo userInfo = loginTask.getUserInfo();
				// Stores the profile and user id and logs into the messaging service, and only
				// then queues the transfer step that relies on them.
				UserManager.setUserInfo(userInfo);
				UserManager.setUserId(userInfo.getUserId());
				AppUtil.loginYunTongXun();
				sendEmptyBackgroundMessage(R.id.ActivityOffLineTransfer_do_transfer);
			} else {
				sendUiMessage(message);
			}
			break;
		case R.id.ActivityOffLineTransfer_do_transfer:
			try {
				// Any failure here, such as a missing extra, leaves message.obj null, and so does
				// an unknown session type; the UI step then shows an error toast.
				userData = new JSONObject(getIntent().getStringExtra("jsonStr"));
				if (userData.getString(GlobalEnum.chat_session_type.getName()).equals(GlobalEnum.chat_session_type_visit.getName())) {
					TaskVisitInfo taskVisitInfo = new TaskVisitInfo();
					BaseHttpResponse<VisitModule> taskObj = taskVisitInfo.getVisitInfo(userData.getString(GlobalEnum.chat_session_id.getName()));
					// For a visit session, only a successful response that has a body is kept.
					if (taskObj.isOk() && taskObj.getObject()!=null) {
						message.obj = taskObj.getObject();
					}
				} else if (userData.getString(GlobalEnum.chat_session_type.getName()).equals(GlobalEnum.chat_session_type_group_talk.getName())) {
					GetStudioDetailTask task = new GetStudioDetailTask();
					message.obj = task
							.request(userData.getString(GlobalEnum.chat_session_id.getName())).getStudioInfo();
				}
			} catch (Exception e) {}
			sendUiMessage(message);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case R.id.ActivityOffLineTransfer_do_transfer:
			// MainActivity is started first when no instance of it is registered as a message
			// observer.
			if (!IMessageSqlManager.existsMsgObserver(MainActivity.class)) {
				startActivity(new Intent(this, MainActivity.class));
			}
			if (msg.obj == null) {
				showToast("操作异常");
			} else {
				try {
					if (userData.getString(GlobalEnum.chat_session_type.getName()).equals(GlobalEnum.chat_session_type_visit.getName())) {
						VisitModule vm = (VisitModule) msg.obj;
						// With no receiver set, the waiting screen opens, and the early return
						// skips finish(), so this activity stays open.
						if (vm.getReceiverid()==null || vm.getReceiverid().isEmpty()) {
							Intent intent = new Intent(this, ActivityConsultationInfo.class); // 跳到待接诊等待界面
							intent.putExtra("visit_module", vm);
							startActivity(intent);
							return;
						} else {
							if (vm.getReceiverid().equals(UserManager.getUserId())) {  // 当前用户即接诊方
								VisitInfo visitInfo = new VisitInfo();
								Gson gson = new Gson();
								// The VisitModule is serialized with Gson and copied into a
								// VisitInfo by JsonUtil.doObjToEntity, because the doctor chat
								// launcher takes that type.
								JSONObject jsonObject = new JSONObject(gson.toJson(vm));
								JsonUtil.doObjToEntity(visitInfo, jsonObject);
								CCPAppManager.startChattingActionForDoctor(this, visitInfo);
							} else  {
								UserModule um = new UserModule();// 聊天记录界面需要的对象
								um.setId(vm.getReceiverid());
								um.setRealname(vm.getReceivername());
								CCPAppManager.startChattingAction(this, um, vm);
							}
						}
					} else if (userData.getString(GlobalEnum.chat_session_type.getName()).equals(
							GlobalEnum.chat_session_type_group_talk.getName())) {
						Gson gsonObj = new Gson();
						// The studio is copied into the r4 StudioInfo through its Gson JSON; id,
						// name, rate score and verified flag are then set directly from the source
						// object.
						String strObj = gsonObj.toJson(msg.obj);
						JSONObject jsonObject = new JSONObject(strObj);
						StudioInfo studio = (StudioInfo) msg.obj;
						com.ixbelor.shanshanpendi.r4.studio.entity.StudioInfo studioInfo = new com.ixbelor.shanshanpendi.r4.studio.entity.StudioInfo();
						JsonUtil.doObjToEntity(studioInfo, jsonObject);
						studioInfo.setStudioId(studio.getStudioId());
						studioInfo.setStudioName(studio.getStudioName());
						studioInfo.setStudioratescore(studio.getStudioratescore());
						studioInfo.setStudioverified(studio.getStudioverified());
						CCPAppManager.startChattingActionForDoc(this, studioInfo, false);
					}
				} catch (Exception e) {
					showToast("操作异常");
				}
		    }
		}
		// Reached for every UI message except the no-receiver visit case, including a failed login
		// that arrives as GlobalLogin.
		finish();
	}
}
