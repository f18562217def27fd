/*
 * Shows the user's conversation list as StudioInfo rows. These are joined chat rooms (or
 * recommended ones when the first page is empty), one row per visit record, and up to three system
 * rows for notices and join-request checks. Tapping a row routes by its kind to a notice list,
 * visit details, the chat screen or the join-application screen. After each resume the background
 * handler retries the messaging SDK connection and, when logged in, completes the login and
 * registers this fragment for local message changes and push notifications; onDetach unregisters
 * both. Broadcasts trigger reloads or, on a kick-off, a blocking dialog that leads back to login.
 */
package com.ixbelor.shanshanpendi.r4.ecdemo.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.Actions;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.entity.Messageannouncement;
import com.ixbelor.shanshanpendi.entity.UserInfo;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.MainTask;
import com.ixbelor.shanshanpendi.r4.ecdemo.adapter.AdapterDtocSessionCenter;
import com.ixbelor.shanshanpendi.r4.studio.activity.ActivityVisitInfo;
import com.ixbelor.shanshanpendi.r4.studio.adapter.VisitHelper;
import com.ixbelor.shanshanpendi.r4.studio.entity.StudioInfo;
import com.ixbelor.shanshanpendi.r4.studio.entity.VisitInfo;
import com.ixbelor.shanshanpendi.r4.studio.protocol.ChatRoomHelper;
import com.ixbelor.shanshanpendi.ui.activity.ApplyStudioActivity;
import com.ixbelor.shanshanpendi.ui.activity.LoginActivity;
import com.ixbelor.shanshanpendi.ui.activity.MainActivity;
import com.ixbelor.shanshanpendi.ui.activity.MessageListActivity;
import com.ixbelor.shanshanpendi.ui.activity.NoticesListActivity;
import com.ixbelor.shanshanpendi.ui.activity.SearchStudioActivity;
import com.solrovo.umeng.OnUmengNotificationCome;
import com.solrovo.umeng.UmengNotificationServable;
import com.ixbelor.framework.utils.LogUtil;
import com.umeng.message.entity.UMessage;
import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.common.dialog.ECAlertDialog;
import com.yuntongxun.ecdemo.common.utils.ECNotificationManager;
import com.yuntongxun.ecdemo.storage.IMessageSqlManager;
import com.yuntongxun.ecdemo.storage.OnMessageChange;
import com.yuntongxun.ecdemo.ui.SDKCoreHelper;
import com.yuntongxun.ecdemo.ui.chatting.IMChattingHelper;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.ecsdk.PersonInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 组聊  单聊
 *
 */
