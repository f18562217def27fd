/*
 * Shows a chat room's profile (logo, QR code, summary, description, owner card and member count)
 * and lets the room owner edit the summary and description. onCreate sets up the views and, if no
 * room is cached, posts a loading message to the background handler. That handler fetches the room
 * by the id from the intent, then its first page of members, and hands the combined ChatRoomInfo
 * to the UI handler. The UI handler stores the room, fills the views and only then attaches click
 * listeners. Edits go to a general input screen, and its result is written back to both the views
 * and the cached room.
 */
package com.ixbelor.shanshanpendi.r4.ecdemo.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.Actions;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.entity.UserInfo;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.r4.ecdemo.protocol.ChatRoomMemberTask;
import com.ixbelor.shanshanpendi.r4.ecdemo.protocol.ChatRoomTask;
import com.ixbelor.shanshanpendi.r4.studio.entity.ChatRoomInfo;
import com.ixbelor.shanshanpendi.r4.studio.protocol.StudioHelper;
import com.ixbelor.shanshanpendi.ui.activity.StudioMemberManagerActivity;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityGeneralInput;
import com.ms.square.android.expandabletextview.ExpandableTextView;

import java.io.Serializable;

public class ActivityChatRoomProfile extends BaseTitleFragmentActivity implements View.OnClickListener {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell which
     * field the input screen returned: 17 for the description (sdesc), 18 for the summary
     * (resume).
     */
    public static final int ACT_EDIT_DESCRIPTION = 17;
    public static final int ACT_EDIT_RESUME = 18;

    // 群组
    private ImageView ivLogo;
    private ImageView ivQRCode;
    private TextView tvResume;
    private LinearLayout llResume;

    private ImageView ivMemberLogo;
    private TextView tvRealName;
    private TextView tvJobTitle;
    private TextView tvHospitalName;
    private TextView tvMemberCount;

    private RelativeLayout rlDescription;
    private ImageView ivDescEdit;
    private ExpandableTextView memoRoomDesc;
    private RelativeLayout rlMember;


