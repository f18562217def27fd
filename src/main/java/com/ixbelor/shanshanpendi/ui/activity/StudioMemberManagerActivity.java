/*
 * Lists a studio's members in a selectable grid and deletes the ones the user checks. The studio
 * arrives as a ChatRoomInfo under the "info" extra, and its id keys both the member fetch and the
 * delete request. Each request is sent as a background message, and its outcome comes back as a UI
 * message that updates the TipsLayout, fills the adapter or shows a toast. A successful delete
 * closes the screen.
 */
package com.ixbelor.shanshanpendi.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.GridView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.entity.UserInfo;
import com.ixbelor.shanshanpendi.protocol.DeleteStudioMembersTask;
import com.ixbelor.shanshanpendi.protocol.GetStudioMembersTask;
import com.ixbelor.shanshanpendi.r4.studio.entity.ChatRoomInfo;
import com.ixbelor.shanshanpendi.r4.studio.adapter.MembersAdapter;
import com.ixbelor.shanshanpendi.ui.widgets.TipsLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashSet;

public class StudioMemberManagerActivity extends BaseTitleFragmentActivity implements View.OnClickListener{

    /**
     * Codes handled in handleUiMessage, reporting load progress and the outcome of a delete.
     */
    private static final int MSG_UI_SHOW_MEMBERS = 1;
    private static final int MSG_UI_START_LOADING = 2;
    private static final int MSG_UI_LOAD_MEMBER_FAILED = 3;
    private static final int MSG_UI_DELETE_MEMBERS_SUCCEED = 4;
    private static final int MSG_UI_DELETE_MEMBERS_FAILED = 5;


    /**
     * Codes handled in handleBackgroundMessage, where the network tasks run.
     */
    private static final int MSG_BACK_GET_MEMBERS = 17;
    private static final int MSG_BACK_DELETE_MEMBERS = 18;

    /**
     * Only getId() of this object is used, for both the fetch and the delete.
     */
    private ChatRoomInfo mStudioInfo;
    private View mTitleRightLayout;
    private GridView gvmembers;
    private TipsLayout mTipsLayout;

    private MembersAdapter mMembersAdapter;


    @Override
    protected void onResume(){
        super.onResume();
        MobclickAgent.onPageStart("StudioMemberManagerActivity");
    }
    @Override
    protected void onPause(){
        super.onPause();
        MobclickAgent.onPageEnd("StudioMemberManagerActivity");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initData();
        initView();
        initEvent();
    }

    private void initData() {
        mStudioInfo = (ChatRoomInfo)getIntent().getSerializableExtra("info");

    }

    private void initView() {
        setContentView(R.layout.activity_studio_member_manager);

        setCommonTitle("工作室成员");
        mTitleRightLayout = setRightLayout(R.layout.view_studio_member_title_right);

        // Without a studio the title and right layout are still set, but the grid and adapter are
        // not created and no load is sent.
        if(mStudioInfo == null){
            return;
        }

        gvmembers = (GridView)findViewById(R.id.gv_members);
        mTipsLayout = (TipsLayout)findViewById(R.id.custom_tipslayout);

        mMembersAdapter = new MembersAdapter(this);
        // Select state is turned on so members can be checked and later read back through
        // getCheckUsers().
        mMembersAdapter.setIsSelectState(true);

        gvmembers.setAdapter(mMembersAdapter);

        // Starts the first member load as soon as the grid has its adapter.
        sendEmptyBackgroundMessage(MSG_BACK_GET_MEMBERS);

    }

