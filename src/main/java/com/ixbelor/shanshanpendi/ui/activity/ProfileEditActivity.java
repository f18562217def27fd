/*
 * Displays a user profile in one of two modes picked by the "userId" extra. With no id, it shows
 * the cached current user and lets the user edit the fields and submit. With an id, it disables
 * the fields and loads that user in the background. Work is split between a background message
 * handler, which makes the network calls, and a UI message handler, which updates views from their
 * results. A successful submit triggers a reload that refreshes the cached user info. Area and
 * signature values come back from child activities through onActivityResult.
 */
package com.ixbelor.shanshanpendi.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.FolderManager;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.entity.UserInfo;
import com.ixbelor.shanshanpendi.protocol.GetUserInfoTask;
import com.ixbelor.shanshanpendi.protocol.ModifyProfileTask;
import com.ixbelor.shanshanpendi.protocol.UploadImageTask;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityCommonInput;
import com.ixbelor.framework.utils.NetWorkUtil;
import com.umeng.analytics.MobclickAgent;
import com.widget.DatePick;
import com.yuntongxun.ecdemo.common.dialog.ECListDialog;

import java.io.File;
import java.util.HashMap;

import roboguice.inject.InjectView;

public class ProfileEditActivity extends BaseTitleFragmentActivity implements View.OnClickListener {

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ProfileEditActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ProfileEditActivity");
    }

    /**
     * Empty or null means the screen edits the signed-in user's own profile; any other value views
     * that user read-only.
     */
    private String mUserId;

    private ImageView mHeadImageView;
    private TextView mNameEditText;
    private ImageView mQrcodeImageView;
    private TextView mPhoneEditText;
    private TextView mGenderTextView;
    private Button mSubmitButton;
    private RelativeLayout mQrcodeRelativeLayout;
    private RelativeLayout mPhoneRelativeLayout;
    private View mPhoneView;
    private View mQrcodeView;

    /**
     * MSG_UI_* codes go to handleUiMessage; the MSG_BACK_* codes below go to
     * handleBackgroundMessage.
     */
    private static final int MSG_UI_UPLOAD_SUCCESS = 1;
    private static final int MSG_UI_UPLOAD_FAIL = 2;
    private static final int MSG_UI_MODIFY_SUCCESS = 3;
    private static final int MSG_UI_MODIFY_FAILED = 4;
    private static final int MSG_UI_SHOW_USER_INFO = 5;

    private static final int MSG_BACK_START_UPLOAD = 17;
    private static final int MSG_BACK_SUBMIT_PROFILE = 18;
    private static final int MSG_BACK_LOAD_USER_INFO = 19;

    private TextView txt_sign;
    private TextView txt_area;
    private TextView txt_birthday;


    @InjectView(R.id.div_rl_area)
    RelativeLayout div_rl_area;

    @InjectView(R.id.div_rl_sign)
    RelativeLayout div_rl_sign;

    @InjectView(R.id.div_rl_gender)
    RelativeLayout div_rl_gender;


    @InjectView(R.id.div_rl_birthday)
    RelativeLayout div_rl_birthday;

    /**
     * Filled only by the area picker result, so submitting without picking an area this session
     * sends null provinceid and cityid.
     */
    String codeProvince, codeProvinceName, codeCity, codeCityName, codeCountry, codeCountryName;

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    private final int result_done_area = 1, result_done_sign = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initData must run first, because initView and initEvent both branch on the mUserId it
        // reads.
        initData();
        initView();
        initEvent();
    }

    private void initData() {
        mUserId = getIntent().getStringExtra("userId");
    }

    private void initView() {
        setContentView(R.layout.activity_profile_edit);
        setCommonTitle("个人信息");

        mHeadImageView = (ImageView) findViewById(R.id.iv_head);
        mNameEditText = (TextView) findViewById(R.id.et_name);
        mQrcodeImageView = (ImageView) findViewById(R.id.iv_qrcode);
        mPhoneEditText = (TextView) findViewById(R.id.et_phone);
        mGenderTextView = (TextView) findViewById(R.id.tv_gender);
        txt_area = (TextView) findViewById(R.id.txt_area);
        txt_sign = (TextView) findViewById(R.id.txt_sign);
        mSubmitButton = (Button) findViewById(R.id.btn_submit);
        mPhoneRelativeLayout = (RelativeLayout) findViewById(R.id.layout_phone);
        mQrcodeRelativeLayout = (RelativeLayout) findViewById(R.id.layout_qrcode);
        mQrcodeView = findViewById(R.id.view_qrcode);
        mPhoneView = findViewById(R.id.view_phone);
        txt_birthday = (TextView) findViewById(R.id.txt_birthday);

        if (TextUtils.isEmpty(mUserId)) {
            if (UserManager.getUserInfo() != null) {
                // Own-profile mode shows the cached user straight away without a network call;
                // nothing is shown if no user is cached.
                showUserInfo(UserManager.getUserInfo());
            }

            mSubmitButton.setVisibility(View.VISIBLE);

            // 个性签名
            div_rl_sign.setOnClickListener(this);
            div_rl_area.setOnClickListener(this);
            div_rl_gender.setOnClickListener(this);
            div_rl_birthday.setOnClickListener(this);
        } else {
            // 用户信息

            mNameEditText.setEnabled(false);
            mPhoneEditText.setEnabled(false);
            div_rl_area.setEnabled(false);
            div_rl_birthday.setEnabled(false);
            div_rl_gender.setEnabled(false);
            div_rl_sign.setEnabled(false);

            mSubmitButton.setVisibility(View.GONE);
            mPhoneRelativeLayout.setVisibility(View.GONE);
            mPhoneView.setVisibility(View.GONE);

            // Another user's profile is fetched off the UI thread, and MSG_UI_SHOW_USER_INFO fills
            // the views when it arrives.
            sendEmptyBackgroundMessage(MSG_BACK_LOAD_USER_INFO);
        }
    }

    private void initEvent() {
        if (TextUtils.isEmpty(mUserId)) {
            // Only own-profile mode can submit; in the other mode the button is hidden and has no
            // listener.
            mSubmitButton.setOnClickListener(this);
        }

        mHeadImageView.setOnClickListener(this);
        mQrcodeImageView.setOnClickListener(this);
    }

    private void showUserInfo(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }

        if (!TextUtils.isEmpty(userInfo.getHeadUrl())) {
            BaseGlide.image(ProfileEditActivity.this, mHeadImageView, userInfo.getHeadUrl());
            // The tag keeps the image URL for showBigImage and for the headportrait value on
            // submit; when the URL is empty the tag is left as it was.
            mHeadImageView.setTag(userInfo.getHeadUrl());
        }


        mNameEditText.setText(userInfo.getChineseName());

        if (!TextUtils.isEmpty(userInfo.getQrCodeUrl())) {
            // Loads the QR code at 300 by 300 with ic_no_pic as the placeholder.
            BaseGlide.image(ProfileEditActivity.this, mQrcodeImageView, userInfo.getQrCodeUrl(), false, 300, 300, R.mipmap.ic_no_pic, 0);
            mQrcodeImageView.setTag(userInfo.getQrCodeUrl());
        }
        mPhoneEditText.setText(userInfo.getPhoneNum());

        if (userInfo.getBirthday() != null) {
            // A null birthday leaves the existing text in place instead of clearing it.
            txt_birthday.setText(userInfo.getBirthday());
        }

        // Only a gender of "0" shows 男; "1", any other value and null all show 女.
        mGenderTextView.setText(userInfo.getGender() != null && userInfo.getGender().toLowerCase().equals("0")?"男":"女");
        txt_area.setText(userInfo.getRegion());
        txt_sign.setText(userInfo.getSignText());
    }

    private void submit() {
        // 检查输入信息
        String name = mNameEditText.getText().toString();
        String area = txt_area.getText().toString();
        // Name and area must be non-empty before anything is sent; signature and birthday may be
        // empty.
        if (TextUtils.isEmpty(name)) {
            showToast("请输入姓名");
            return;
        }

        if (TextUtils.isEmpty(area)) {
            showToast("请输入地区");
            return;
        }

        sendEmptyBackgroundMessage(MSG_BACK_SUBMIT_PROFILE);
        mSubmitButton.setText("提交中");
        // The button stays disabled until MSG_UI_MODIFY_SUCCESS or MSG_UI_MODIFY_FAILED re-enables
        // it, which blocks double submits.
        mSubmitButton.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.div_rl_birthday:
                DatePick datePick = new DatePick(this);
                // The picker is given txt_birthday, whose text is later read as the birthday on
                // submit.
                datePick.showPopwindow(txt_birthday, null);
                break;
            case R.id.div_rl_area:
                Intent area = new Intent(this, ActivityArea.class);
                startActivityForResult(area, result_done_area);
                break;

            case R.id.div_rl_gender:
                showModifySexIconDialog(new ECListDialog.OnDialogItemClickListener() {
                    @Override
                    public void onDialogItemClick(Dialog d, int position) {
                        // Item 0 sets 男 and every other item sets 女, the same labels that submit
                        // turns into "0" and "1".
                        if (position == 0) {
                            mGenderTextView.setText("男");
                        } else {
                            mGenderTextView.setText("女");
                        }
                    }
                });
                break;
            case R.id.div_rl_sign:
                Intent signature = new Intent(this, ActivityCommonInput.class);
                // Sends the current signature so the input screen starts with it; the edited text
                // comes back under the "RESULT" extra.
                signature.putExtra("value", txt_sign.getText().toString());
                signature.putExtra("title", "个性签名");
                signature.putExtra("line", "5");
                signature.putExtra("background", ActivityCommonInput.background_enum.borders.getName());
                startActivityForResult(signature, result_done_sign);
                break;
            case R.id.btn_submit:
                submit();
                break;

            case R.id.iv_head:
                // The user's own avatar opens the photo menu to replace it; another user's avatar
                // opens enlarged instead.
                if (TextUtils.isEmpty(mUserId)) {
                    showPhotoMenu();
                } else {
                    showBigImage((String) v.getTag());
                }
                break;

            case R.id.iv_qrcode:
                // Enlarges whatever URL showUserInfo stored as the tag; with no tag the dialog
                // opens without loading an image.
                showBigImage((String) v.getTag());
                break;
        }
    }

    @Override
    protected void doneUiPhotoSelectSuccess(String path) {
        super.doneUiPhotoSelectSuccess(path);

        // The uploaded photo's URL becomes both the preview and the head tag, so a later submit sends
        // it as headportrait.
        Message msg = obtainBackgroundMessage();
        msg.obj = path;
        msg.what = MSG_UI_UPLOAD_SUCCESS;
        sendUiMessage(msg);
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);

        switch (msg.what) {
            case MSG_UI_UPLOAD_SUCCESS:
                // 展示头像图像
                String headImagePath = (String) msg.obj;
                // An empty path leaves both the tag and the image as they were.
                if (!TextUtils.isEmpty(headImagePath)) {
                    mHeadImageView.setTag(headImagePath);
                    BaseGlide.image(ProfileEditActivity.this, mHeadImageView, headImagePath);
                }
                break;
            case MSG_UI_MODIFY_SUCCESS:
                showToast("修改成功");
                mSubmitButton.setText("提交");
                mSubmitButton.setEnabled(true);

                // 重新加载用户信息
                sendEmptyBackgroundMessage(MSG_BACK_LOAD_USER_INFO);
                break;
            case MSG_UI_MODIFY_FAILED:
                mSubmitButton.setText("提交");
                mSubmitButton.setEnabled(true);
                break;
            case MSG_UI_SHOW_USER_INFO:
                if (msg.obj != null && msg.obj instanceof UserInfo) {
                    showUserInfo((UserInfo) msg.obj);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);

        switch (msg.what) {
            case MSG_BACK_START_UPLOAD:
                // Returns before showing the progress dialog, so no dialog is left open when the
                // network is down.
                if (!NetWorkUtil.isNetworkAvailable(this)) {
                    showToast("当前网络不可用，请检查网络...");
                    return;
                }

                showProcessDialog("正在上传...");

                // 开始上传
                UploadImageTask task = new UploadImageTask();
                // Always uploads the file at the fixed FolderManager.USER_HEAD_ICON path, not a
                // path carried in the message.
                File file = new File(FolderManager.USER_HEAD_ICON);
                UploadImageTask.UploadImageTaskResponse res = task.request(file);
                if (res != null && res.isOk()) {
                    Message uiMsg = obtainUiMessage();
                    uiMsg.what = MSG_UI_UPLOAD_SUCCESS;
                    // The returned image URL goes through the same UI case as a picked photo,
                    // which sets it as the head tag for the next submit.
                    uiMsg.obj = res.getImageUrl();
                    sendUiMessage(uiMsg);
                } else {
                    sendEmptyUiMessage(MSG_UI_UPLOAD_FAIL);
                }

                // Runs after both outcomes, so the dialog closes on success and on failure.
                dismissProcessDialog();
                break;

            case MSG_BACK_SUBMIT_PROFILE:
                showProcessDialog();

                ModifyProfileTask ta = new ModifyProfileTask();
                HashMap<String, Object> params = new HashMap<>();
                String name = mNameEditText.getText().toString();
                String address = txt_area.getText().toString();

                // Sends the head tag as it stands, which may be null if no avatar URL or photo was
                // ever set.
                params.put("headportrait", mHeadImageView.getTag());
                // A label of "男" maps to "0"; every other label maps to "1".
                params.put("sex", mGenderTextView.getText().toString().equals("男") ? "0" : "1");
                params.put("realname", name);
                params.put("workplace", address);
                params.put("persign", txt_sign.getText().toString());
                // The birthday is sent as the label text, or an empty string if none is shown.
                params.put("birthday", txt_birthday.getText().toString());
                params.put("provinceid", codeProvince);
                params.put("cityid", codeCity);
                // 提交修改
                ModifyProfileTask.ModifyProfileTaskResponse resp = ta.request(params);
                if (resp != null && resp.isOk()) {
                    sendEmptyUiMessage(MSG_UI_MODIFY_SUCCESS);
                } else {
                    sendEmptyUiMessage(MSG_UI_MODIFY_FAILED);
                }

                dismissProcessDialog();

                break;
            case MSG_BACK_LOAD_USER_INFO:
                // 加载用户个人信息
                GetUserInfoTask gut = new GetUserInfoTask();
                GetUserInfoTask.GetUserInfoTaskRespone urp = gut.request(mUserId);
                if (urp != null && urp.isOk()) {
                    UserInfo userInfo = urp.getUserInfo();
                    // In own-profile mode the fresh info only replaces the cache and the views are
                    // not refreshed; a failed or null response is ignored in both modes.
                    if (TextUtils.isEmpty(mUserId)) {
                        UserManager.setUserInfo(userInfo);
                        return;
                    }
                    Message uiMsg = obtainUiMessage();

                    uiMsg.what = MSG_UI_SHOW_USER_INFO;
                    uiMsg.obj = userInfo;
                    sendUiMessage(uiMsg);
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child activity changes nothing, so earlier area codes and signature stay as
        // they were.
        if (resultCode != RESULT_OK)
            return;

        switch (requestCode) {
            case result_done_area:
                codeProvince = data.getStringExtra("codeProvince");
                codeProvinceName = data.getStringExtra("codeProvinceName");
                codeCity = data.getStringExtra("codeCity");
                codeCityName = data.getStringExtra("codeCityName");
                codeCountry = data.getStringExtra("codeCountry");
                codeCountryName = data.getStringExtra("codeCountryName");
                // The label joins country, province and city names with spaces, for example X, Y
                // and Z give "X Y Z"; a missing extra shows as "null".
                txt_area.setText(codeCountryName + " " + codeProvinceName + " " + codeCityName);

                break;
            case result_done_sign:
                txt_sign.setText(data.getStringExtra("RESULT"));
                break;
        }

    }

    /**
     * Shared by the avatar and the QR code; it reuses the QR dialog layout and loads the URL at
     * 300 by 300, and the dialog can be closed with back because it is cancelable.
     */
    private void showBigImage(String url) {
        final Dialog dialog = new Dialog(this, R.style.TranspantDialogStyle);
        dialog.setContentView(R.layout.view_dailog_qrcode);
        dialog.setCancelable(true);

        ImageView qrcode = (ImageView) dialog.findViewById(R.id.iv_qrcode);
        if (!TextUtils.isEmpty(url)) {
            BaseGlide.image(ProfileEditActivity.this, qrcode, url, false, 300, 300, R.mipmap.ic_no_pic, 0);
        }

        dialog.show();
    }

}
