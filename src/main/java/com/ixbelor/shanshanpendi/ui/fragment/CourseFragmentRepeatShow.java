/*
 * Shows replay courses with the same flow as the plain replay list: a tap opens
 * CourseDetailReplayActivity, and a row button starts the course through ChangeCourseStateTask by
 * passing a background message and then a UI message. It differs in three ways. It fetches lecture
 * categories on its own in the background and takes the first category's code as the lecture type.
 * It requests one course per page. It uses a different layout for the empty list. lecturetype is
 * shared between the category fetch and loadDatas, and a load uses whatever value it holds at that
 * moment.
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
import com.ixbelor.shanshanpendi.entity.CfTypeModule;
import com.ixbelor.shanshanpendi.entity.CourseInfo;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.ChangeCourseStateTask;
import com.ixbelor.shanshanpendi.protocol.ClassRoomListTask;
import com.ixbelor.shanshanpendi.protocol.r3.TaskTypeList;
import com.ixbelor.shanshanpendi.ui.activity.CourseDetailReplayActivity;
import com.ixbelor.shanshanpendi.ui.adapter.CourseAdapterRepeatShow;
import com.ixbelor.framework.utils.NetWorkUtil;

import java.util.List;

public class CourseFragmentRepeatShow extends BaseListFragment<CourseInfo> implements
		View.OnClickListener {

	/**
	 * Background message code for the lecture-category fetch queued in onCreate.
	 */
	private static final int CourseFragmentRepeatShow_loaded = 10000;
	private static final int MSG_UI_ACTION_SUCCEED = 1;
	/**
	 * Success and failure codes for the UI message posted after a course state change.
	 */
	private static final int MSG_UI_ACTION_FAILED = 2;
	private static final int MSG_BACK_CHANGE_COURSE_STATE = 17;
	private int mCourseType = ClassRoomListTask.FLAG_ALL_LIST;

	public static CourseFragmentRepeatShow newInstance() {
		return new CourseFragmentRepeatShow();
	}

	private String mStudioId;
	/**
	 * Used as the lecture type until a category is fetched, and kept if the fetch fails or returns
	 * no categories.
	 */
	private String lecturetype = "type01";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Queued before the arguments are read. The fetch then runs in handleBackgroundMessage and
		// may finish after or before the first list load.
		sendEmptyBackgroundMessage(CourseFragmentRepeatShow_loaded);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Stays null without arguments, and the list request then gets a null studio id.
			mStudioId = bundle.getString("studioId");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads silently only when the network is up; no toast is shown here.
		if (NetWorkUtil.isNetworkAvailable(VallaLixApplication.getContext())) {
			reLoadData();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Uses the loading-failure layout as the empty view and sets its text to the no-lectures
		// message.
		mViewNoData = getActivity().getLayoutInflater().inflate(
				R.layout.view_loading_faile, null);
		((TextView) mViewNoData.findViewById(R.id.tv_loading_wrong))
				.setText("暂无健康讲座");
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
			// setUserVisibleHint shows a toast and skips the reload when offline.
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

	@Override
	protected void onListItemClick(CourseInfo data) {
		super.onListItemClick(data);
		Intent intent = new Intent(mContext, CourseDetailReplayActivity.class);
		intent.putExtra("info", data);
		// The detail screen reads the course from the "info" extra.
		startActivity(intent);
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case MSG_UI_ACTION_SUCCEED:
			// Only a start action with a non-null course opens the detail screen; a close action
			// is ignored.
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
			// A failed state change only redraws the current rows.
			mAdapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {

		case CourseFragmentRepeatShow_loaded:
			// Runs in the background handler, and only the first category's element code is kept.
			BaseHttpResponse response = new TaskTypeList().getLectureCategory();
			if (response != null && response.isOk()) {
				List<CfTypeModule> cfTypes = response.getList();
				// keep the default lecture type when no category is returned
				if (cfTypes != null && !cfTypes.isEmpty()) {
					lecturetype = cfTypes.get(0).getElementcode();
				}
			}
			break;
		case MSG_BACK_CHANGE_COURSE_STATE:
			// The course is the view tag that mOnClickListener put into obj.
			CourseInfo courseInfo = (CourseInfo) msg.obj;
			if (courseInfo != null) {
				// The progress dialog stays up for the blocking request and is dismissed on both
				// outcomes.
				showProcessDialog();
				ChangeCourseStateTask.ChangeCourseStateTaskRespone rep = new ChangeCourseStateTask()
						.request(courseInfo.getCourseId(), msg.arg1);

				if (rep != null && rep.isOk()) {
					Message msgUi = this.obtainUiMessage();
					msgUi.what = MSG_UI_ACTION_SUCCEED;
					msgUi.arg1 = msg.arg1;
					// Only start actions copy the group, conference and current-page values from
					// the response into the course.
					if (msg.arg1 == ChangeCourseStateTask.TYPE_START_CLASS) {
						courseInfo.setRongGroupId(rep.getRongGroupId());
						courseInfo.setConfId(rep.getConfId());
						courseInfo.setVoipToConfId(rep.getVoipToConfId());
						courseInfo.setCurrentPage(rep.getCurrentPage());
					}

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
		// Asks for a page size of 1, so each page index yields at most one course if the server
		// keeps to the size.
		BaseHttpResponse rep = new ClassRoomListTask().request(
				mCourseType, mStudioId, getPageIndex(), 1, "repeat",
				lecturetype);
		if (rep != null && rep.isOk()) {
			return (List<CourseInfo>) rep.getList();
		}

		// A missing or failed response returns null to the base list logic.
		return null;
	}

	@Override
	protected BaseListAdapter<CourseInfo> createAdapter() {
		return new CourseAdapterRepeatShow(mContext, mOnClickListener);

	}

	/**
	 * Every click on a tagged row view requests TYPE_START_CLASS for that view's CourseInfo; views
	 * without a tag are ignored.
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
