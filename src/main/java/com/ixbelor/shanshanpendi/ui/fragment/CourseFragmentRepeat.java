/*
 * Shows a paged list of replay courses from ClassRoomListTask, queried with the "repeat" mode and
 * a lecture type set from outside, and opens the replay detail screen for a tapped row. A button
 * in a row goes through mOnClickListener, which posts a background message.
 * handleBackgroundMessage calls ChangeCourseStateTask, copies the returned conference fields into
 * that row's CourseInfo and posts a UI message. handleUiMessage then opens the detail screen, or
 * refreshes the adapter if the call failed. The list reloads on resume and whenever the fragment
 * becomes visible, but only while the network is available.
 */
package com.ixbelor.shanshanpendi.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.entity.CourseInfo;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.ChangeCourseStateTask;
import com.ixbelor.shanshanpendi.protocol.ClassRoomListTask;
import com.ixbelor.shanshanpendi.ui.activity.CourseDetailReplayActivity;
import com.ixbelor.shanshanpendi.ui.adapter.CourseAdapterRepeat;
import com.ixbelor.framework.utils.NetWorkUtil;

import java.util.List;

public class CourseFragmentRepeat extends BaseListFragment<CourseInfo> implements
		View.OnClickListener {

	/**
	 * UI message codes posted by handleBackgroundMessage; for success, arg1 repeats the course
	 * action that was requested.
	 */
	private static final int MSG_UI_ACTION_SUCCEED = 1;
	private static final int MSG_UI_ACTION_FAILED = 2;
	/**
	 * Background message code; arg1 carries the ChangeCourseStateTask action type and obj the
	 * CourseInfo it applies to.
	 */
	private static final int MSG_BACK_CHANGE_COURSE_STATE = 17;
	/**
	 * Nothing in this class reassigns it, so every list request uses FLAG_ALL_LIST.
	 */
	private int mCourseType = ClassRoomListTask.FLAG_ALL_LIST;

	public static CourseFragmentRepeat newInstance() {
		return new CourseFragmentRepeat();
	}

	/**
	 * Stays null when the fragment has no arguments, and the list request then receives null for
	 * the studio.
	 */
	private String mStudioId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle != null) {
			mStudioId = bundle.getString("studioId");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Without a network the reload is skipped silently; setUserVisibleHint shows a toast in
		// the same case.
		if (NetWorkUtil.isNetworkAvailable(VallaLixApplication.getContext())) {
			reLoadData();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Replaces the base class's empty-list view with a single warning line; the second text
		// line is hidden.
		mViewNoData = getActivity().getLayoutInflater().inflate(
				R.layout.view_nodata_recommend, null);
		((TextView) mViewNoData.findViewById(R.id.txt_warn1))
				.setText("暂无健康讲座");
		((TextView) mViewNoData.findViewById(R.id.txt_warn2))
				.setVisibility(View.GONE);
		initView(view);
		initEvent();
	}

	private void initEvent() {

	}

	private void initView(View view) {

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			if (!NetWorkUtil.isNetworkAvailable(VallaLixApplication
					.getContext())) {
				showToast("网络异常");
				return;
			}
			reLoadData();
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected int findLayoutId() {
		return R.layout.classroom_listview;
	}

	@Override
	protected View getFooterView() {
		return null;
	}

	/**
	 * Passes the whole CourseInfo as the "info" extra. handleUiMessage also calls this after a
	 * successful start, so the detail screen then receives the conference fields filled in by
	 * handleBackgroundMessage.
	 */
	@Override
	protected void onListItemClick(CourseInfo data) {
		super.onListItemClick(data);
		Intent intent = new Intent(mContext,CourseDetailReplayActivity.class);
		intent.putExtra("info", data);
		startActivity(intent);
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
			case MSG_UI_ACTION_SUCCEED:
					// A close action does nothing here, and only a start action with a non-null
					// course opens the detail screen.
					switch (msg.arg1) {

						case ChangeCourseStateTask.TYPE_CLOSE_CLASS:
							break;
						case ChangeCourseStateTask.TYPE_START_CLASS:
							CourseInfo itemData = (CourseInfo) msg.obj;
							if (itemData != null) {
								onListItemClick(itemData);
							}
					}
				break;
			case MSG_UI_ACTION_FAILED:
				// Redraws the rows after a failed state change; the list data itself is not
				// reloaded.
				mAdapter.notifyDataSetChanged();
				break;
		}
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {

			case MSG_BACK_CHANGE_COURSE_STATE:
				CourseInfo courseInfo = (CourseInfo)msg.obj;

				if(courseInfo!=null){
					// The dialog is dismissed after the request on both the success and the
					// failure path.
					showProcessDialog();
					ChangeCourseStateTask.ChangeCourseStateTaskRespone rep = new ChangeCourseStateTask()
							.request(courseInfo.getCourseId(),msg.arg1);

					if (rep != null && rep.isOk()) {
						Message msgUi = this.obtainUiMessage();
						msgUi.what = MSG_UI_ACTION_SUCCEED;
						msgUi.arg1 = msg.arg1;
						// Only a start action copies the group id, conference ids and current page
						// from the response into the course.
						if(msg.arg1 == ChangeCourseStateTask.TYPE_START_CLASS){
							courseInfo.setRongGroupId(rep.getRongGroupId());
							courseInfo.setConfId(rep.getConfId());
							courseInfo.setVoipToConfId(rep.getVoipToConfId());
							courseInfo.setCurrentPage(rep.getCurrentPage());
						}

						// This is the object that v.getTag() returned in mOnClickListener, so the
						// tagged object itself now holds the new fields.
						msgUi.obj = courseInfo;
						this.sendUiMessage(msgUi);
					} else {
						this.sendEmptyUiMessage(MSG_UI_ACTION_FAILED);
					}
					dismissProcessDialog();
				}
				break;
		}
	}

	@Override
	protected List<CourseInfo> loadDatas() {
		// Requests the current page at PAGE_SIZE. lecturetype is null unless setLecturetype was
		// called before the load.
		BaseHttpResponse rep = new ClassRoomListTask().request(
				mCourseType, mStudioId,getPageIndex(), PAGE_SIZE,"repeat",lecturetype);
		if (rep != null && rep.isOk()) {
			return (List<CourseInfo>) rep.getList();
		}

		// A missing or failed response yields null, and the base class decides how to show that.
		return null;
	}

	@Override
	protected BaseListAdapter<CourseInfo> createAdapter() {
		return new CourseAdapterRepeat(mContext, mOnClickListener);
	}

	/**
	 * Has no default value; it is read each time loadDatas runs.
	 */
	private String lecturetype;

	public String getLecturetype() {
		return lecturetype;
	}

	public void setLecturetype(String lecturetype) {
		this.lecturetype = lecturetype;
	}

	/**
	 * Given to the adapter in createAdapter. A clicked view must carry its CourseInfo as its tag,
	 * and every click requests TYPE_START_CLASS.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			CourseInfo info = (CourseInfo) v.getTag();
			if (info != null) {
				Message msg = obtainBackgroundMessage();
				msg.obj = info;
				msg.what = MSG_BACK_CHANGE_COURSE_STATE;
				msg.arg1 = ChangeCourseStateTask.TYPE_START_CLASS;
				sendBackgroundMessage(msg);
			}
		}
	};
}
