/*
 * Lists live classroom courses in pages and maps each row's button to register, unregister or open
 * the course detail. The choice depends on the course's category, teacher flag, apply status and
 * record status. loadDatas asks ClassRoomListTask for the "live" kind of list, using the type and
 * studio id from the arguments. The list reloads on resume and when the fragment becomes visible;
 * in the second case a toast reports a missing network. Register and unregister follow the same
 * path as in CourseFragment: a background request, then a UI refresh, with the clicked course
 * updated in place.
 */
package com.ixbelor.shanshanpendi.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.entity.CourseInfo;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.ChangeCourseStateTask;
import com.ixbelor.shanshanpendi.protocol.ClassRoomListTask;
import com.ixbelor.shanshanpendi.ui.activity.CourseDetailActivity;
import com.ixbelor.shanshanpendi.ui.adapter.CourseAdapter;
import com.ixbelor.framework.utils.NetWorkUtil;

import java.util.List;

public class CourseFragmentLive extends BaseListFragment<CourseInfo> implements
		OnClickListener {
	private final static int MSG_UI_ACTION_SUCCEED = 0x01;
	private final static int MSG_UI_ACTION_FAILED = 0x02;

	private final static int MSG_BACK_CHANGE_COURSE_STATE = 0x11;

	/**
	 * The full list is the default, overridden by a "type" argument.
	 */
	private int mCourseType = ClassRoomListTask.FLAG_ALL_LIST;
	private String mStudioId;

	public static CourseFragmentLive newInstance() {
		return new CourseFragmentLive();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater,container,savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			mCourseType = args.getInt("type", ClassRoomListTask.FLAG_ALL_LIST);
			mStudioId = args.getString("studioId");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Offline, the resume reload is skipped silently.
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
		return R.layout.classroom_listview;
	}

	private void initView(View view) {

	}

	private void initEvent() {

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			if(!NetWorkUtil.isNetworkAvailable(VallaLixApplication.getContext())){
				// Unlike onResume, the offline check here shows a network-error toast before
				// returning.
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
	protected View getFooterView() {
		return null;
	}

	@Override
	protected void onListItemClick(CourseInfo info) {
		super.onListItemClick(info);
		Intent intent = new Intent(mContext, CourseDetailActivity.class);
		intent.putExtra("info", info);
		startActivity(intent);
	}
	OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			CourseInfo info = (CourseInfo) v.getTag();
			if (info == null) {
				return;
			}
			// Both strings are compared with switch and equals, so each row needs a non-null
			// category and record status.
			String recordstatus=info.getRecordstatus();
			String category=info.getCategory();
			// Only the "live" and "repeat" categories react; a click on any other category does
			// nothing.
			switch (category){
				case "live":
					// With isteacher 0, only active or live courses open; other statuses ignore
					// the click.
					if (info.getIsteacher()==0) {
						if(recordstatus.equals("active") || recordstatus.equals("live")){
							onListItemClick(info);
						}
					} else {
						// Applied: "live" opens the detail, "active" unregisters, and anything
						// else does nothing. Not applied: "active" or "live" registers.
						if (info.getApplyStatus() > 0) {
							if(recordstatus.equals("live")){
								onListItemClick(info);
							}else if(recordstatus.equals("active")){
								Message msg = obtainBackgroundMessage();
								msg.what = MSG_BACK_CHANGE_COURSE_STATE;
								msg.obj = info;
								msg.arg1 = ChangeCourseStateTask.TYPE_CANCEL_APPLY;
								sendBackgroundMessage(msg);
							}

						} else {
							if(recordstatus.equals("active") || recordstatus.equals("live")){
								Message msg = obtainBackgroundMessage();
								msg.what = MSG_BACK_CHANGE_COURSE_STATE;
								msg.obj = info;
								msg.arg1 = ChangeCourseStateTask.TYPE_APPLY;
								sendBackgroundMessage(msg);
							}
						}
					}
					break;
				// A repeat course opens only when it is active.
				case "repeat":
					if(recordstatus.equals("active")){
						onListItemClick(info);
					}
					break;

			}

		}
	};

	@Override
	protected BaseListAdapter<CourseInfo> createAdapter() {
		return new CourseAdapter(mContext, mOnClickListener);
	}

	/**
	 * Applies the same toasts and refresh as CourseFragment; TYPE_START_CLASS opens the detail
	 * once the conference ids are filled in.
	 */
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
			// Failure only redraws the rows, which keep their unchanged status.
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
				CourseInfo info = (CourseInfo) msg.obj;
				if (info == null) {
					break;
				}
				// The progress dialog covers the request and is dismissed on both the success path
				// and the failure path.
				showProcessDialog();
				ChangeCourseStateTask.ChangeCourseStateTaskRespone respone = (new ChangeCourseStateTask())
						.request(info.getCourseId(), msg.arg1);
				// The course object is updated before it is handed to the UI. Apply sets
				// applyStatus to 1 and cancel sets it to 0. Start copies the group id, conference
				// ids and current page from the reply.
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
					sendEmptyUiMessage(MSG_UI_ACTION_FAILED);
				}
				dismissProcessDialog();
				break;
		}
	}

	@Override
	protected List<CourseInfo> loadDatas() {
		// Requests the current page with PAGE_SIZE rows, fixed to the "live" kind and an empty
		// final argument. A failed or not-ok reply returns null.
		BaseHttpResponse respone = (new ClassRoomListTask()).request(
				mCourseType, mStudioId, getPageIndex(), PAGE_SIZE,"live","");
		if (respone != null && respone.isOk()) {
			return respone.getList();
		}
		return null;
	}
}
