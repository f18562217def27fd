/*
 * Shows the members of one studio chat room in a five-column paged grid and lets the room master
 * select members and delete them. onCreate reads the room from the intent extra "info", builds the
 * views and requests the first page. Network work runs in handleBackgroundMessage (member pages
 * and deletion), and the results are posted back as UI messages to handleUiMessage. MembersAdapter
 * calls doAdd and doRemove by reflection to keep the fragment's drawer list and the title-right
 * "删除" button in step with the selection. A successful delete closes the activity.
 */
package com.ixbelor.shanshanpendi.r4.studio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.entity.UserInfo;
import com.ixbelor.shanshanpendi.r4.studio.adapter.MembersAdapter;
import com.ixbelor.shanshanpendi.r4.studio.entity.ChatRoomInfo;
import com.ixbelor.shanshanpendi.r4.studio.fragment.FragmentStudioMenberManage;
import com.ixbelor.shanshanpendi.r4.studio.protocol.DeleteStudioMembersTask;
import com.ixbelor.shanshanpendi.r4.studio.protocol.GetStudioMembersTask;
import com.ixbelor.shanshanpendi.ui.activity.ProfileEditActivity;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityDoctorInfo;
import com.ixbelor.shanshanpendi.ui.widgets.TipsLayout;
import com.ixbelor.shanshanpendi.view.PageGridView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 工作室成员管理
 */

public class StudioMemberManagerActivity extends BaseTitleFragmentActivity implements View.OnClickListener {
    /**
     * Codes 1 to 5 are posted to the UI thread and handled in handleUiMessage; codes 17 and 18 go
     * to handleBackgroundMessage, where the network calls run.
     */
    private static final int MSG_UI_SHOW_MEMBERS = 1;
    //显示状态提示文字和进度条
    private static final int MSG_UI_START_LOADING = 2;
    private static final int MSG_UI_LOAD_MEMBER_FAILED = 3;
    private static final int MSG_UI_DELETE_MEMBERS_SUCCEED = 4;
    private static final int MSG_UI_DELETE_MEMBERS_FAILED = 5;

    private static final int MSG_BACK_GET_MEMBERS = 17;
    private static final int MSG_BACK_DELETE_MEMBERS = 18;

    private MembersAdapter mMembersAdapter;
    private ChatRoomInfo mChatRoomInfo;
    private FragmentStudioMenberManage fragment;
    private DrawerLayout drawer_layout;
    private FrameLayout div_memberlist;
    /**
     * Zero-based page number sent to GetStudioMembersTask together with pageSize. It is
     * incremented each time the grid settles on its last item, and each returned page is appended
     * to the adapter.
     */
    int pageIndex = 0;
    int pageSize = 100;
    private PageGridView gridview;
    private GridView gvmembers;
    private TipsLayout mTipsLayout;
    private TextView txt_msg_count;
    private View mTitleRightLayout;
    private LinearLayout div_txt_msg_count;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("StudioMemberManagerActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("StudioMemberManagerActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initView reads mChatRoomInfo set by initData, and initEvent uses
        // mMembersAdapter and mTipsLayout created in initView.
        initData();
        initView();
        initEvent();
    }

    private void initData() {
        // Null when the extra is absent; initView and initEvent then return early, leaving only
        // the title.
        mChatRoomInfo = (ChatRoomInfo) getIntent().getSerializableExtra("info");
    }