    private void initEvent() {
        // The refresh button on the failure tips runs the same load again.
        mTipsLayout.setOnRefreshButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mStudioInfo != null) {
                    sendEmptyBackgroundMessage(MSG_BACK_GET_MEMBERS);
                }
            }
        });

        if(mTitleRightLayout != null) {
            mTitleRightLayout.findViewById(R.id.iv_delete).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.iv_delete) {
            if(mMembersAdapter != null) {
                // Ids come from a HashSet, so each checked id appears at most once.
                HashSet<String> users = mMembersAdapter.getCheckUsers();
                String[] userIds = new String[users.size()];
                users.toArray(userIds);
                // An empty selection only shows a toast, and no request is sent.
                if (userIds == null || userIds.length <= 0) {
                    showToast("请选择要删除的成员");
                    return;
                }
                // Ids are joined with commas, for example {"a","b"} becomes "a,b" or "b,a", since
                // a HashSet has no fixed order.
                StringBuilder userIdSb = new StringBuilder();
                for (int j = 0; j < userIds.length; j++) {
                    if (j > 0) {
                        userIdSb.append(",");
                    }
                    userIdSb.append(userIds[j]);
                }
                Message message = obtainBackgroundMessage();
                message.what = MSG_BACK_DELETE_MEMBERS;
                message.obj = userIdSb.toString();
                sendBackgroundMessage(message);

            }
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        // The base handler runs first, before this screen's own cases.
        super.handleUiMessage(msg);
        switch (msg.what) {
            case MSG_UI_SHOW_MEMBERS:
                // A successful response with a null list leaves the loading tips on screen,
                // because hide() is only called when there is data.
                if(msg.obj != null) {
                    ArrayList<UserInfo> users = (ArrayList<UserInfo>)msg.obj;
                    mMembersAdapter.addDatas(users);
                    mMembersAdapter.notifyDataSetChanged();
                    mTipsLayout.hide();
                }
                break;

            case MSG_UI_START_LOADING:
                mTipsLayout.show(TipsLayout.TYPE_LOADING);
                break;

            case MSG_UI_LOAD_MEMBER_FAILED:
                mTipsLayout.show(TipsLayout.TYPE_FAILE);
                break;

            case MSG_UI_DELETE_MEMBERS_SUCCEED: {
                showToast("删除成员成功");
                // The screen closes after a successful delete instead of reloading the list.
                finish();
            }
            break;

            case MSG_UI_DELETE_MEMBERS_FAILED:
                showToast("删除成员失败");
                break;

            default:
                break;
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case MSG_BACK_GET_MEMBERS:
                // The loading tips are shown by posting a UI message, because this code runs in
                // the background handler.
                sendEmptyUiMessage(MSG_UI_START_LOADING);

                GetStudioMembersTask studioMembersTask = new GetStudioMembersTask();
                // Requests with arguments 0 and 1000; a null response or one that is not ok shows
                // the failure tips, which offer a refresh button.
                GetStudioMembersTask.GetStudioMembersTaskRespone respone = studioMembersTask.request(mStudioInfo.getId(), 0, 1000);
                if(respone != null && respone.isOk()){
                    ArrayList<UserInfo> users = respone.getUserInfos();

                    Message message = this.obtainUiMessage();
                    message.what = MSG_UI_SHOW_MEMBERS;
                    message.obj = users;

                    sendUiMessage(message);
                }else{
                    sendEmptyUiMessage(MSG_UI_LOAD_MEMBER_FAILED);
                }

                break;

            case MSG_BACK_DELETE_MEMBERS: {
                showProcessDialog();

                //调删除工作室成员接口
                DeleteStudioMembersTask task = new DeleteStudioMembersTask();
                // msg.obj holds the comma-joined id string built in onClick.
                DeleteStudioMembersTask.DeleteStudioMembersTaskRespone response = task.request(mStudioInfo.getId(), (String) msg.obj);

                if (response != null && response.isOk()) {
                    sendEmptyUiMessage(MSG_UI_DELETE_MEMBERS_SUCCEED);
                } else {
                    sendEmptyUiMessage(MSG_UI_DELETE_MEMBERS_FAILED);
                }

                // The progress dialog closes after either result message has been sent.
                dismissProcessDialog();
            }
            break;

            default:
                break;
        }
    }
}
