/*
 * Shows a studio's members in a four-column paged grid. The studio comes from the "info" argument.
 * Each page of 16 members, starting at pageIndex, is fetched on the background handler through
 * GetStudioMembersTask, and the UI handler appends the results to the adapter while showing or
 * hiding the grid's loading footer. Coming to rest on the last item advances pageIndex and
 * requests the next page; a failed request rolls the index back. A join-studio broadcast or the
 * tips refresh button resets to page 0 with a new adapter.
 */
package com.ixbelor.shanshanpendi.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseWorkerFragment;
import com.ixbelor.shanshanpendi.entity.StudioInfo;
import com.ixbelor.shanshanpendi.entity.UserInfo;
import com.ixbelor.shanshanpendi.protocol.GetStudioMembersTask;
import com.ixbelor.shanshanpendi.r4.studio.adapter.MembersAdapter;
import com.ixbelor.shanshanpendi.ui.widgets.TipsLayout;
import com.ixbelor.shanshanpendi.view.PageGridView;

import java.util.ArrayList;
import java.util.List;

public class StudioMemberFragment extends BaseWorkerFragment {

	// UI
	private FrameLayout div_memberlist;
	private PageGridView gridview;
	private GridView gvmembers;
	private MembersAdapter mMembersAdapter;
	private TipsLayout mTipsLayout;
	
	/**
	 * The scroll listener increments this on the UI thread, the background fetch reads it, and a
	 * failure decrements it.
	 */
	int pageIndex = 0;
	int pageSize = 16;
	private StudioInfo mStudioInfo;
	
	// MSG
	private static final int MSG_UI_SHOW_MEMBERS = 0x01;
	private static final int MSG_UI_START_LOADING = 0x02;
	private static final int MSG_UI_LOAD_MEMBER_FAILED = 0x03;
	private static final int MSG_BACK_GET_MEMBERS = 0x11;

	public static StudioMemberFragment newInstance() {
		return new StudioMemberFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args= getArguments();
		if(args==null){
			// Missing arguments fail at creation rather than later in the fetch.
			throw new RuntimeException("获取的bundle为空");
		}
		// Read by the background fetch for the studio id and checked by both reload paths.
		mStudioInfo = (StudioInfo)args.getSerializable("info");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_studio_members, null); //渲染fragment_studio_members这个布局
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {//碎片activity的生命周期
		super.onViewCreated(view, savedInstanceState);
		this.initView(view);
		this.initEvent();
		// The first page is requested as soon as the view exists.
		this.sendEmptyBackgroundMessage(MSG_BACK_GET_MEMBERS);
	}
	
	@Override
	public void onResume() {
		super.onResume();

	}
	
	private void initView(View view) {
		div_memberlist = (FrameLayout)view.findViewById(R.id.div_memberlist);
		// This footer becomes gridview.footerView, which the UI messages show while a page loads.
		LinearLayout footV = (LinearLayout)getActivity().getLayoutInflater().inflate(R.layout.gridview_foot, null);
		gridview = new PageGridView(getActivity(), footV);
		div_memberlist.addView(gridview);
		gvmembers = gridview.gridview;
		gvmembers.setNumColumns(4);
	    gvmembers.setVerticalSpacing(10);
	    gvmembers.setHorizontalSpacing(10);
	    gridview.setGravity(Gravity.CENTER);
	    gvmembers.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// The last-item check runs only once scrolling stops. For example, with 16 items
				// the last index is 15; if position 15 is visible, page 1 is requested.
				if (scrollState == SCROLL_STATE_IDLE) {
					int itemsLastIndex = gvmembers.getCount(); //数据项总数
		            int lastIndex = itemsLastIndex - 1;    //最后一项的索引
		            int visibleLastIndex = gvmembers.getLastVisiblePosition();  //最后一个可视的位置  
					if(visibleLastIndex == lastIndex) {
						pageIndex++;
						sendEmptyBackgroundMessage(MSG_BACK_GET_MEMBERS);
					}
				}
	
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		
		mTipsLayout = (TipsLayout)view.findViewById(R.id.custom_tipslayout);
		// Starts hidden; only its refresh button is wired here.
		mTipsLayout.hide();
		
		mMembersAdapter = new MembersAdapter(getActivity());
		gvmembers.setAdapter(mMembersAdapter);
		
	}
	
	
	private void initEvent() {
		mTipsLayout.setOnRefreshButtonClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mStudioInfo != null)
					 reloadMembers();
				
			}
		});
	}
	
	@Override
	public void setupActions(List<String> actions) { //激活广播事件
		super.setupActions(actions);
		actions.add("action_join_studio_succeed"); //已加入圈子
	}
	
	@Override
	public void handleBroadcast(Context context, Intent intent) {
		super.handleBroadcast(context, intent);
		if ("action_join_studio_succeed".equals(intent.getAction())) {
			if(mStudioInfo != null)
				reloadMembers();
		}
	}

	private void reloadMembers() {
		pageIndex = 0;
		// A new adapter drops all appended pages, and the fetch restarts at page 0.
		mMembersAdapter = new MembersAdapter(getActivity());
		gvmembers.setAdapter(mMembersAdapter);
		sendEmptyBackgroundMessage(MSG_BACK_GET_MEMBERS);
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case MSG_UI_SHOW_MEMBERS:
			// A null result still hides the footer.
			if(msg.obj != null) {
				ArrayList<UserInfo> items = (ArrayList<UserInfo>)msg.obj;
				// Appends, so pages build up in the order their responses arrive.
				mMembersAdapter.addDatas(items);//add
				mMembersAdapter.notifyDataSetChanged();
			}
			gridview.footerView.setVisibility(View.GONE);
			break;
		case MSG_UI_START_LOADING:
			gridview.footerView.setVisibility(View.VISIBLE);
			break;
		case MSG_UI_LOAD_MEMBER_FAILED:
			gridview.footerView.setVisibility(View.GONE);
		}

	}
	
	 
	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		case MSG_BACK_GET_MEMBERS:
			// Shows the footer before the blocking request, which runs on this background thread.
			sendEmptyUiMessage(MSG_UI_START_LOADING); 
			
			GetStudioMembersTask task = new GetStudioMembersTask();
			GetStudioMembersTask.GetStudioMembersTaskRespone respone = task.request(mStudioInfo.getStudioId(), pageIndex, pageSize);
			if (null!=respone&&respone.isOk()) {
				ArrayList<UserInfo> items = respone.getUserInfos();
				Message message = obtainUiMessage();
				message.what = MSG_UI_SHOW_MEMBERS;
				message.obj = items;
				sendUiMessage(message);
			} else {
				// Undoes the scroll increment so the next scroll retries the same page. For
				// example, a failed page 3 returns pageIndex to 2, and the next scroll asks for 3
				// again. Page 0 stays 0.
				if (pageIndex > 0)
					pageIndex--;
				sendEmptyUiMessage(MSG_UI_LOAD_MEMBER_FAILED); 
			}
			
			break;
		}
		
	}
	
	
}
