/*
 * Shows a paged list of courses and lets each row's button register for a course, unregister from
 * it or start it. loadDatas fetches one page using the type and studio id from the arguments. The
 * list reloads on resume and whenever the fragment becomes visible, but only while the network is
 * available. A button click chooses an action from the course's teacher flag, apply status and
 * record status, then hands it to handleBackgroundMessage. That handler calls the server and
 * updates the course object, and handleUiMessage then refreshes the list or opens the course
 * detail screen.
 */
package com.ixbelor.shanshanpendi.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.entity.CourseInfo;
import com.ixbelor.shanshanpendi.protocol.ChangeCourseStateTask;
import com.ixbelor.shanshanpendi.protocol.CourseListTask;
import com.ixbelor.shanshanpendi.ui.activity.CourseDetailActivity;
import com.ixbelor.shanshanpendi.ui.adapter.CourseAdapter;
import com.ixbelor.framework.utils.NetWorkUtil;

import java.util.List;

public class CourseFragment extends BaseListFragment<CourseInfo> implements
		OnClickListener {
	private final static int MSG_UI_ACTION_SUCCEED = 0x01;
	private final static int MSG_UI_ACTION_FAILED = 0x02;

	private final static int MSG_BACK_CHANGE_COURSE_STATE = 0x11;

	/**
	 * Defaults to the full list when there are no arguments or no "type"; without arguments
	 * mStudioId stays null.
	 */
	private int mCourseType = CourseListTask.FLAG_ALL_LIST;
	private String mStudioId;

	public static CourseFragment newInstance() {
		return new CourseFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			mCourseType = args.getInt("type", CourseListTask.FLAG_ALL_LIST);
			mStudioId = args.getString("studioId");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Offline, the reload is skipped without any message, unlike CourseFragmentLive, which
		// shows a toast when it becomes visible.
		if(!NetWorkUtil.isNetworkAvailable(VallaLixApplication.getContext())){
			return;
		}
		reLoadData();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		initEvent();
	}

	@Override
	protected int findLayoutId() {
		return R.layout.common_listview;
	}

	private void initView(View view) {

	}

	private void initEvent() {

	}

	/**
	 * Reloads each time the fragment becomes visible to the user, in addition to onResume.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			if(!NetWorkUtil.isNetworkAvailable(VallaLixApplication.getContext())){
				return;
			}
			reLoadData();
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected View getFooterView() {
		return null;
	}

	/**
	 * Passes the whole course as the "info" extra. After a class starts, the course already
	 * carries the conference ids filled in by the background handler.
	 */
	@Override
	protected void onListItemClick(CourseInfo info) {
		super.onListItemClick(info);
		Intent intent = new Intent(mContext, CourseDetailActivity.class);
		intent.putExtra("info", info);
		startActivity(intent);
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case MSG_UI_ACTION_SUCCEED:
			// arg1: 0 = register, 1 = unregister, 2 = enter class
			switch (msg.arg1) {
			case ChangeCourseStateTask.TYPE_APPLY:
				showToast("报名成功");
				mAdapter.notifyDataSetChanged();
				break;
			case ChangeCourseStateTask.TYPE_CANCEL_APPLY:
				showToast("取消报名成功");
				mAdapter.notifyDataSetChanged();
				break;
			case ChangeCourseStateTask.TYPE_START_CLASS:
				CourseInfo info = (CourseInfo) msg.obj;
				if (info != null) {
					onListItemClick(info);
				}
				break;
			}
			break;
		// A failed request only redraws the rows, which still show the old status because the
		// course object was not modified.
		case MSG_UI_ACTION_FAILED:
			mAdapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		case MSG_BACK_CHANGE_COURSE_STATE:
			// info is the course taken from the clicked view's tag, so setting its fields changes
			// that object in place.
			CourseInfo info = (CourseInfo) msg.obj;
			if (info == null) {
				break;
			}
			showProcessDialog();
			ChangeCourseStateTask.ChangeCourseStateTaskRespone respone = (new ChangeCourseStateTask())
					.request(info.getCourseId(), msg.arg1);
			// On success, apply sets applyStatus to 1 and cancel sets it to 0. Start copies the
			// group id, conference ids and current page from the reply.
			if (respone != null && respone.isOk()) {
				Message m = obtainUiMessage();
				m.what = MSG_UI_ACTION_SUCCEED;
				m.arg1 = msg.arg1;
				switch (m.arg1) {
				case ChangeCourseStateTask.TYPE_APPLY:
					info.setApplyStatus(1);
					break;
				case ChangeCourseStateTask.TYPE_CANCEL_APPLY:
					info.setApplyStatus(0);
					break;
				case ChangeCourseStateTask.TYPE_START_CLASS:
					info.setRongGroupId(respone.getRongGroupId());
					info.setConfId(respone.getConfId());
					info.setVoipToConfId(respone.getVoipToConfId());
					info.setCurrentPage(respone.getCurrentPage());

					break;
				}
				m.obj = info;
				sendUiMessage(m);
			} else {
				// The failure message carries neither arg1 nor the course.
				sendEmptyUiMessage(MSG_UI_ACTION_FAILED);
			}
			dismissProcessDialog();
			break;
		}
	}

	@Override
	protected List<CourseInfo> loadDatas() {
		// Requests page getPageIndex() with PAGE_SIZE rows; a failed or not-ok reply returns null.
		CourseListTask.CourseListTaskRespone respone = (new CourseListTask()).request(
				mCourseType, mStudioId, getPageIndex(), PAGE_SIZE);
		if (respone != null && respone.isOk()) {
			return respone.getCourseList();
		}
		return null;
	}

	/**
	 * Given to the adapter for the row buttons. Each handled view must carry its CourseInfo as the
	 * tag; untagged views are ignored.
	 */
	OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			CourseInfo info = (CourseInfo) v.getTag();
			if (info == null) {
				return;
			}
			// Example: with isteacher 0 and record status "completed", the detail opens directly.
			// With "active", TYPE_START_CLASS is sent first, and the detail opens only after a
			// successful reply.
			if (info.getIsteacher()==0) {
				if(info.getRecordstatus().equals("completed")){
					onListItemClick(info);
				}else{
					Message msg = obtainBackgroundMessage();
					msg.obj = info;
					msg.what = MSG_BACK_CHANGE_COURSE_STATE;
					msg.arg1 = ChangeCourseStateTask.TYPE_START_CLASS;
					sendBackgroundMessage(msg);
				}

			} else {
				// For an applied course, only "active" cancels the registration; every other
				// status opens the detail screen.
				if (info.getApplyStatus() > 0) {
					if(info.getRecordstatus().equals("active")){
						Message msg = obtainBackgroundMessage();
						msg.obj = info;
						msg.what = MSG_BACK_CHANGE_COURSE_STATE;
						msg.arg1 = ChangeCourseStateTask.TYPE_CANCEL_APPLY;
						sendBackgroundMessage(msg);
					}else if(info.getRecordstatus().equals("live")){
						onListItemClick(info);
					}else{
						onListItemClick(info);
					}

				} else {
					// For a course not yet applied to, "completed" just opens the detail, and any
					// other status registers.
					if(info.getRecordstatus().equals("completed")){
						onListItemClick(info);
					}else{
						Message msg = obtainBackgroundMessage();
						msg.what = MSG_BACK_CHANGE_COURSE_STATE;
						msg.obj = info;
						msg.arg1 = ChangeCourseStateTask.TYPE_APPLY;
						sendBackgroundMessage(msg);
					}
				}
			}

		}
	};

	@Override
	protected BaseListAdapter<CourseInfo> createAdapter() {
		return new CourseAdapter(mContext, mOnClickListener);
	}
}
