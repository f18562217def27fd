/*
 * Builds and drives the home session list, which merges three kinds of rows from one server call:
 * studios, visits recast as StudioInfo rows, and up to three fixed notice rows whose ids are
 * "message-1" to "message-3". loadDatas assembles the rows, and reLoadData runs it again on
 * resume, on the join and reload broadcasts, and on a visit push. onResume also queues background
 * work that reconnects the cloud-communication SDK and, for a logged-in user, logs in and
 * registers this fragment as message observer and push listener; onDetach removes both. Item
 * clicks route by studio id, attached object and record status, while pushes patch the notice rows
 * in place.
 */
package com.ixbelor.shanshanpendi.ui.fragment.r2;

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
import com.ixbelor.shanshanpendi.core.Actions;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.entity.Messageannouncement;
import com.ixbelor.shanshanpendi.entity.StudioInfo;
import com.ixbelor.shanshanpendi.entity.UserInfo;
import com.ixbelor.shanshanpendi.entity.UserModule;
import com.ixbelor.shanshanpendi.entity.VisitModule;
import com.ixbelor.shanshanpendi.entity.r4.MessageAggregateModule;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.r4.TaskMessageCenter;
import com.ixbelor.shanshanpendi.r4.studio.activity.ActivityVisitInfo;
import com.ixbelor.shanshanpendi.r4.studio.entity.VisitInfo;
import com.ixbelor.shanshanpendi.ui.activity.ApplyStudioActivity;
import com.ixbelor.shanshanpendi.ui.activity.LoginActivity;
import com.ixbelor.shanshanpendi.ui.activity.MessageListActivity;
import com.ixbelor.shanshanpendi.ui.activity.NoticesListActivity;
import com.ixbelor.shanshanpendi.ui.activity.SearchStudioActivity;
import com.ixbelor.shanshanpendi.ui.adapter.r2.AdapterSessionCenter;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.google.gson.Gson;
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页会话中心
 *
 */
