/*
 * Shows the user's discussion groups (chat-room studios) and connects the list to the
 * com.yuntongxun IM SDK. loadDatas fetches the user's own chat rooms and, when the first page is
 * empty, falls back to recommended rooms. Otherwise it stores the rooms' group ids in the host
 * activity's intent and asks the activity to count unread messages. onResume posts background
 * messages that reconnect the SDK and, for a logged-in user, log in to the IM. That login
 * registers this fragment as a message observer, which onDetach removes; onChanged then refreshes
 * rows. Broadcasts cover SDK connection, offline-sync completion, forced logout and joining a
 * studio.
 */
package com.ixbelor.shanshanpendi.r4.studio.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.r4.studio.adapter.StudioAdapter;
import com.ixbelor.shanshanpendi.r4.studio.entity.StudioInfo;
import com.ixbelor.shanshanpendi.r4.studio.protocol.ChatRoomHelper;
import com.ixbelor.shanshanpendi.ui.activity.ApplyStudioActivity;
import com.ixbelor.shanshanpendi.ui.activity.LoginActivity;
import com.ixbelor.shanshanpendi.ui.activity.SearchStudioActivity;
import com.ixbelor.framework.utils.LogUtil;
import com.ixbelor.framework.utils.NetWorkUtil;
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

import java.util.List;

/**
 * 讨论组界面
 */