    private void initView() {
        setContentView(R.layout.activity_studio_member_manager);
        // A missing room or an empty room name falls back to the generic title string.
        setCommonTitle(mChatRoomInfo == null || TextUtils.isEmpty(mChatRoomInfo.getName()) ? getString(R.string.tle_chatroom_profile) : mChatRoomInfo.getName());

        mTitleRightLayout = setRightLayout(R.layout.view_studio_member_title_right);
        txt_msg_count = (TextView) mTitleRightLayout.findViewById(R.id.txt_msg_count);
        div_txt_msg_count = (LinearLayout) mTitleRightLayout.findViewById(R.id.div_txt_msg_count);

        // Stopping here without a room keeps the background handler from being asked for members,
        // which would call mChatRoomInfo.getId() on null.
        if (mChatRoomInfo == null) return;

        fragment = (FragmentStudioMenberManage) getSupportFragmentManager().findFragmentById(R.id.fragment_FragmentStudioMenberManage);

        div_memberlist = (FrameLayout) findViewById(R.id.div_memberlist);

        // The drawer belongs to the fragment's layout, so onClick toggles the fragment's
        // right-side list rather than a view of this activity.
        drawer_layout = fragment.drawer_layout;

        fragment.txt_remove.setOnClickListener(this);


        LinearLayout footerView = (LinearLayout) getLayoutInflater().inflate(R.layout.gridview_foot, null);

        gridview = new PageGridView(StudioMemberManagerActivity.this, footerView);

        div_memberlist.addView(gridview);

        // PageGridView holds both the grid and the footer view; the footer acts as the paging
        // indicator, shown on MSG_UI_START_LOADING and hidden on a result or a failure.
        gvmembers = gridview.gridview;
        gvmembers.setNumColumns(5);//设置每行列数
        gvmembers.setVerticalSpacing(5);
        gvmembers.setHorizontalSpacing(5);
        gridview.setGravity(Gravity.CENTER);
        gvmembers.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // State 0 is the idle state, so a page is requested only once scrolling stops.
                // Example: with 100 items loaded and position 99 the last one visible, pageIndex
                // becomes 1 and the next page is fetched.
                if (scrollState == 0) {
                    if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                        pageIndex++;
                        sendEmptyBackgroundMessage(MSG_BACK_GET_MEMBERS);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        mTipsLayout = (TipsLayout) findViewById(R.id.custom_tipslayout);

        // 适配器通过反射回调 doAdd / doRemove
        Method methodAdd = null;
        Method methodRemove = null;
        try {
            // The lookup is by name and exact parameter type, so renaming doAdd or doRemove or
            // changing their parameter types leaves the corresponding Method null when it is
            // passed to the adapter.
            methodAdd = getClass().getDeclaredMethod("doAdd", String.class);
            methodRemove = getClass().getDeclaredMethod("doRemove", Object.class);
        } catch (Exception e) { }
        mMembersAdapter = new MembersAdapter(this, methodAdd, methodRemove);
        gvmembers.setAdapter(mMembersAdapter);
        // The first request runs with pageIndex 0, so the full-screen loading tip is shown.
        sendEmptyBackgroundMessage(MSG_BACK_GET_MEMBERS);
    }

    /**
     * Finds the selected user in the adapter's data by id and passes that UserInfo to the
     * fragment, then shows the delete button. Only the first match is used; an id that is not in
     * the data changes nothing.
     */
    public void doAdd(String id) {
        List<UserInfo> membersAddList = mMembersAdapter.getDatas();
        for (int i = 0; i < membersAddList.size(); i++) {
            if (id.equals(membersAddList.get(i).getUserId())) {
                fragment.doAdd(membersAddList.get(i));
                div_txt_msg_count.setVisibility(View.VISIBLE);
                txt_msg_count.setText("删除");
                break;
            }
        }
    }

    /**
     * The id arrives as Object, and equals is called on it, so a String id matches getUserId.
     * After the user is removed from the fragment, the button is hidden only when the adapter's
     * checked set is empty.
     */
    public void doRemove(Object id) {
        List<UserInfo> membersAddList = mMembersAdapter.getDatas();
        for (int i = 0; i < membersAddList.size(); i++) {
            if (id.equals(membersAddList.get(i).getUserId())) {
                fragment.doRemove(membersAddList.get(i));
                if (mMembersAdapter.getCheckUsers().size() <= 0) {
                    div_txt_msg_count.setVisibility(View.GONE);
                    txt_msg_count.setText("");
                } else {
                    div_txt_msg_count.setVisibility(View.VISIBLE);
                    txt_msg_count.setText("删除");
                }
                break;
            }
        }
    }

    private void initEvent() {
        if (mChatRoomInfo == null) return;
        div_txt_msg_count.setOnClickListener(this);
        mTipsLayout.setOnRefreshButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChatRoomInfo != null) {
                    sendEmptyBackgroundMessage(MSG_BACK_GET_MEMBERS);
                }
            }
        });
        if (mTitleRightLayout != null) {
            // Only the room master, whose master user id equals the current user's id, gets
            // selection mode; a room with no master info is view-only.
            if (mChatRoomInfo.getMasterInfo() != null && UserManager.getUserId().equals(mChatRoomInfo.getMasterInfo().getUserId())) {
                mMembersAdapter.setIsSelectState(true);
            } else {
                mMembersAdapter.setIsSelectState(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens or closes the fragment's div_right_list drawer, depending on whether it is
            // currently open.
            case R.id.div_txt_msg_count:
                View view2 = fragment.getView();
                if (drawer_layout.isDrawerOpen(view2.findViewById(R.id.div_right_list))) {
                    drawer_layout.closeDrawer(view2.findViewById(R.id.div_right_list));
                } else {
                    drawer_layout.openDrawer(view2.findViewById(R.id.div_right_list));
                }
                break;

            case R.id.item_studio_menber:
                // The tag of a member item is its UserInfo. Users of type "doctor" open the doctor
                // page with "doctorId", and every other user opens the profile page with "userId".
                UserInfo user = (UserInfo) v.getTag();
                if (user.getmUserType().equals("doctor")) {
                    Intent intent = new Intent(VallaLixApplication.getContext(), ActivityDoctorInfo.class);
                    // The activity is started from the application context rather than from an
                    // Activity, which Android allows only with FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("doctorId", user.getUserId());
                    VallaLixApplication.getContext().startActivity(intent);
                } else {
                    Intent intent = new Intent(VallaLixApplication.getContext(), ProfileEditActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("userId", user.getUserId());
                    VallaLixApplication.getContext().startActivity(intent);
                }
                break;
            case R.id.txt_out:
                // Drops the tagged user from the checked set and redraws the grid so the check
                // mark disappears.
                mMembersAdapter.getCheckUsers().remove(v.getTag());
                mMembersAdapter.notifyDataSetChanged();
                break;
            case R.id.iv_delete:
            case R.id.txt_remove:
                if (mMembersAdapter != null) {
                    HashSet<String> checkedUser = mMembersAdapter.getCheckUsers();
                    // Joins the checked ids with commas, for example {"12","37"} becomes "12,37".
                    // HashSet order is not fixed, so the order of the ids may vary. An empty
                    // selection shows a toast instead of sending a request.
                    String[] ss = new String[checkedUser.size()];
                    checkedUser.toArray(ss);
                    if (ss != null && ss.length > 0) {

                        StringBuilder sbForId = new StringBuilder();
                        for (int i = 0; i < ss.length; i++) {
                            if (i > 0) {
                                sbForId.append(",");
                            }
                            sbForId.append(ss[i]);
                        }
                        Message msg = obtainBackgroundMessage();
                        msg.what = MSG_BACK_DELETE_MEMBERS;
                        msg.obj = sbForId.toString();
                        sendBackgroundMessage(msg);
                    } else {
                        showToast("请选择要删除的成员");
                    }
                    break;
                }
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case MSG_UI_SHOW_MEMBERS:
                // A null result adds nothing and leaves the tip layout as it was, but the footer
                // is still hidden.
                if (msg.obj != null) {
                    List<UserInfo> membersInfos = (ArrayList<UserInfo>) msg.obj;
                    mMembersAdapter.addDatas(membersInfos);

                    mMembersAdapter.notifyDataSetChanged();
                    mTipsLayout.hide();
                }
                gridview.footerView.setVisibility(View.GONE);

                break;
            case MSG_UI_START_LOADING:
                // The full-screen loading tip appears only for the first page; later pages show
                // only the grid footer.
                if (pageIndex == 0) {
                    // 加载中
                    mTipsLayout.show(TipsLayout.TYPE_LOADING);
                }
                gridview.footerView.setVisibility(View.VISIBLE);
                break;
            case MSG_UI_LOAD_MEMBER_FAILED:
                // 加载失败
                mTipsLayout.show(TipsLayout.TYPE_FAILE);
                gridview.footerView.setVisibility(View.GONE);
                break;
            case MSG_UI_DELETE_MEMBERS_SUCCEED:
                showToast("删除成员成功");
                // A successful delete closes the screen rather than refreshing the list.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case MSG_BACK_DELETE_MEMBERS:
                // The request runs synchronously on the background handler; the progress dialog
                // spans the request and is dismissed after the result message has been posted.
                this.showProcessDialog();
                DeleteStudioMembersTask.DeleteStudioMembersTaskRespone response = new DeleteStudioMembersTask().request(mChatRoomInfo.getId(), (String) msg.obj);
                if (response != null && response.isOk()) {
                    this.sendEmptyUiMessage(MSG_UI_DELETE_MEMBERS_SUCCEED);
                } else {
                    this.sendEmptyUiMessage(MSG_UI_DELETE_MEMBERS_FAILED);
                }
                this.dismissProcessDialog();
                break;
            case MSG_BACK_GET_MEMBERS:
                // The loading state is posted before the blocking request, and pageIndex is read
                // when the request is made, so a scroll that bumps it in the meantime affects
                // which page is fetched.
                this.sendEmptyUiMessage(MSG_UI_START_LOADING);
                GetStudioMembersTask.GetStudioMembersTaskRespone getStudioMembersresponse = new GetStudioMembersTask().request(mChatRoomInfo.getId(), pageIndex, pageSize);
                if (getStudioMembersresponse != null && getStudioMembersresponse.isOk()) {
                    //返回数据
                    ArrayList<UserInfo> membersInfos = getStudioMembersresponse.getUserInfos();

                    Message msguiMessage = obtainUiMessage();
                    msguiMessage.what = MSG_UI_SHOW_MEMBERS;
                    msguiMessage.obj = membersInfos;
                    this.sendUiMessage(msguiMessage);
                } else {
                    this.sendEmptyUiMessage(MSG_UI_LOAD_MEMBER_FAILED);
                }
                break;
        }
    }
}