public class FragmentSessionCenter extends BaseListFragment<StudioInfo> implements View.OnClickListener, OnMessageChange,
        OnUmengNotificationCome {

    /*UI*/
    private LinearLayout llSearch; // 搜索
    /**
     * Loading layout, hidden in initView and not shown again anywhere in this class.
     */
    private RelativeLayout tv_loading_tips;

    /*static final value*/

    private static final int MSG_BACK_LOGIN_YUN_TONG_XUN = 17;

    /**
     * initView must run before initEvent, because initEvent sets the click listener on llSearch,
     * which initView looks up.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initEvent();

    }

    /**
     * When the page becomes visible and already has rows, it only redraws them so the rows show
     * the adapter's current state; no reload is done here.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mAdapter != null && mAdapter.getCount() > 0) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Undoes the registrations made in loginYunTongXun; both removals run even if login never
     * happened.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        //退出时取消监听
        IMessageSqlManager.unregisterMsgObserver(this);
        UmengNotificationServable.getInstand().removeObject(this);

    }

    /**
     * Each resume reloads the list, then queues a connection retry; the SDK login, which also
     * registers the listeners, is queued only when UserManager.checkLogin reports a logged-in
     * user.
     */
    @Override
    public void onResume() {
        super.onResume();
        //重新载入数据
        reLoadData();
        sendEmptyBackgroundMessage(R.id.StudioFragment_reTryConnect);//先连接一下
        if (UserManager.checkLogin()) //先判断是否登录
        {
            sendEmptyBackgroundMessage(MSG_BACK_LOGIN_YUN_TONG_XUN);
        }

    }


    /**
     * The loading layout is hidden at once, so the list shows without a loading indicator.
     */
    private void initView(View view) {
        llSearch = (LinearLayout) view.findViewById(R.id.ll_search);
        tv_loading_tips = (RelativeLayout) view.findViewById(R.id.loading_layout);

        tv_loading_tips.setVisibility(View.GONE);

    }

    private void initEvent() {
        llSearch.setOnClickListener(this);
    }

    /**
     * Re-initialises the SDK with FORCE_LOGIN only when no connect state is known (null) or the
     * last attempt failed; other states are left alone.
     */
    private void reTryConnect() {
        ECDevice.ECConnectState connectState = SDKCoreHelper.getConnectState();
        if (connectState == null || connectState == ECDevice.ECConnectState.CONNECT_FAILED) {
            SDKCoreHelper.init(getActivity(), ECInitParams.LoginMode.FORCE_LOGIN);
        }

    }

    /**
     * Runs on every resume while logged in. Init is skipped when already connected, and also after
     * a kick-off, so a user logged in on another device is not forced back in from here.
     */
    private void loginYunTongXun() {
        //如果已经连接的话，则不需要重新登录
        if (SDKCoreHelper.getConnectState() != ECDevice.ECConnectState.CONNECT_SUCCESS && !SDKCoreHelper.isKickOff()) {
            SDKCoreHelper.init(getActivity(), ECInitParams.LoginMode.FORCE_LOGIN);//根据UserName重登
        }
        // Person info (user id and real name) is sent on every call, whether or not init ran.
        PersonInfo info = new PersonInfo();
        info.setUserId(UserManager.getUserId());
        info.setNickName(UserManager.getRealName());
        // The completion callback only logs the error message it receives.
        ECDevice.setPersonInfo(info, new ECDevice.OnSetPersonInfoListener() {
            @Override
            public void onSetPersonInfoComplete(ECError error, int type) {
                LogUtil.d("ECDevice.setPersonInfo", error.errorMsg);
            }
        });

        //在后面立刻接着监听一下，方便收信息
        IMessageSqlManager.registerMsgObserver(this);
        UmengNotificationServable.getInstand().register(this);
    }

    /**
     * Only the search bar is handled here; it opens the studio search screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_search:
                startActivity(new Intent(getActivity(), SearchStudioActivity.class));
                break;

        }
    }

    /**
     * Routing order matters: notice rows come first because they also carry a non-null object ("y"
     * or "n"), and casting that string to VisitInfo in the next branch would throw. Visit rows
     * come next, and plain studio rows come last.
     */
    @Override
    protected void onListItemClick(StudioInfo item) {
        super.onListItemClick(item);
        // For example "message-2" opens the message list with applytype "chatroom". Any other id
        // containing "message-" opens nothing and returns.
        if (item.getStudioId().contains("message-")) {
            if (item.getStudioId().equals("message-1")) {
                startActivity(new Intent(getActivity(), NoticesListActivity.class));

            } else if (item.getStudioId().equals("message-2")) {
                Intent intent = new Intent(getActivity(), MessageListActivity.class);
                intent.putExtra("applytype", "chatroom");
                startActivity(intent);

            } else if (item.getStudioId().equals("message-3")) {
                Intent intent = new Intent(getActivity(), MessageListActivity.class);
                intent.putExtra("applytype", "workroom");
                startActivity(intent);
            }

            return;
        }

        // Only visit rows built in loadDatas attach a VisitInfo as their object.
        if (item.getObject() != null) {
            VisitInfo visitInfo = (VisitInfo) item.getObject();
            // "active" opens visit details with flag "0", "talking" opens a chat, and any other
            // status opens details with flag "1".
            if (visitInfo.getRecordstatus().equals("active")) {
                Intent intent = new Intent(getActivity(), ActivityVisitInfo.class);
                intent.putExtra("visit_module", visitInfo);
                intent.putExtra("flag", "0");
                startActivity(intent);

            } else if (visitInfo.getRecordstatus().equals("talking")) {
                reTryConnect();
                // When the receiver is another user, the chat needs a UserModule built from the
                // receiver's id and name. It also needs a VisitModule, filled by serialising
                // visitInfo to JSON with Gson and mapping the fields with JsonUtil.doObjToEntity.
                // A JSONException is printed and no chat opens.
                if (visitInfo.getReceiverid() != null && !visitInfo.getReceiverid().equals(UserManager.getUserId())) //加好友的地方
                {
                    try {
                        UserModule udata = new UserModule();
                        Gson gson = new Gson();
                        udata.setId(visitInfo.getReceiverid());
                        udata.setRealname(visitInfo.getReceivername());

                        VisitModule vdata = new VisitModule();
                        JSONObject json = new JSONObject(gson.toJson(visitInfo));
                        JsonUtil.doObjToEntity(vdata, json);
                        CCPAppManager.startChattingAction(getActivity(), udata, vdata);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else {
                    // A null receiver, or the current user as receiver, opens the doctor-side chat
                    // straight from the VisitInfo.
                    CCPAppManager.startChattingActionForDoctor(getActivity(), visitInfo); //如果是医生则不需要加好友
                }

            } else //finished
            {
                Intent intent = new Intent(getActivity(), ActivityVisitInfo.class);
                intent.putExtra("visit_module", visitInfo);
                intent.putExtra("flag", "1");
                startActivity(intent);
            }

            return;
        }

        // Studio rows need a chat client user; without one the click is ignored silently.
        if (CCPAppManager.getClientUser() == null) {
            return;
        }

        //历史未读消息同步期间
        if (IMChattingHelper.isSyncOffline()) {
            showToast("正在同步消息");
            return;
        }

        //进入工作室群聊
        switch (item.getStudioId()) {
            // "-1" rows do nothing; "1" is the placeholder row loadDatas adds when nothing else
            // loaded, and it opens search.
            case "-1": {//列表为空时推荐工作室
                break;
            }
            case "1": {//搜索工作室
                Intent intent = new Intent(getActivity(), SearchStudioActivity.class);
                startActivity(intent);
            }
            break;
            default:

                // Chat opens only for status 0 with a nonzero isJoin. For example status 0 with
                // isJoin 0, or any other status, goes to the apply page, which receives the row
                // serialised under "mStudioInfo".
                if (item.getStatus() == 0 && item.getIsJoin() != 0)  // 如果是申请状态 就进入聊天
                {
                    reTryConnect();
                    CCPAppManager.startChattingActionForDoc(getActivity(), item, false);
                } else
                //其它状态需要申请加入,到个人工作室申请页
                {

                    Intent intent = new Intent(getActivity(), ApplyStudioActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("mStudioInfo", item);
                    intent.putExtras(bundle);
                    startActivity(intent);

                    return;
                }

        }

    }

    /**
     * Broadcast actions this fragment listens for; handleBroadcast compares incoming actions
     * against these strings.
     */
    @Override
    public void setupActions(List<String> actions) {
        super.setupActions(actions);
        //网络变化
        actions.add("com.yuntongxun.Intent_Action_SDK_CONNECT");
        actions.add("com.yuntongxun.ecdemo_sync_message");

        actions.add("com.yuntongxun.Intent_ACTION_KICK_OFF");

        actions.add("action_got_userinfo");
        actions.add("action_join_studio_succeed");
        actions.add(Actions.ActionEnum.FragmentSessionCenter_reload.name());
    }

    /**
     * The SDK connect broadcast calls checkOffineMessage, which has an empty body here. The sync
     * broadcast only shows a toast, and the join and reload broadcasts rebuild the list.
     */
    @Override
    public void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
        if ("com.yuntongxun.Intent_Action_SDK_CONNECT".equals(intent.getAction())) {
            checkOffineMessage();

        } else if ("com.yuntongxun.ecdemo_sync_message".equals(intent.getAction())) {
            showToast("离线消息同步成功");

        } else if ("com.yuntongxun.Intent_ACTION_KICK_OFF".equals(intent.getAction())) { //其它设备登录
            // The kick-off text comes from the broadcast extra "kickoffText".
            String kickoffText = intent.getStringExtra("kickoffText");

            VallaLixApplication.getInstance();
            // The dialog is attached to the application's current activity, not this fragment's,
            // so it appears on whatever screen is in front.
            ECAlertDialog buildAlert = ECAlertDialog.buildAlert(VallaLixApplication.currentActivity, kickoffText, getString(R.string.dialog_btn_confim), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // When the "appOffline" flag is missing or false, confirming cancels all
                    // notifications, shuts down the SDK, opens login with CLEAR_TOP, finishes the
                    // activity and kills the process. When the flag is true, the click does
                    // nothing else.
                    if (VallaLixApplication.getValue("appOffline") == null || false == (Boolean) VallaLixApplication.getValue("appOffline")) {
                        // 关闭所有通知
                        ECNotificationManager.getInstance().forceCancelNotification();
                        // 关闭 云通讯SDK
                        ECDevice.unInitial();
                        Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent1);
                        getActivity().finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }
            });
            buildAlert.setTitle("异地登陆");
            // The dialog cannot be dismissed by an outside touch or by back, so the user must
            // press the confirm button.
            buildAlert.setCanceledOnTouchOutside(false);
            buildAlert.setCancelable(false);
            buildAlert.show();

        } else if ("action_join_studio_succeed".equals(intent.getAction())) {
            reLoadData();

        } else if (intent.getAction().equals(Actions.ActionEnum.FragmentSessionCenter_reload.name())) {
            reLoadData();
        }
    }


    /**
     * 处理UI线程消息
     *
     * @param msg
     */
    @Override
    public void handleUiMessage(Message msg) {
        // No UI messages are handled beyond the base class.
        super.handleUiMessage(msg);

    }

    /**
     * 处理后台线程消息
     *
     * @param msg
     */
    @Override
    public void handleBackgroundMessage(Message msg) {
        // Runs the SDK calls queued by onResume; any other code is ignored.
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case MSG_BACK_LOGIN_YUN_TONG_XUN:
                loginYunTongXun();
                break;

            case R.id.StudioFragment_reTryConnect:
                reTryConnect();
                break;

            default:
                break;
        }

    }

    /**
     * Layout holding the shared white list view used by the base list fragment.
     */
    @Override
    protected int findLayoutId() {
        return R.layout.common_listview_white_normal;
    }

    /**
     * Rows come out in a fixed order: studios, then visits, then notice rows, with a search
     * placeholder as fallback. Only page 1 is loaded; a higher page returns an empty list.
     */
    @Override
    protected List<StudioInfo> loadDatas() {
        List<StudioInfo> studioInfoList = new ArrayList<StudioInfo>();

        List<VisitInfo> visitList = new ArrayList<VisitInfo>();
        if (getPageIndex() > 1) {
            return studioInfoList;
        }
        // Collects quoted ids in a form like "'just_make_not_empty','12','34',", seeded first so
        // the text is never empty.
        StringBuffer sbStudioRongIdList = new StringBuffer();
        // One request supplies the studios, visits and notice sections together; each section
        // below is used only when present.
        BaseHttpResponse<MessageAggregateModule> res = new TaskMessageCenter().getList(15);

        // Studios are added as returned. Only studios with a non-empty rong group id add their
        // studio id to the quoted list.
        if (res.getObject() != null && res.getObject().getStudiolist() != null) {
            studioInfoList.addAll(res.getObject().getStudiolist());
            {
                sbStudioRongIdList.append("'");
                sbStudioRongIdList.append("just_make_not_empty");
                sbStudioRongIdList.append("',");

                // An exception while building the id list is swallowed; the studios already added
                // stay in the list.
                try
                {
                    for (StudioInfo each : studioInfoList) {
                        if (each.getRongGroupId() != null && !each.getRongGroupId().isEmpty()) {
                            sbStudioRongIdList.append("'");
                            sbStudioRongIdList.append(each.getStudioId());
                            sbStudioRongIdList.append("',");
                        }
                    }
                } catch (Exception e) {

                }
            }
        }


        //进行中的或已结束
        try {
            if (res.getObject() != null && res.getObject().getVisits() != null) {
                visitList = res.getObject().getVisits();
                // Each visit sits in its own try, so a visit that throws (for example one with a
                // null user) is printed and skipped while the others still appear.
                for (int i = 0; i < visitList.size(); i++) {
                    try {
                    VisitInfo info = visitList.get(i);
                    StudioInfo studioInfo = new StudioInfo();

                    UserInfo userInfo = new UserInfo();
                    userInfo.setProfessionalTitle("");

                    StringBuffer sb = new StringBuffer();
                    // The chat target defaults to the visit's user id and is replaced by the
                    // receiver id when the receiver is someone else.
                    studioInfo.setRongGroupId(info.getUser().getId());
                    if (info.getReceiverid() != null && !info.getReceiverid().equals(UserManager.getUserId())) //加好友的地方
                    {
                        // Builds the title from the record name and receiver name, for example "X"
                        // and "Y" give "X  |  Y".
                        userInfo.setChineseName(sb.append(info.getRefrecordname()).append("  |  ").append(info.getReceivername()).toString());
                        userInfo.setCompany("咨询日期：" + info.getCreatedate());
                        studioInfo.setRongGroupId(info.getReceiverid()); //与对方私聊
                    } else {
                        // Builds the title from the user's real name, a gender label and the age
                        // with its unit. The gender "m" counts as male because it is upper-cased
                        // first; null or any other value gives the female label.
                        userInfo.setChineseName(sb.append(info.getUser().getRealname()).append("  |  ")
                                .append((info.getGender() != null && info.getGender().toUpperCase().equals("M")) ? getString(R.string.lab_male) : getString(R.string.lab_famale))
                                .append("  |  ").append(info.getAges() + " " + mContext.getResources().getString(R.string.lab_ageunit)).toString());
                        userInfo.setCompany("咨询日期：" + info.getCreatedate());

                    }
                    studioInfo.setUserInfo(userInfo);

                    String photo = info.getUser().getHeadportrait();
                    // A relative path such as "/img/a.png" gets BASE_URL prepended; a path already
                    // containing BASE_URL, or null, is stored unchanged.
                    if (photo != null && !photo.contains(UrlManager.BASE_URL)) { //头像地址没有服务器前缀时补上
                        studioInfo.setLogoUrl(UrlManager.BASE_URL + photo);
                    } else {
                        studioInfo.setLogoUrl(photo);
                    }
                    studioInfo.setStudioName(info.getVisitcontent());

                    // A visit row reuses the visit id as its studio id, so clicks tell visit rows
                    // apart by the attached object, not by id; isJoin is always 1.
                    studioInfo.setStudioId(info.getVisitid());
                    studioInfo.setRecordstatus(info.getRecordstatus());
                    studioInfo.setIsJoin(1);

                    // This VisitInfo object is what onListItemClick checks and casts.
                    studioInfo.setObject(info); //Visitinfo
                    studioInfo.setModifydate(info.getModifydate());

                    sbStudioRongIdList.append("'");
                    sbStudioRongIdList.append(studioInfo.getStudioId());
                    sbStudioRongIdList.append("',");
                    studioInfoList.add(studioInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
        }


        // Each notice row is added only when its section exists. Its object becomes "y" when the
        // unread count parses to more than 0, for example "3", and "n" for "0", an empty string or
        // null.
        if (res.getObject() != null && res.getObject().getMessageslist() != null) {
            StudioInfo item1 = new StudioInfo();
            StudioInfo item2 = new StudioInfo();
            StudioInfo item3 = new StudioInfo();

            Messageannouncement notices = res.getObject().getMessageslist();
            if (notices != null) {
                if (notices.getNotices() != null) {
                    item1.setStudioId("message-1");
                    item1.setStudioName("通知公告");
                    item1.setDesc(notices.getNotices().getTitle());
                    item1.setCreateTime(notices.getNotices().getCreatedate());
                    // The logo field holds a drawable resource id written as a decimal string, not
                    // a URL.
                    item1.setLogoUrl(String.valueOf(R.drawable.ico_0x4));
                    if (notices.getNoticeUnreadCount() != null && !notices.getNoticeUnreadCount().isEmpty() && Integer.parseInt(notices.getNoticeUnreadCount()) > 0) {
                        item1.setObject("y");
                    } else {
                        item1.setObject("n");
                    }
                    item1.setModifydate(notices.getNotices().getModifydate());
                    studioInfoList.add(item1);
                }
                if (notices.getMessagestatusCharroom() != null) {
                    item2.setStudioName("交流群验证");
                    item2.setStudioId("message-2");
                    item2.setDesc(notices.getMessagestatusCharroom().getTitle());
                    item2.setCreateTime(notices.getMessagestatusCharroom().getCreatetime());
                    item2.setLogoUrl(String.valueOf(R.drawable.ico_0x5));

                    if (notices.getMessageCharroomUnReadCount() != null && !notices.getMessageCharroomUnReadCount().isEmpty() && Integer.parseInt(notices.getMessageCharroomUnReadCount()) > 0) {
                        item2.setObject("y");
                    } else {
                        item2.setObject("n");
                    }
                    item2.setModifydate(notices.getMessagestatusCharroom().getCreatetime());
                    studioInfoList.add(item2);
                }
                if (notices.getMessagestatusWorkroom() != null) {
                    item3.setStudioName("工作室验证");
                    item3.setStudioId("message-3");
                    item3.setDesc(notices.getMessagestatusWorkroom().getTitle());
                    item3.setCreateTime(notices.getMessagestatusWorkroom().getCreatetime());
                    item3.setLogoUrl(String.valueOf(R.drawable.ico_0x12));

                    if (notices.getMessageWrokroomUnReadCount() != null && !notices.getMessageWrokroomUnReadCount().isEmpty() && Integer.parseInt(notices.getMessageWrokroomUnReadCount()) > 0) {
                        item3.setObject("y");
                    } else {
                        item3.setObject("n");
                    }
                    item3.setModifydate(notices.getMessagestatusWorkroom().getCreatetime());
                    studioInfoList.add(item3);
                }
                // The search placeholder "1" is added only when the notice section was present and
                // no rows at all were built. If that section is missing, an empty result stays
                // empty.
                if (studioInfoList.size() == 0) {
                    StudioInfo searchItem = new StudioInfo();
                    searchItem.setStudioId("1");
                    studioInfoList.add(searchItem);
                }
            }
        }


        return studioInfoList;
    }


    /**
     * No footer view is supplied.
     */
    @Override
    protected View getFooterView() {
        return null;
    }

    /**
     * Scroll state changes are ignored.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }


    @Override
    protected BaseListAdapter<StudioInfo> createAdapter() {
        return new AdapterSessionCenter(mContext);
    }


    /**
     * Only redraws the current rows on a message status change; no server reload is made.
     */
    @Override
    public void onChanged(final String sessionId) {

        //当消息发送状态发生变化，或者有新消息状态变化时，收到此通知
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * A visit push rebuilds the whole list from the server.
     */
    @Override
    public void onVisit(UMessage msg) {
        reLoadData();
    }

    /**
     * Apart from "newinivisit", which reloads the list, pushes update the notice rows in memory
     * without a server call. Pushes with empty text change nothing.
     */
    @Override
    public void onMessage(UMessage msg) {
        String str = msg.text;
        // The push type is lower-cased before comparing, so the GlobalEnum names it is checked
        // against must be lower case to match. A push without a type changes nothing here.
        if (msg.extra == null || msg.extra.get(GlobalEnum.umeng_pushtype.getName()) == null) {
            return;
        }
        String type = msg.extra.get(GlobalEnum.umeng_pushtype.getName()).toLowerCase();
        if (type.equals("newinivisit")) {
            reLoadData();
            return;
        }

        if (str == null || str.isEmpty()) {
            return;
        }

        // Push types map to rows as follows: joingroup to "message-2", joinstudio to "message-3",
        // appnotice to "message-1". The first matching row gets the push text and the unread flag
        // "y". An unknown type or a missing row leaves the data unchanged, though the list is
        // still redrawn.
        List<StudioInfo> list = mAdapter.getDatas();
        for (int i = 0; i < list.size(); i++) {
            if (type.equals(GlobalEnum.umeng_joingroup.getName())) {
                if (list.get(i).getStudioId().equals("message-2")) {
                    list.get(i).setDesc(str);
                    list.get(i).setObject("y");
                    break;
                }
            } else if (type.equals(GlobalEnum.umeng_joinstudio.getName())) {
                if (list.get(i).getStudioId().equals("message-3")) {
                    list.get(i).setDesc(str);
                    list.get(i).setObject("y");
                    break;
                }
            } else if (type.equals(GlobalEnum.umeng_appnotice.getName())) {
                if (list.get(i).getStudioId().equals("message-1")) {
                    list.get(i).setDesc(str);
                    list.get(i).setObject("y");
                    break;
                }
            }
        }
        mAdapter.notifyDataSetChanged();

    }

    private void checkOffineMessage() {
    }
}