public class StudioFragment extends BaseListFragment<StudioInfo> implements View.OnClickListener,
        OnMessageChange {

    private LinearLayout llSearch;
    private RelativeLayout tv_loading_tips;
    public static StudioFragment newInstance() {
        return new StudioFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initEvent();
        // The list is fetched here, once per view; onResume only redraws rows that are already
        // loaded.
        reLoadData();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with registerMsgObserver in loginYunTongXun, so onChanged stops being called once
        // the fragment is detached.
        IMessageSqlManager.unregisterMsgObserver(this);
    }

    @Override
    public void onResume() {
        LogUtil.w("onResume", "----------------------------------StudioFragment-----------------------------------------");
        super.onResume();
        if (!NetWorkUtil.isNetworkAvailable(VallaLixApplication.getContext())) {
            showToast("网络异常");
            return;
        }
        // Any exception from these calls is caught and dropped, so resume still completes.
        try {
            // Reconnect and IM login both run on the background handler, not the UI thread.
            sendEmptyBackgroundMessage(R.id.StudioFragment_reTryConnect);
            if (mAdapter.getDatas() != null && mAdapter.getDatas().size() > 0) {
                mAdapter.notifyDataSetChanged();
            }

            if (UserManager.checkLogin()) {
                sendEmptyBackgroundMessage(MSG_BACK_LOGIN_YUN_TONG_XUN);
            }
        } catch (Exception e) {
        }
    }

    private void initView(View v) {
        llSearch = (LinearLayout) v.findViewById(R.id.ll_search);
        tv_loading_tips = (RelativeLayout) v.findViewById(R.id.loading_layout);
        // The loading layout is hidden from the start.
        tv_loading_tips.setVisibility(View.GONE);
    }

    private void initEvent() {
        llSearch.setOnClickListener(this);
    }

    /**
     * reTry connect to CCP server
     *
     */
    private void reTryConnect() {
        ECDevice.ECConnectState connect = SDKCoreHelper.getConnectState();
        // The SDK is re-initialised only when the connection failed or has no state yet;
        // connecting or connected states are left alone.
        if (connect == ECDevice.ECConnectState.CONNECT_FAILED || connect == null) {
            SDKCoreHelper.init(VallaLixApplication.getInstance(),
                    ECInitParams.LoginMode.FORCE_LOGIN);
        }
    }

    /**
     * 向容联服务器注册当前用户
     */
    private void loginYunTongXun() {
        // Forces an SDK login only when not connected and not kicked off, so a session ended by a
        // login elsewhere is not quietly restored here.
        if (SDKCoreHelper.getConnectState() != ECDevice.ECConnectState.CONNECT_SUCCESS) {
            if (!SDKCoreHelper.isKickOff()) {
                SDKCoreHelper.init(VallaLixApplication.getInstance(),
                        ECInitParams.LoginMode.FORCE_LOGIN);
            }
        }

        // The nickname and user id are pushed whether or not the init above has finished; the
        // callback only logs the result.
        PersonInfo personInfo = new PersonInfo();
        personInfo.setUserId(UserManager.getUserId());
        personInfo.setNickName(UserManager.getRealName());

        ECDevice.setPersonInfo(personInfo, new ECDevice.OnSetPersonInfoListener() {
            @Override
            public void onSetPersonInfoComplete(ECError error, int statusCode) {
                LogUtil.d("ECDevice.setPersonInfo", error.errorMsg);
            }
        });
        // Registering makes the SDK message store call onChanged; onDetach undoes it.
        IMessageSqlManager.registerMsgObserver(this);
    }

    private static final int MSG_BACK_LOGIN_YUN_TONG_XUN = 0x11;

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_search:
                Intent intent = new Intent(getActivity(), SearchStudioActivity.class);
                startActivity(intent);
                break;
        }

    }


    @Override
    protected void onListItemClick(StudioInfo info) {
        super.onListItemClick(info);
        // Taps are ignored until the IM client user exists.
        if (CCPAppManager.getClientUser() == null) {
            return;
        }

        // 检查同步状态
        if (IMChattingHelper.isSyncOffline()) {
            showToast("正在同步消息");
            return;
        }
        // Studio id "-1" does nothing and "1" opens search. Any other studio that has status 0 and
        // isJoin non-zero opens its chat after a reconnect attempt. Every other case opens the
        // apply screen with the studio serialised under "mStudioInfo".
        switch (info.getStudioId()) {
            case "-1":
                break;
            case "1":
                Intent intent = new Intent(getActivity(), SearchStudioActivity.class);
                startActivity(intent);
                break;
            default:
                if (info.getStatus() == 0 && info.getIsJoin() != 0) {
                    reTryConnect();// 尝试重连
                    CCPAppManager.startChattingAction(getActivity(), info);
                }else {
                    Intent applyIntent = new Intent(getActivity(), ApplyStudioActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("mStudioInfo", info);
                    applyIntent.putExtras(bundle);
                    startActivity(applyIntent);
                }
                break;
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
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

        ChatRoomHelper helper = new ChatRoomHelper();

        Bundle params=new Bundle();
        // Size is fixed at "1000" rather than a page size, so one request normally returns all of
        // the user's rooms.
        params.putString("flag","2");
        params.putString("key","");
        params.putString("page",String.valueOf(getPageIndex()));
        params.putString("size","1000");
        params.putString("studiotype",ChatRoomHelper.STUDIO_TYPE_CHATROOM);
        helper.setInterfaceType(ChatRoomHelper.ACTION_TYPE.IFT_GET_MY_CHATROOM);
        helper.setChatRoomRang(ChatRoomHelper.FLAG_MY_STUDIO);


        BaseHttpResponse response = helper.getChatList(params);

        if (response != null && response.isOk()) {


            // The fallback reuses the same params and returns the recommended list as is, without
            // building the group-id string or asking for unread counts.
            if(getPageIndex()==0&&response.getList().size()==0){//没有讨论组，显示推荐讨论组
                helper.setChatRoomRang(ChatRoomHelper.FLAG_ALL_STUDIO);
                helper.setInterfaceType(ChatRoomHelper.ACTION_TYPE.IFT_GET_RECOMMAND_CHATROOM);
                response = helper.getRecommandList(params);
                if (response != null && response.isOk()) {
                    return (List<StudioInfo>) response.getList();
                }else{
                    return null;
                }
            }

            // Builds a quoted, comma-separated id list, skipping rooms with a null or empty group
            // id. For ids a and b the buffer is 'a','b', and the trailing comma is cut, giving
            // 'a','b'; with no ids the extra is "". The extra is set before the unread-count
            // message is sent to the activity.
            StringBuffer studioIdArra=new StringBuffer();
            for(StudioInfo info:(List<StudioInfo>)response.getList()){
                if(info.getRongGroupId()!=null &&!info.getRongGroupId().isEmpty()){
                    studioIdArra.append("'");
                    studioIdArra.append(info.getRongGroupId());
                    studioIdArra.append("',");
                }
            }
            // 去掉末尾的逗号
            getActivity().getIntent().putExtra("RongGroupIdStr", studioIdArra.length() > 0 ? studioIdArra.toString().substring(0, studioIdArra.length()-1) : "");

            ((BaseTitleFragmentActivity)getActivity()).sendEmptyBackgroundMessage(R.id.MainActivity_unread_count);
            return (List<StudioInfo>) response.getList();
        }
        return null;
    }

    @Override
    protected BaseListAdapter<StudioInfo> createAdapter() {
        return new StudioAdapter(mContext);
    }

    @Override
    protected int findLayoutId() {
        return R.layout.fragment_studio_view;
    }

    @Override
    protected View getFooterView() {
        return null;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void setupActions(List<String> actions) {
        super.setupActions(actions);
        // SDK connect, offline sync, kick-off and join-success each have a branch in
        // handleBroadcast; "action_got_userinfo" has none in this class.
        actions.add("com.yuntongxun.Intent_Action_SDK_CONNECT");
        actions.add("com.yuntongxun.ecdemo_sync_message"); // 离线消息拉取监听广播
        actions.add("com.yuntongxun.Intent_ACTION_KICK_OFF");
        actions.add("action_got_userinfo");
        actions.add("action_join_studio_succeed");
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
        if ("com.yuntongxun.Intent_Action_SDK_CONNECT".equals(intent.getAction())) {
            checkOffineMessage();
        } else if ("com.yuntongxun.ecdemo_sync_message".equals(intent.getAction())) {
            showToast("离线消息同步成功");
        } else if ("com.yuntongxun.Intent_ACTION_KICK_OFF".equals(intent.getAction())) {
            // The dialog is shown on VallaLixApplication.currentActivity and cannot be cancelled,
            // so the user must confirm.
            String text = intent.getStringExtra("kickoffText");
            // 强制下线
            ECAlertDialog buildAlert = ECAlertDialog.buildAlert(
                    VallaLixApplication.currentActivity, text, getString(R.string.dialog_btn_confim),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Logout goes ahead only when "appOffline" is unset or false. It
                            // cancels notifications, uninitialises the SDK, opens login with
                            // CLEAR_TOP, finishes the activity and kills the process.
                            if (VallaLixApplication.getValue("appOffline") == null
                                    || Boolean.FALSE == (Boolean) VallaLixApplication.getValue("appOffline")) {
                                ECNotificationManager.getInstance().forceCancelNotification();
                                //真正断开 不接收Push
                                ECDevice.unInitial();
                                Intent intentLogin = new Intent(getActivity(), LoginActivity.class);
                                intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intentLogin);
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
            // Reloads so that a newly joined studio shows in the list.
            reLoadData();
        }
    }

    private void checkOffineMessage() {
    }


    @Override
    public void onChanged(String sessionId) {
        // 刷新列表中的显示
        if (mAdapter != null ) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
