/*
 * Lists the members of one course, loaded through GetCourseMembersTask for the course passed in
 * the "info" argument, which must be present by onCreate. The list is reloaded when the view is
 * created, whenever the fragment becomes visible, two seconds after a member-changed broadcast,
 * and after a successful kick. A click on a remove view packs the member's name and id into a
 * background message. The background handler calls ClassKickTask and reports the outcome to the UI
 * handler; on success it also broadcasts the packed string. Each resume starts a thread that
 * fetches an online count and broadcasts it.
 */
package com.ixbelor.shanshanpendi.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.core.Actions;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.entity.CourseInfo;
import com.ixbelor.shanshanpendi.entity.UserInfo;
import com.ixbelor.shanshanpendi.protocol.ClassKickTask;
import com.ixbelor.shanshanpendi.protocol.GetCourseMembersTask;
import com.ixbelor.shanshanpendi.protocol.GetOnlineCountTask;
import com.ixbelor.shanshanpendi.ui.adapter.ClassMemberAdapter;

import java.util.ArrayList;
import java.util.List;

public class ClassMembersFragment extends BaseListFragment<UserInfo> implements View.OnClickListener{
	
	/**
	 * 刷新课程成员列表
	 */
	private static final int MSG_UI_REFRESH_MEMBERS = 1;
	
	/* 踢人 */
	private static final int MSG_UI_KICK_MEMBER_SUCCEED = 2;
	/**
	 * The success and failure codes are handled in handleUiMessage; the kick code below goes to
	 * handleBackgroundMessage, so the network call runs off the UI thread.
	 */
	private static final int MSG_UI_KICK_MEMBER_FAILED = 3;
	private static final int MSG_BACK_KICK_MEMBER = 17;
	
	/**
	 * Read from the arguments in onCreate; every load, kick and online-count request uses its
	 * course id.
	 */
	private CourseInfo mCourseInfo;

	public ClassMembersFragment(){}
	
	public static ClassMembersFragment newInstance() {
		return new ClassMembersFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// onCreate has already run, so mCourseInfo is set when this first load starts.
		reLoadData();
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle == null) {
			// Fails at once, because every later step dereferences mCourseInfo.
			throw new RuntimeException("获取的bundle为空");
		}
		mCourseInfo = (CourseInfo) bundle.getSerializable("info");
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			reLoadData();
		}
	}
	
	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == R.id.layout_remove) {
			// The clicked view's tag must hold the row's UserInfo; without a tag nothing is sent.
			UserInfo userInfo = (UserInfo) v.getTag();
			if (userInfo != null) {
				Message message = obtainBackgroundMessage();
				message.what = MSG_BACK_KICK_MEMBER;
				// Packs the member as name#id, e.g. name "A" and id "1001" give "A#1001". The kick
				// uses the text after the last '#', and the broadcast carries the whole string.
				message.obj = userInfo.getRealname() + "#" + userInfo.getUserId();
				sendBackgroundMessage(message);
			}
		}
	}
	
	/**
	* 踢人发送相关命令通知对方退出圈课冲见面
	* @param userName
	*/
	private void sendKickCommand(String userName) {
		// The "id" extra carries the full name#id string built in onClick, not only the id.
		Intent broadcastIntent = new Intent(Actions.ActionEnum.out_menber.name());
		broadcastIntent.putExtra("id", userName);
		this.getActivity().sendBroadcast(broadcastIntent);
	}
	
	@Override
	public void setupActions(List<String> actions) {
		super.setupActions(actions);
		actions.add("action_class_member_changed");
	}
	
	@Override
	public void handleBroadcast(Context context, Intent intent) {
		super.handleBroadcast(context, intent);
		String action = intent.getAction();
		if ("action_class_member_changed".equals(action)) {
			// Waits 2000 ms before reloading instead of reloading at once.
			sendEmptyUiMessageDelayed(MSG_UI_REFRESH_MEMBERS, 2000);
		}
	}
	
	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case MSG_UI_REFRESH_MEMBERS:
			reLoadData();
			break;
		case MSG_UI_KICK_MEMBER_SUCCEED:
			this.showToast("请出成功");
			// Reloads so the removed member drops out of the list.
			reLoadData();
			break;
		case MSG_UI_KICK_MEMBER_FAILED:
			this.showToast("请出失败");
			break;
		default:
			break;
		}
	}
	
	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		case MSG_BACK_KICK_MEMBER:
			// Runs on the background thread, so the blocking request sits between showing and
			// dismissing the process dialog.
			showProcessDialog();
			ClassKickTask task = new ClassKickTask();
			String userName = (String) msg.obj;
			// Keeps only what follows the last '#': "A#1001" has '#' at 1, so substring(2) gives
			// "1001". A '#' in the name does no harm, but the id must contain none.
			userName = userName.substring(userName.lastIndexOf("#") + 1, userName.length());
			ClassKickTask.ClassKickTaskResponse response = task.request(mCourseInfo.getCourseId(), userName);
			if (response != null && response.isOk()) {
				sendEmptyUiMessage(MSG_UI_KICK_MEMBER_SUCCEED);
				// The broadcast is sent only after the server confirms the kick.
				sendKickCommand((String) msg.obj);
			} else {
				sendEmptyUiMessage(MSG_UI_KICK_MEMBER_FAILED);
			}
			dismissProcessDialog();
			break;
		default:
			break;
		}
	}
	
	@Override 
	protected int findLayoutId() {
		return R.layout.common_listview;
	}
	
	@Override
	protected BaseListAdapter<UserInfo> createAdapter() {
        // The adapter gets this fragment as its click listener and a flag that is true when the
        // signed-in user is the course teacher.
        return new ClassMemberAdapter(mContext, this, isTecahcer());
	}
	
	@Override
	protected View getFooterView() {
		return null;
	}

	@Override
	protected ArrayList<UserInfo> loadDatas() {
		// Asks for up to 9999 members per page at the base class's current page index.
		GetCourseMembersTask.GetCourseMembersTaskRespone response = new GetCourseMembersTask().request(GetCourseMembersTask.FLAG_CLASS_MEMBERS, mCourseInfo.getCourseId(),
				getPageIndex(), 9999);
		if (response != null && response.isOk()) {
			return response.getUserInfos();
		}
		// Null is returned when the request fails or its response is not ok.
		return null;
	}
	
	/**
	 * 是否是老师
	 * @return
	 */
	private boolean isTecahcer() {
		return mCourseInfo.getTeacher().getUserId().equals(UserManager.getUserInfo().getUserId());
	}
	
	
	/**
	 * 发送查看课程成员
	 */
	private void sendMessage(int size){
		Intent intent = new Intent(Actions.ActionEnum.look_member.name());
		intent.putExtra("size", size);
		Context context = getActivity();
		// Called from the onResume thread, which may finish after the fragment has detached and
		// getActivity() returns null.
		if (context == null) {
			return;
		}
		context.sendBroadcast(intent);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each resume starts its own thread; the value from the response becomes the "size" extra
		// of the look_member broadcast.
		new Thread(new Runnable() {
			@Override
			public void run() {
				GetOnlineCountTask task=new GetOnlineCountTask();
				Bundle bundle=new Bundle();
				bundle.putString("id", mCourseInfo.getCourseId());
				GetOnlineCountTask.GetOnlineCountTaskRespone response=task.request(bundle);
				if (response!=null) {					
					sendMessage(response.getUserInfos());
				}
			}
		}).start();
	}
	
}
