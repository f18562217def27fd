/*
 * Lists the user's studios and keeps the messaging SDK connected while the list is shown.
 * loadDatas asks StudioListTask for the user's list and falls back to the recommended list when
 * the first page comes back empty. On resume and when the fragment becomes visible, it checks the
 * network and then posts background messages. These reconnect the SDK when its state is missing or
 * failed and, for a logged-in user, log in and register for message changes; those changes reach
 * onChanged, which redraws the list. Broadcasts cover kick-off (logout and a tip), joining a
 * studio (reload) and sync notices. Tapping a studio opens either the apply screen or the chat.
 */
package com.ixbelor.shanshanpendi.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.entity.StudioInfo;
import com.ixbelor.shanshanpendi.protocol.StudioListTask;
import com.ixbelor.shanshanpendi.ui.activity.ApplyStudioActivity;
import com.ixbelor.shanshanpendi.ui.adapter.StudioAdapter;
import com.ixbelor.framework.utils.NetWorkUtil;
import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.storage.IMessageSqlManager;
import com.yuntongxun.ecdemo.storage.OnMessageChange;
import com.yuntongxun.ecdemo.ui.SDKCoreHelper;
import com.yuntongxun.ecdemo.ui.chatting.IMChattingHelper;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECInitParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子界面
 */
public class StudioFragment extends BaseListFragment<StudioInfo> implements View.OnClickListener,OnMessageChange {
	/**
	 * Background message code for the SDK login. It sits beside the
	 * R.id.StudioFragment_reTryConnect code in handleBackgroundMessage.
	 */
	private static final int MSG_BACK_LOGIN_YUN_TONG_XUN = 17;
	
	public static StudioFragment newInstance() {
		return new StudioFragment();
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {  // 此方法是当视图创建完成后，执行此方法 
		super.onViewCreated(view, savedInstanceState);
		this.initView(view);
		this.initEvent();
	}

	private void initView(View view) {

	}

	private void initEvent() {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Removes the observer that loginYunTongXun registered, so message changes stop reaching a
		// detached fragment.
		IMessageSqlManager.unregisterMsgObserver(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Without network only a toast is shown, and none of the reconnect or login steps run.
		if(!NetWorkUtil.isNetworkAvailable(VallaLixApplication.getContext())){
			showToast("网络异常");
			return;
		}
		try {
			this.sendEmptyBackgroundMessage(R.id.StudioFragment_reTryConnect);
			// Redraws only when rows are already loaded; onResume does not reload the data.
			if(mAdapter.getDatas() != null && mAdapter.getDatas().size()>0){
				mAdapter.notifyDataSetChanged();
			}
			// The login message is posted only for a logged-in user; the reconnect above is posted
			// either way.
			if(UserManager.checkLogin()){
				sendEmptyBackgroundMessage(MSG_BACK_LOGIN_YUN_TONG_XUN);
			}
		} catch (Exception e) {
		}
	}
	
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Each time the page becomes visible, the SDK reconnect runs and the list is fully
		// reloaded, unlike onResume.
		if(isVisibleToUser){
			if(!NetWorkUtil.isNetworkAvailable(VallaLixApplication.getContext())){
				showToast("网络异常");
				return;
			}
			this.sendEmptyBackgroundMessage(R.id.StudioFragment_reTryConnect);
			reLoadData();
		}
	}
	
	/**
	 * 重连
	 */
	private void reTryConnect() {
		ECDevice.ECConnectState cs = SDKCoreHelper.getConnectState();
		// A null state or CONNECT_FAILED triggers a forced login init; any other state is left
		// alone.
		if (cs == null || cs == ECDevice.ECConnectState.CONNECT_FAILED) {
			SDKCoreHelper.init(VallaLixApplication.getInstance(),ECInitParams.LoginMode.FORCE_LOGIN);
		} 
	}
	
	/**
	 * 登陆云通讯平台
	 */
	private void loginYunTongXun() {
		// Skipped when already connected or when the user was kicked off. The observer is
		// registered only when init runs here.
		if (SDKCoreHelper.getConnectState() != ECDevice.ECConnectState.CONNECT_SUCCESS && !SDKCoreHelper.isKickOff()) {
			SDKCoreHelper.init(VallaLixApplication.getInstance(),ECInitParams.LoginMode.FORCE_LOGIN);// 初始化并登陆
			IMessageSqlManager.registerMsgObserver(this);//注册消息变化监听
		} 
	}

	@Override
	protected BaseListAdapter<StudioInfo> createAdapter() {

		return new StudioAdapter(mContext);
	}

	@Override
	protected ArrayList<StudioInfo> loadDatas() {
		
		StudioListTask task = new StudioListTask();
		
		// Requests page getPageIndex() with PAGE_SIZE items.
		StudioListTask.StudioListTaskRespone respone = task.request(2, "", getPageIndex(), PAGE_SIZE);
		if (respone!=null&&respone.isOk()) {//读数据成功
			// The fallback applies only to an empty first page. For example, page 0 with 0 studios
			// returns the recommended list, while page 2 with 0 studios returns the empty list.
			if(getPageIndex() == 0 && respone.getStudioList().size() == 0){
				respone = task.requestRecommed(2, "", getPageIndex(), PAGE_SIZE);
				if (respone!=null&&respone.isOk()) {//读数据成功
					return respone.getStudioList();
				}
			}else{
				return respone.getStudioList();
			}
		}
		// Null when a response is null or not ok, including a failed fallback request.
		return null;
	}

	@Override
	public void setupActions(List<String> actions) { //注册广播事件
		super.setupActions(actions);
		
		actions.add("com.yuntongxun.Intent_Action_SDK_CONNECT"); //联网
		actions.add("com.yuntongxun.ecdemo_sync_message"); //同步消息
		actions.add("com.yuntongxun.Intent_ACTION_KICK_OFF");//被踢
		actions.add("action_got_userinfo"); //获取云通信用户信息
		actions.add("action_join_studio_succeed"); //已加入圈子
	}

	@Override
	public void handleBroadcast(Context context, Intent intent) {
		super.handleBroadcast(context, intent);
		if ("com.yuntongxun.Intent_Action_SDK_CONNECT".equals(intent.getAction())) {
			checkOffineMessage();
		} else if ("com.yuntongxun.ecdemo_sync_message".equals(intent
				.getAction())) {
			showToast("离线消息同步成功");
		} else if ("com.yuntongxun.Intent_ACTION_KICK_OFF".equals(intent
				.getAction())) {
			String tips = intent.getStringExtra("kickoffText");
			// Logs out first, then shows the tip from the "kickoffText" extra.
			UserManager.logout();//退出
			showToast(tips);
		}else if ("action_join_studio_succeed".equals(intent.getAction())) {
			reLoadData();
		}
		
	}

	@Override
	protected View getFooterView() {
		return null;
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		case MSG_BACK_LOGIN_YUN_TONG_XUN:
			loginYunTongXun();
			break;
		case R.id.StudioFragment_reTryConnect:
			reTryConnect();
			break;
		}
	}