    /**
     * Room id read from the "chatRoomId" intent extra in initView; the background load sends it to
     * both the room request and the member request.
     */
    private String chatRoomId;
    /**
     * Null until the room fetch succeeds on the background thread, where it is set even if the
     * member fetch that follows fails; it is set again on the UI thread from the success message.
     */
    private ChatRoomInfo chatRoomInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before loadData because it reads chatRoomId, which the background load
        // needs.
        initView();
        loadData();
    }

    private void initView() {
        setContentView(R.layout.activity_chatroom_dtoc_profile);
        setCommonTitle(R.string.tle_chatroom_profile);
        chatRoomId = getIntent().getStringExtra("chatRoomId");
        ivLogo = (ImageView) findViewById(R.id.iv_logo);
        ivQRCode = (ImageView) findViewById(R.id.iv_qrcode);
        tvResume = (TextView) findViewById(R.id.tv_resume);
        llResume = (LinearLayout) findViewById(R.id.ll_resume);

        ivMemberLogo = (ImageView) findViewById(R.id.iv_master_logo);
        tvRealName = (TextView) findViewById(R.id.tv_realname);
        tvJobTitle = (TextView) findViewById(R.id.tv_jobtitle);
        tvHospitalName = (TextView) findViewById(R.id.tv_hospitalname);
        tvMemberCount = (TextView) findViewById(R.id.tv_member_count);

        rlDescription = (RelativeLayout) findViewById(R.id.rl_chatroom_desc);
        ivDescEdit = (ImageView) findViewById(R.id.iv_descedit);
        memoRoomDesc = (ExpandableTextView) findViewById(R.id.memo_description);
        rlMember = (RelativeLayout) findViewById(R.id.rl_member);
    }

    private void initEvent() {
        ivLogo.setOnClickListener(this);
        ivQRCode.setOnClickListener(this);

        ivMemberLogo.setOnClickListener(this);
        rlMember.setOnClickListener(this);
        // Only the room owner, whose user id equals the current user's, gets the edit icon and
        // click listeners on the description and summary; for everyone else these areas get no
        // listener. The current user id is the receiver of equals, so it must be non-null here.
        if (chatRoomInfo != null && chatRoomInfo.getMasterInfo() != null && UserManager.getUserId().equals(chatRoomInfo.getMasterInfo().getUserId())) {
            ivDescEdit.setVisibility(View.VISIBLE);
            rlDescription.setOnClickListener(this);
            llResume.setOnClickListener(this);
        }

    }

    private void loadData() {
        // The network work itself runs in handleBackgroundMessage under the MSG_UI_SHOW_LOADING
        // case; this only queues it when nothing is cached yet.
        if (chatRoomInfo == null) {
            sendEmptyBackgroundMessage(R.id.MSG_UI_SHOW_LOADING);
        }
    }

    private void initData(ChatRoomInfo info) {
        if (info != null) {
            // Falls back to the default profile title when the room name is empty.
            setCommonTitle(info.getName().isEmpty() ? getString(R.string.tle_chatroom_profile) : info.getName());

            // Each image view keeps its URL as a tag keyed by its own view id; showBigImage reads
            // it back with the same key to show the enlarged picture.
            ivLogo.setTag(ivLogo.getId(), info.getLogo());
            BaseGlide.image(this, ivLogo, info.getLogo(), R.drawable.img_chatroom_default);

            tvResume.setText(TextUtils.isEmpty(info.getResume()) ? "" : info.getResume());

            ivQRCode.setTag(ivQRCode.getId(), info.getQrcode());
            // QR code requested at 150x150 with the barcode icon as placeholder.
            BaseGlide.image(this, ivQRCode, info.getQrcode(), false, 150, 150, R.mipmap.ic_barcode, 0);

            if (info.getMasterInfo() != null) {
                UserInfo masterInfo = info.getMasterInfo();
                ivMemberLogo.setTag(ivMemberLogo.getId(), masterInfo.getHeadUrl());
                BaseGlide.image(this, ivMemberLogo, masterInfo.getHeadUrl(), R.drawable.img_chatroom_default);
                tvRealName.setText(TextUtils.isEmpty(masterInfo.getRealname()) ? "" : masterInfo.getRealname());
                tvJobTitle.setText(TextUtils.isEmpty(masterInfo.getJobtitle()) ? "" : masterInfo.getJobtitle());
                tvHospitalName.setText(TextUtils.isEmpty(masterInfo.getCompany()) ? "" : masterInfo.getCompany());
            }

            // Count followed by the localized unit label, e.g. 12 shows as "12" plus the
            // lab_people string.
            tvMemberCount.setText(String.valueOf(info.getMemcount()) + getString(R.string.lab_people));
            memoRoomDesc.setText(TextUtils.isEmpty(info.getSdesc()) ? "" : info.getSdesc());

            // Broadcasts the member list fetched with the room (the page requested as offset 0,
            // size 10) to whatever receives ChatRoom_Member_reLoad; the list is cast to
            // Serializable so it fits in the extra.
            if (info.getMemberList() != null) {
                Intent intent = new Intent(Actions.ActionEnum.ChatRoom_Member_reLoad.name());
                intent.putExtra("datas", (Serializable) info.getMemberList());
                sendBroadcast(intent);
            }


            // Listeners are attached only here, after chatRoomInfo is set, because the owner check
            // and the edit handlers read it.
            initEvent();
        }
        // Runs whether or not info was null, so the loading dialog always closes.
        dismissProcessDialog();
    }

    @Override
    public void onClick(View v) {
        // The three images share one handler that enlarges them. The summary and description rows
        // open the same input screen with different field names and request codes. The member row
        // opens the member manager with the whole room.
        switch (v.getId()) {
            case R.id.iv_logo:
            case R.id.iv_qrcode:
            case R.id.iv_master_logo:
                showBigImage(v);
                break;
            case R.id.ll_resume:
                // Input screen parameters: entity type "studio" with the room id, the field to
                // update ("resume"), the current value (empty if none), and limits of 5 visible
                // lines, 20 max lines and 1000 characters.
                Intent intentResume = new Intent(ActivityChatRoomProfile.this, ActivityGeneralInput.class);
                intentResume.putExtra("entitytype", "studio");
                intentResume.putExtra("entityid", chatRoomInfo.getId());
                intentResume.putExtra("field", "resume");
                intentResume.putExtra("title", getString(R.string.lab_chatroom_resume));
                intentResume.putExtra("value", TextUtils.isEmpty(chatRoomInfo.getResume()) ? "" : chatRoomInfo.getResume());
                intentResume.putExtra("lines", 5);
                intentResume.putExtra("maxline", 20);
                intentResume.putExtra("maxlong", 1000);
                startActivityForResult(intentResume, ACT_EDIT_RESUME);
                break;
            // Same as the summary case, but for the "sdesc" field and the description title,
            // returning with ACT_EDIT_DESCRIPTION.
            case R.id.rl_chatroom_desc:
                Intent intent = new Intent(ActivityChatRoomProfile.this, ActivityGeneralInput.class);
                intent.putExtra("entitytype", "studio");
                intent.putExtra("entityid", chatRoomInfo.getId());
                intent.putExtra("field", "sdesc");
                intent.putExtra("title", getString(R.string.lab_chatroom_description));
                intent.putExtra("value", TextUtils.isEmpty(chatRoomInfo.getSdesc()) ? "" : chatRoomInfo.getSdesc());
                intent.putExtra("lines", 5);
                intent.putExtra("maxline", 20);
                intent.putExtra("maxlong", 1000);
                startActivityForResult(intent, ACT_EDIT_DESCRIPTION);
                break;
            case R.id.rl_member:
                Intent memberIntent = new Intent(this, StudioMemberManagerActivity.class);
                memberIntent.putExtra("info", chatRoomInfo);
                startActivity(memberIntent);
                break;
        }

    }

    private void showBigImage(View v) {
        // Starts empty so that an unmatched view id skips the image load and shows an empty
        // dialog.
        String urlTag = "";
        switch (v.getId()) {
            case R.id.iv_logo:
                // The tag is null if initData never ran; TextUtils.isEmpty treats that like an
                // empty string, so no load is attempted.
                urlTag = (String) ivLogo.getTag(v.getId());
                break;
            case R.id.iv_qrcode:
                urlTag = (String) ivQRCode.getTag(v.getId());
                break;
            case R.id.iv_master_logo:
                urlTag = (String) ivMemberLogo.getTag(v.getId());
                break;
            default:
                break;
        }
        // Reuses the QR code dialog layout for any enlarged image; setCancelable(true) lets the
        // back key close it.
        final Dialog dialog = new Dialog(this, R.style.TranspantDialogStyle);
        dialog.setContentView(R.layout.view_dailog_qrcode);
        dialog.setCancelable(true);
        ImageView ivQRCodeDialog = (ImageView) dialog.findViewById(R.id.iv_qrcode);
        if (!TextUtils.isEmpty(urlTag))
            BaseGlide.image(this, ivQRCodeDialog, urlTag, false, 140, 140, R.mipmap.img_default_nodata, 0);
        dialog.show();
    }

    @Override
    public void handleUiMessage(Message msg) {
        // Success carries the loaded ChatRoomInfo in msg.obj; the failure cases only show a toast.
        super.handleUiMessage(msg);
        switch (msg.what) {
            case R.id.MSG_UI_LOADING_SUCCESS:
                chatRoomInfo = (ChatRoomInfo) msg.obj;
                initData(chatRoomInfo);
                break;
            case R.id.MSG_UI_LOADING_FAIL:
            case R.id.MSG_UI_UPLOAD_FAIL:
                showToast(R.string.alt_loading_failed);
                break;
            default:
                break;
            // Save results come from the MSG_BACK_START_SAVE background case; success only closes
            // the progress dialog and leaves the views unchanged.
            case R.id.MSG_UI_SAVE_FAIL:
                showToast(getString(R.string.alt_save_failed));
                dismissProcessDialog();
                break;
            case R.id.MSG_UI_SAVE_SUCCESS:

                dismissProcessDialog();
                break;
        }

    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            // Sends the Bundle in msg.obj to the studio update call and reports
            // MSG_UI_SAVE_SUCCESS or MSG_UI_SAVE_FAIL; a null or not-ok response counts as
            // failure.
            case R.id.MSG_BACK_START_SAVE: {
                showProcessDialog();
                StudioHelper helper = new StudioHelper();
                helper.setInterfaceType(StudioHelper.ACTION_TYPE.IFT_UPDATE_STUDIO);
                BaseHttpResponse response = helper.updateStudio((Bundle) msg.obj);
                if (response != null && response.isOk()) {
                    sendEmptyUiMessage(R.id.MSG_UI_SAVE_SUCCESS);
                } else {
                    sendEmptyUiMessage(R.id.MSG_UI_SAVE_FAIL);
                }
                dismissProcessDialog();
                break;
            }
            // Runs on the background handler. It loads the room, then its members from offset 0
            // with size 10. Both must succeed with non-null payloads to send
            // MSG_UI_LOADING_SUCCESS; otherwise the UI gets MSG_UI_LOADING_FAIL and the views stay
            // empty.
            case R.id.MSG_UI_SHOW_LOADING: {
                showProcessDialog();
                ChatRoomTask task = new ChatRoomTask();
                task.setInterfaceType(ChatRoomTask.ACTION_TYPE.IFT_GET_CHATROOM_INFO);
                BaseHttpResponse response = task.getChatRoomInfo(chatRoomId);
                if (response != null && response.isOk() && response.getObject() != null) {
                    chatRoomInfo = (ChatRoomInfo) response.getObject();

                    ChatRoomMemberTask memberTask = new ChatRoomMemberTask();
                    memberTask.setInterfaceType(ChatRoomMemberTask.ACTION_TYPE.IFT_GET_CHATROOM_MEMBER);
                    BaseHttpResponse memberResponse = memberTask.getChatRoomMember(chatRoomId, 0, 10);
                    if (memberResponse != null && memberResponse.isOk() && memberResponse.getList() != null) {
                        chatRoomInfo.setMemberList(memberResponse.getList());
                        Message message = obtainBackgroundMessage();
                        message.obj = chatRoomInfo;
                        message.what = R.id.MSG_UI_LOADING_SUCCESS;
                        sendUiMessage(message);
                    } else {
                        sendEmptyUiMessage(R.id.MSG_UI_LOADING_FAIL);
                    }
                } else {
                    sendEmptyUiMessage(R.id.MSG_UI_LOADING_FAIL);
                }
                // Reached on every path, after the result message is queued.
                dismissProcessDialog();
                break;
            }
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled edit leaves the views and the cached room unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case ACT_EDIT_DESCRIPTION:
                if (data != null) {
                    // The edited text comes back in the "newvalue" extra. It updates both the view
                    // and chatRoomInfo, so reopening the editor starts from the new value.
                    String newValue = data.getStringExtra("newvalue");
                    memoRoomDesc.setText(newValue);
                    chatRoomInfo.setSdesc(newValue);
                }
                break;
            case ACT_EDIT_RESUME:
                if (data != null) {
                    String newValue = data.getStringExtra("newvalue");
                    tvResume.setText(newValue);
                    chatRoomInfo.setResume(newValue);
                }
                break;
        }
    }
}