public class FragmentDtocSessionCenter extends BaseListFragment<StudioInfo>
		implements View.OnClickListener,OnMessageChange,OnUmengNotificationCome{

	/**
	 * Loading overlay from the layout; hidden in initView and not shown again here.
	 */
	private RelativeLayout tv_loading_tips;

	/**
	 * Search entry; a tap opens the studio search screen.
	 */
	private LinearLayout llSearch;

	/**
	 * Background message code for the login step; the retry step uses the resource id
	 * R.id.StudioFragment_reTryConnect instead.
	 */
	private final static int MSG_BACK_LOGIN_YUN_TONG_XUN = 17;
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	
	}
	 
 
	@Override
	protected int findLayoutId() {
		return R.layout.common_listview_white_normal;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		initEvent();
	}
 

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// Becoming visible only redraws rows that are already loaded and does not fetch again;
			// an empty or missing adapter is skipped.
			if (mAdapter != null && mAdapter.getCount() > 0) {
				mAdapter.notifyDataSetChanged();
			}
		}
	}

 
	@Override
	public void onDetach() {
		super.onDetach();
		// Undoes the two registrations made in loginYunTongXun.
		IMessageSqlManager.unregisterMsgObserver(this);
		UmengNotificationServable.getInstand().removeObject(this);
	}
 

	public void onResume() {
		super.onResume();
		// The list is refetched on every resume, and both SDK steps are then queued to the
		// background handler rather than run on the UI thread.
		reLoadData();
		sendEmptyBackgroundMessage(R.id.StudioFragment_reTryConnect);
		if (UserManager.checkLogin()) {
			// The SDK login and the observer registration are skipped for a user who is not logged
			// in, though the connection retry above is still queued.
			sendEmptyBackgroundMessage(MSG_BACK_LOGIN_YUN_TONG_XUN);
		}
	}

	private void initView(View view) {
		llSearch = (LinearLayout) view.findViewById(R.id.ll_search);
		tv_loading_tips = (RelativeLayout) view
				.findViewById(R.id.loading_layout);
		tv_loading_tips.setVisibility(View.GONE);
	}

	private void initEvent() {
		llSearch.setOnClickListener(this);
	}

	private void reTryConnect() {
		 
		ECDevice.ECConnectState status = SDKCoreHelper.getConnectState();
		// Re-initialises with FORCE_LOGIN only when the state is unknown (null) or CONNECT_FAILED;
		// a connecting or connected SDK is left alone.
		if (status == null||
				status == ECDevice.ECConnectState.CONNECT_FAILED ){
			SDKCoreHelper.init(VallaLixApplication.getInstance(),
					ECInitParams.LoginMode.FORCE_LOGIN);
		}
	}

	private void loginYunTongXun() {
	 
		if (SDKCoreHelper.getConnectState() != ECDevice.ECConnectState.CONNECT_SUCCESS) {
			// 账号异地登陆
			if (!SDKCoreHelper.isKickOff()) {
				SDKCoreHelper.init(VallaLixApplication.getInstance(),
						ECInitParams.LoginMode.FORCE_LOGIN);

			}
		}
		// Publishes the current user's id and real name to the SDK; the callback only logs the
		// error message it receives.
		PersonInfo info = new PersonInfo();
		info.setUserId(UserManager.getUserId());
		info.setNickName(UserManager.getRealName());
		ECDevice.setPersonInfo(info, new ECDevice.OnSetPersonInfoListener() {

			@Override
			public void onSetPersonInfoComplete(ECError error, int version) {
				LogUtil.d("ECDevice.setPersonInfo", error.errorMsg);
			}
		});
		// From here on onChanged and the push callbacks below start firing for this fragment.
		IMessageSqlManager.registerMsgObserver(this);
		UmengNotificationServable.getInstand().register(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_search:
			startActivity(new Intent(getActivity(), SearchStudioActivity.class));
			break;
 		}
	}

	@Override
	protected void onListItemClick(final StudioInfo data) {

		super.onListItemClick(data);

		// 通知公告
		if (data.getStudioId().contains("message-")) {
			if (data.getStudioId().equals("message-1")) {
				startActivity(new Intent(getActivity(),
						NoticesListActivity.class));
			} else if (data.getStudioId().equals("message-2")) {
				//群聊验证
				Intent i=new Intent(getActivity(), com.ixbelor.shanshanpendi.ui.activity.MessageListActivity.class);
				i.putExtra("applytype", "chatroom");
				startActivity(i);
			} else if (data.getStudioId().equals("message-3")) {
				//工作室验证
				Intent i=new Intent(getActivity(), com.ixbelor.shanshanpendi.ui.activity.MessageListActivity.class);
				i.putExtra("applytype", "workroom");
				startActivity(i);
			}
			return;
		}
		// Only visit rows built in loadDatas hold a VisitInfo object; studio rows reach the checks
		// further down.
		if (data.getObject() != null) {
			com.ixbelor.shanshanpendi.r4.studio.entity.VisitInfo visitTmpInfo = (com.ixbelor.shanshanpendi.r4.studio.entity.VisitInfo) data
					.getObject();
			// "active" opens the visit for a reply (flag "0"), "talking" opens the chat, and any
			// other status opens the visit read-only (flag "1").
			if (visitTmpInfo.getRecordstatus().equals("active")) {
				// 前往访问
				Intent intent = new Intent(getActivity(),
						ActivityVisitInfo.class);
				intent.putExtra("visit_module", visitTmpInfo);
				intent.putExtra("flag", "0");// 0 需要回复
				startActivity(intent);
			} else if (visitTmpInfo.getRecordstatus().equals("talking")) {
				CCPAppManager.startDtocChattingAction(getActivity(),
						visitTmpInfo);
			} else {
				// 已经回复
				Intent intent = new Intent(getActivity(),
						ActivityVisitInfo.class);
				intent.putExtra("visit_module", visitTmpInfo);
				intent.putExtra("flag", "1");// 1 已经回复
				startActivity(intent);
			}
			return;
		}
		// Studio rows need a logged-in chat client and finished offline sync before any
		// navigation.
		if (CCPAppManager.getClientUser() == null)
			return;
		if (IMChattingHelper.isSyncOffline()) {
			showToast("正在同步消息");
			return;
		}
		// "1" is the placeholder row added when the list is empty and leads to search; "-1" does
		// nothing.
		switch (data.getStudioId()) {
		case "-1":
			break;
		case "1":
			startActivity(new Intent(getActivity(), SearchStudioActivity.class));
			return;
		default:
			// Only a studio with status 0 that the user has joined opens a chat, after a
			// connection retry; unjoined or non-zero-status studios open the application screen
			// with the row serialized as "mStudioInfo".
			if (data.getStatus() == 0) {
				if(data.getIsJoin()==0){
					Intent intent = new Intent(getActivity(),
							ApplyStudioActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("mStudioInfo", data);
					intent.putExtras(bundle);
					startActivity(intent);
				}else{
					reTryConnect();
					CCPAppManager.startDtocChattingAction(getActivity(), data);
				}
			} else {
				Intent intent = new Intent(getActivity(),
						ApplyStudioActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("mStudioInfo", data);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		}
	}
	
	@Override
	public void setupActions(List<String> actions) {
		super.setupActions(actions);
		// The SDK connect, offline-sync and kick-off actions, the join-success action and the
		// reload action are the ones handleBroadcast answers.
		actions.add("com.yuntongxun.Intent_Action_SDK_CONNECT");
		actions.add("com.yuntongxun.ecdemo_sync_message");
		actions.add("com.yuntongxun.Intent_ACTION_KICK_OFF");
		actions.add("action_got_userinfo");
		actions.add("action_join_studio_succeed");
		actions.add(Actions.ActionEnum.FragmentSessionCenter_reload.name());
	}

	@Override
	public void handleBroadcast(Context context, Intent intent) {
		super.handleBroadcast(context, intent);
		
		if ("com.yuntongxun.Intent_Action_SDK_CONNECT".equals(intent.getAction())) {
			checkOffineMessage();
		}else if ("com.yuntongxun.ecdemo_sync_message".equals(intent.getAction())) {
			showToast("离线消息同步成功");
		}else if ("com.yuntongxun.Intent_ACTION_KICK_OFF".equals(intent.getAction())) {
			//当前处于登陆状态 被踢下线
			String text = intent.getStringExtra("kickoffText");
			// The dialog cannot be cancelled or dismissed by an outside touch, so the confirm
			// button is the only way out.
			ECAlertDialog buildAlert = ECAlertDialog.buildAlert(
					VallaLixApplication.currentActivity, text, getString(R.string.dialog_btn_confim),
					new DialogInterface.OnClickListener() {  
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The logout runs only when the app-level "appOffline" value is absent
							// or FALSE. It then clears notifications, shuts down the SDK, opens
							// login above a cleared stack and ends the process.
							if(VallaLixApplication.getValue("appOffline")==null 
									||Boolean.FALSE==(Boolean)VallaLixApplication.getValue("appOffline"))
							{								
								// 取消通知
								ECNotificationManager.getInstance().forceCancelNotification();
								// 注销SDK
								ECDevice.unInitial();
								// 打开登录界面
								Intent intent = new Intent(getActivity(), LoginActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								getActivity().finish();
								android.os.Process.killProcess(android.os.Process.myPid());
							}
						}
					});
			buildAlert.setTitle("异地登陆");
			buildAlert.setCanceledOnTouchOutside(false);
			buildAlert.setCancelable(false);
			buildAlert.show();
		} else if ("action_join_studio_succeed".equals(intent.getAction())) {
			reLoadData();
		} else if (intent.getAction().equals(
				Actions.ActionEnum.FragmentSessionCenter_reload.name())) {
			reLoadData();
		}
		
	}
	
	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		// Both SDK steps run here, on the background handler thread, keeping SDK init off the UI
		// thread.
		switch (msg.what) {
		case R.id.StudioFragment_reTryConnect:
			reTryConnect();
			break;
		case MSG_BACK_LOGIN_YUN_TONG_XUN:
			loginYunTongXun();
			break;
		}
	}
	@Override
	protected List<StudioInfo> loadDatas() {
		
		// The result is built in three parts: chat rooms, visit rows, then system rows. Each
		// network part has its own try block, so a failure in one keeps the rows the other
		// produced.
		List<StudioInfo> studioInfoList = new ArrayList<StudioInfo>();
		
		// Quoted, comma-separated ids of joined rooms and visits; the sentinel entry keeps the
		// string non-empty. Example: the sentinel plus studio "12" builds
		// 'just_make_not_empty','12', with a trailing comma that is trimmed below.
		StringBuffer isJoinRongGroupIds=new StringBuffer();
		isJoinRongGroupIds.append('\'');
		isJoinRongGroupIds.append("just_make_not_empty");
		isJoinRongGroupIds.append('\'').append(',');
		
		try {


			ChatRoomHelper helper = new ChatRoomHelper();
			Bundle args = new Bundle();
			args.putString("flag", "2");
			args.putString("key", "");
			args.putString("page", String.valueOf(getPageIndex()));
			// A page size of 1000 fetches effectively all rooms in one request.
			args.putString("size","1000");
			args.putString("studiotype", ChatRoomHelper.STUDIO_TYPE_CHATROOM);
			helper.setInterfaceType(ChatRoomHelper.ACTION_TYPE.IFT_GET_MY_CHATROOM);
			helper.setChatRoomRang(ChatRoomHelper.FLAG_MY_STUDIO);
			BaseHttpResponse response = helper.getChatList(args);
			if (response != null && response.isOk()) {

				// Only an empty first page falls back to the recommended list, which queries all
				// studios with the same args; an empty later page leaves the list empty.
				if (getPageIndex() == 0 && response.getList().size() == 0) {
					helper.setChatRoomRang(ChatRoomHelper.FLAG_ALL_STUDIO);

					helper.setInterfaceType(
							ChatRoomHelper.ACTION_TYPE.IFT_GET_RECOMMAND_CHATROOM);
					BaseHttpResponse rsp = helper.getRecommandList(args);
					if (rsp != null && rsp.isOk()) {

						studioInfoList = rsp.getList();
					}
				} else {
					studioInfoList = response.getList();
				}
			}
			// 过滤零聊

			Iterator<StudioInfo> iterator = studioInfoList.iterator();
			while (iterator.hasNext()) {
				StudioInfo info = iterator.next();
				// Rows with id "1" are dropped, since that id is reserved for the empty-list
				// placeholder added at the end.
				if (info.getStudioId().equals("1")) {
					iterator.remove();
				}
				else//工作室
				{
					// A room's studio id (not its group id) is recorded, and only when the room
					// has a non-empty group id.
					if (info.getRongGroupId()!=null&&!info.getRongGroupId().isEmpty()){
						isJoinRongGroupIds.append('\'');
						isJoinRongGroupIds.append(info.getStudioId());
						isJoinRongGroupIds.append('\'').append(',');
					}
				}
			}

 
		} catch (Exception e) {
			Log.e("FragmentDtocSessionCenter", "load chat rooms failed", e);
		}
		
		// 单聊
		try {
			VisitHelper helper = new VisitHelper();
			Bundle args = new Bundle();
			args.putString("page", String.valueOf(getPageIndex()));
			args.putString("size", String.valueOf(1000));
			// The action type is set through a static method, so it applies to VisitHelper as a
			// whole rather than to this instance.
			VisitHelper.setActionType(VisitHelper.ACTION_TYPE.STUDIO_GET_VISITED_LIST);
			BaseHttpResponse rsp = helper.getPendingVisit(args);
			if (rsp != null && rsp.isOk()) {
				List<VisitInfo> tmpPendingVisitList = rsp.getList();
				for (int i = 0; i < tmpPendingVisitList.size(); i++) {
					VisitInfo pendingVisitTmp = tmpPendingVisitList.get(i);
					// Visits without a user are logged and skipped, because the row's name, logo
					// and group id all come from that user.
					if (pendingVisitTmp.getUser() == null) {
						Log.e("FragmentDtocSessionCenter", "visit record without user: " + pendingVisitTmp.getVisitid());
						continue;
					}
					// 单独会话
					StudioInfo tmpInfo = new StudioInfo();
					UserInfo p = new UserInfo();
					p.setProfessionalTitle("");
					// The name reads realname | gender | age, e.g. "Li | <male label> | 30 <age
					// unit>". A gender that is null or not "M" in any case gets the female label.
					p.setChineseName((new StringBuffer())
							.append(pendingVisitTmp.getUser().getRealname())
							.append("  |  ")
							.append(pendingVisitTmp.getGender() == null
									|| !pendingVisitTmp.getGender()
											.toUpperCase().equals("M") ? getString(R.string.lab_famale) : getString(R.string.lab_male) )
							.append("  |  ")
							.append(pendingVisitTmp.getAges() + " " + mContext.getResources().getString(R.string.lab_ageunit))
							.toString());
					p.setCompany("咨询日期："
							+ pendingVisitTmp.getReplytime());
					tmpInfo.setUserInfo(p);
					String logoUrl = pendingVisitTmp.getUser().getHeadportrait();
					// A relative portrait path gets BASE_URL prepended; a null path stays null.
					if( logoUrl != null && !logoUrl.contains(UrlManager.BASE_URL) ) 
					{
						logoUrl = UrlManager.BASE_URL + logoUrl;
					}
					tmpInfo.setLogoUrl(logoUrl);
					tmpInfo.setStudioName(pendingVisitTmp.getVisitcontent()); // 访问标题
					// For visit rows the group id holds the visiting user's id and the studio id
					// holds the visit id.
					tmpInfo.setRongGroupId(pendingVisitTmp.getUser().getId()); // 用户编码
					tmpInfo.setStudioId(pendingVisitTmp.getVisitid()); // 访问记录码
					tmpInfo.setRecordstatus(pendingVisitTmp.getRecordstatus());
					// Visit rows count as joined so they are treated like open conversations.
					tmpInfo.setIsJoin(1);
					tmpInfo.setObject(pendingVisitTmp);
					tmpInfo.setModifydate(pendingVisitTmp.getModifydate());

					isJoinRongGroupIds.append('\'');
					isJoinRongGroupIds.append(tmpInfo.getStudioId());
					isJoinRongGroupIds.append('\'').append(',');

					studioInfoList.add(tmpInfo);
				}
			}

		} catch (Exception e) {
			Log.e("FragmentDtocSessionCenter", "load visit list failed", e);
		}

		// Writes the id list, minus its trailing comma, as "RongGroupIdStr" on MainActivity's
		// intent. It then asks the host activity to recount unread messages in the background.
		if(isJoinRongGroupIds.length()>0){
			Intent intent=((MainActivity)VallaLixApplication.getInstance().mapActivity.get(
					MainActivity.class.getSimpleName())).getIntent();
			intent.putExtra("RongGroupIdStr",isJoinRongGroupIds.toString()
                    .substring(0,isJoinRongGroupIds.length()-1));

			((BaseTitleFragmentActivity)getActivity()).
					sendEmptyBackgroundMessage(R.id.MainActivity_unread_count);
		}
		//加入 通知公告
		StudioInfo tmpInfoGonggao = new StudioInfo();
		StudioInfo tmpInfoDialog2 = new StudioInfo();
		StudioInfo tmpInfoDialog3 = new StudioInfo();
		MainTask mt=new MainTask();
		// The announcement summary is fetched outside any try block, after both list parts.
		Messageannouncement mann = mt.request().getMessageannouncement();
		if(mann!=null){
			if (mann.getNotices() != null) {
				tmpInfoGonggao.setStudioId("message-1");
				tmpInfoGonggao.setStudioName("通知公告");
				tmpInfoGonggao.setDesc(mann.getNotices().getTitle());
				tmpInfoGonggao.setCreateTime(mann.getNotices().getCreatedate());
				// The logo field holds a drawable resource id as a string, not a URL.
				tmpInfoGonggao.setLogoUrl(String.valueOf(R.drawable.ico_0x4));
				// Marked "y" only when the count is non-empty and parses to a number above zero,
				// e.g. "3"; "0" or an empty or null count gives "n".
				if (mann.getNoticeUnreadCount()!=null
						&& !mann.getNoticeUnreadCount().isEmpty()
						&&Integer.parseInt(mann.getNoticeUnreadCount())>0) {
					tmpInfoGonggao.setObject("y");// 有未读
				} else {
					tmpInfoGonggao.setObject("n");
				}
				tmpInfoGonggao.setModifydate(mann.getNotices().getModifydate());
				studioInfoList.add(tmpInfoGonggao);
			}
			if (mann.getMessagestatusCharroom() != null) {
				tmpInfoDialog2.setStudioName("交流群验证");
				tmpInfoDialog2.setStudioId("message-2");
				tmpInfoDialog2.setDesc(mann.getMessagestatusCharroom().getTitle());
				tmpInfoDialog2.setCreateTime(mann.getMessagestatusCharroom().getCreatetime());
				tmpInfoDialog2.setLogoUrl(String.valueOf(R.drawable.ico_0x5));
				if (mann.getMessageCharroomUnReadCount()!=null
						&&!mann.getMessageCharroomUnReadCount().isEmpty()
						&&Integer.parseInt(mann.getMessageCharroomUnReadCount())>0) {
					tmpInfoDialog2.setObject("y");// 有未读
				} else {
					tmpInfoDialog2.setObject("n");
				}
				tmpInfoDialog2.setModifydate(mann.getMessagestatusCharroom().
						getCreatetime());
				studioInfoList.add(tmpInfoDialog2);

			}
			if (mann.getMessagestatusWorkroom() != null) {
				tmpInfoDialog3.setStudioName("工作室验证");
				tmpInfoDialog3.setStudioId("message-3");
				tmpInfoDialog3.setDesc(mann.getMessagestatusWorkroom().getTitle());
				tmpInfoDialog3.setCreateTime(mann.getMessagestatusWorkroom().getCreatetime());
				tmpInfoDialog3.setLogoUrl(String.valueOf(R.drawable.ico_0x12));
				if (mann.getMessageWrokroomUnReadCount() !=null
                        &&!mann.getMessageWrokroomUnReadCount().isEmpty()
                        &&Integer.parseInt(mann.getMessageWrokroomUnReadCount())>0) {
					tmpInfoDialog3.setObject("y");// 有未读
				} else {
					tmpInfoDialog3.setObject("n");
				}
				tmpInfoDialog3.setModifydate(mann.getMessagestatusWorkroom().
						getCreatetime());
				studioInfoList.add(tmpInfoDialog3);

			}
			// Placeholder id "1" is added only when the summary loaded and no row was produced;
			// onListItemClick sends it to search.
			if (studioInfoList!=null&&studioInfoList.size()==0){
				StudioInfo studioInfo = new StudioInfo();
				studioInfo.setStudioId("1");
				studioInfoList.add(studioInfo);

			}

		}

		return studioInfoList;
	}
 

	
	@Override
	protected BaseListAdapter<StudioInfo> createAdapter() {
		return new AdapterDtocSessionCenter(mContext);
	}

	@Override
	public void onChanged(String sessionId) {
		// Only redraws the current rows when local messages change; no refetch.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onVisit(UMessage msg) {
		reLoadData();
	}

	@Override
	public void onMessage(UMessage msg) {
		String content=msg.text;
		// Pushes without text or without a push-type extra are ignored.
		if (content==null||content.isEmpty()){
			return;
		}
		if (msg.extra==null||msg.extra.get(GlobalEnum.umeng_pushtype.getName())==null){
			return;
		}
		// Each push type updates only its matching system row in place, with the push text and an
		// unread flag, and stops at the first match. A type that matches no row leaves the list
		// unchanged, but it is still redrawn.
		String pushType=msg.extra.get(GlobalEnum.umeng_pushtype.getName()).toLowerCase();
		List<StudioInfo> list=this.mAdapter.getDatas();
		for (int i=0;i<list.size();i++){
			if (pushType.equals(GlobalEnum.umeng_joingroup.getName())){
				//交流群申请
				if (list.get(i).getStudioId().equals("message-2")){
					list.get(i).setDesc(content);
					list.get(i).setObject("y");
					break;
				}
			}else if (pushType.equals(GlobalEnum.umeng_joinstudio.getName())){
				//工作室申请
				if (list.get(i).getStudioId().equals("message-3")){
					list.get(i).setDesc(content);
					list.get(i).setObject("y");
					break;
				}
			}else if (pushType.equals(GlobalEnum.umeng_appnotice.getName())){
				//公告
				if (list.get(i).getStudioId().equals("message-1")){
					list.get(i).setDesc(content);
					list.get(i).setObject("y");
					break;
				}
			}
		}
		mAdapter.notifyDataSetChanged();

	}

    @Override
    protected View getFooterView() {
        // No footer is added to this list.
        return null;
    }

	private void checkOffineMessage() {
	}
}