	@Override
	protected int findLayoutId() {
		return R.layout.common_listview;
	}
	
	@Override
	protected void onListItemClick(StudioInfo info) {
		super.onListItemClick(info);
		final StudioInfo studioInfo = info;
		// Taps are ignored while there is no client user.
		if (null == CCPAppManager.getClientUser()) {
			return;
		}
		
		// Taps are refused with a toast while offline messages are still syncing.
		if(IMChattingHelper.isSyncOffline()) {
			showToast("正在同步消息");
			return;
		}
		
		String studioId = studioInfo.getStudioId();
		// r stays -1 (open the item) unless the id is exactly "-1", which sets it to 0 so the tap
		// does nothing.
		int r = -1;
		/**studioId 为 -1 的项不处理**/
		switch (studioId.hashCode()) {
		
		// 1444 is "-1".hashCode() (45*31+49); the equals check rules out other ids that share that
		// hash.
		case 1444:
			if (studioId.equals("-1")) {
				r = 0;
			}
			break;
		default:
			break;
		}

		switch (r) {
		case -1:
			// A non-zero status opens the apply screen with the studio info; status 0 reconnects
			// and opens the chat.
			if (studioInfo.getStatus()!=0){   	
					Intent intent = new Intent(getActivity(),ApplyStudioActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("mStudioInfo", studioInfo);
					intent.putExtras(bundle);
					startActivity(intent);
			} else { // 登陆聊天
				this.reTryConnect();
				CCPAppManager.startChattingAction(getActivity(), studioInfo);
			}
			break;
		}
	}

	private void checkOffineMessage() {

	}

	@Override
	public void onChanged(String sessionId) {
		// onChanged can arrive before the adapter exists, so a null adapter is skipped.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	
}
