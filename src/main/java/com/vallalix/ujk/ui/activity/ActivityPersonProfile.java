/*
 * Shows the signed-in user's profile from UserManager's cached UserInfo and lets the user change
 * the head image, real name, gender and birthday. Each row click goes through onClick: image rows
 * open a full-size dialog, the name and gender rows start other activities for a result, and the
 * birthday row opens a DatePick popup. Saves run on the background handler through
 * ModifyProfileTask.saveSingleField, with a Bundle holding a "field" name and a "value". A
 * successful gender save posts a UI message, and the UI handler then shows the label kept in
 * genderDesc.
 */
package com.vallalix.ujk.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.entity.UserInfo;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.ui.activity.ActivityTypeElement;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityGeneralInput;
import com.vallalix.ujk.core.UrlManager;
import com.vallalix.ujk.preference.GlobalEnum;
import com.vallalix.ujk.protocol.ModifyProfileTask;
import com.widget.DatePick;

public class ActivityPersonProfile extends BaseTitleFragmentActivity implements android.view.View.OnClickListener {

    private RelativeLayout rl_headimage;
    private RelativeLayout rl_realname;
    private RelativeLayout rl_mobile;
    private RelativeLayout rl_barcode;
    private RelativeLayout rl_gender;
    private RelativeLayout rl_birthday;

    private ImageView iv_headimage;
    private ImageView iv_barcode;

    private TextView tv_realname;
    private TextView tv_mobile;
    private TextView tv_gender;
    private TextView tv_birthday;
    /**
     * 编辑用户名字
     */
    public static final int ACT_EDIT_REALNAME = 33;

    /**
     * 选择性别
     */
    public static final int ACT_SELECTED_GENDER = 50;
    /**
     * Both are set in onActivityResult from the gender picker. genderDesc is only shown by
     * handleUiMessage after the server accepts the save, so a failed save leaves the old label.
     */
    private String gender, genderDesc;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be bound before initEvent attaches listeners and loadData fills them.
        initView();
        initEvent();

        loadData();
    }

    private void initView() {
        setContentView(R.layout.activity_person_profile);
        setCommonTitle(R.string.tle_person_profile);
        this.rl_headimage = (RelativeLayout) findViewById(R.id.rl_headimage);
        this.iv_headimage = (ImageView) findViewById(R.id.iv_headimage);
        this.rl_realname = (RelativeLayout) findViewById(R.id.rl_realname);
        this.rl_mobile = (RelativeLayout) findViewById(R.id.rl_mobile);
        this.rl_barcode = (RelativeLayout) findViewById(R.id.rl_barcode);
        this.rl_gender = (RelativeLayout) findViewById(R.id.rl_gender);
        this.rl_birthday = (RelativeLayout) findViewById(R.id.rl_birthday);
        this.iv_barcode = (ImageView) findViewById(R.id.iv_barcode);
        this.tv_realname = (TextView) findViewById(R.id.tv_realname);
        this.tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        this.tv_gender = (TextView) findViewById(R.id.tv_gender);
        this.tv_birthday = (TextView) findViewById(R.id.tv_birthday);

    }

    private void initEvent() {
        rl_headimage.setOnClickListener(this);
        rl_realname.setOnClickListener(this);
        rl_mobile.setOnClickListener(this);
        rl_barcode.setOnClickListener(this);
        rl_gender.setOnClickListener(this);
        rl_birthday.setOnClickListener(this);
        iv_headimage.setOnClickListener(this);

    }

    /**
     * With no cached user nothing is filled and the layout's defaults stay. An empty or null name
     * or birthday shows the lab_none text.
     */
    private void loadData() {
        UserInfo user = UserManager.getUserInfo();
        if (user != null) {
            BaseGlide.image(this, iv_headimage, user.getHeadUrl());
            BaseGlide.image(this, iv_barcode, user.getQrCodeUrl(), R.mipmap.ic_barcode);
            tv_realname.setText((user.getRealname() != null && !user.getRealname().isEmpty()) ? user.getRealname() : getString(R.string.lab_none));
            tv_mobile.setText(user.getPhoneNum());
            // Only the code "1" maps to the lab_famale label. Any other value, including "0" or
            // null, shows lab_male.
            tv_gender.setText(getString(user.getGender() != null && user.getGender().toLowerCase().equals("1") ? R.string.lab_famale : R.string.lab_male));
            tv_birthday.setText((user.getBirthday() != null && !user.getBirthday().isEmpty()) ? user.getBirthday() : getString(R.string.lab_none));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The head image and the QR-code row share one dialog, and showBigImage picks the URL
            // by view id.
            case R.id.iv_headimage:
            case R.id.rl_barcode:
                showBigImage(v);
                break;
            case R.id.rl_headimage:
                showPhotoMenu();
                break;
            case R.id.rl_realname:
                Intent intentRealname = new Intent(this,
                        ActivityGeneralInput.class);
                intentRealname.putExtra("field",
                        "realname");
                intentRealname.putExtra("title", getString(R.string.lab_fullname));
                // The label text is sent as the starting value, so with no stored name this is the
                // lab_none string.
                intentRealname.putExtra("value", tv_realname.getText());
                intentRealname.putExtra("notnull", true);
                // The edited name comes back in onActivityResult as the "newvalue" extra.
                startActivityForResult(intentRealname, ACT_EDIT_REALNAME);
                break;
            case R.id.rl_gender:
                showTypeElementActivity(GlobalEnum.TYPE_GENDER.getName());
                break;
            case R.id.rl_birthday:
                showDatePick();
                break;
            default:
                break;
        }
    }

    /**
     * The picker returns the chosen element as "elementCode" and "elementName" under request code
     * ACT_SELECTED_GENDER.
     */
    private void showTypeElementActivity(String typeCode) {
        Intent intentRegion = new Intent(this, ActivityTypeElement.class);
        intentRegion.putExtra("typeCode", typeCode);
        startActivityForResult(intentRegion, ACT_SELECTED_GENDER);
    }

    private void showBigImage(View v) {
        // The URL stays empty for any other view id, and the dialog then shows the
        // img_default_nodata placeholder.
        String imgUrl = "";
        switch (v.getId()) {
            case R.id.iv_headimage:
                imgUrl = UserManager.getUserInfo().getHeadUrl();
                break;
            case R.id.rl_barcode:
                imgUrl = UserManager.getUserInfo().getQrCodeUrl();
                break;
            default:
                break;
        }
        final Dialog dialog = new Dialog(this, R.style.TranspantDialogStyle);
        dialog.setContentView(R.layout.view_dailog_qrcode);
        // Cancelable, so the back key closes the enlarged image.
        dialog.setCancelable(true);

        ImageView ivQrcode = (ImageView) dialog.findViewById(R.id.iv_qrcode);
        BaseGlide.image(this, ivQrcode, imgUrl, R.mipmap.img_default_nodata);
        dialog.show();
    }

    private void showDatePick() {

        DatePick pickDialog = new DatePick(this);
        // The upload handler reads the date from tv_birthday's text, not from the picker.
        pickDialog.showPopwindow(tv_birthday, new Runnable() {
            @Override
            public void run() {
                sendEmptyBackgroundMessage(R.id.ActivityPersonProfile_upload_birthday);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the keyboard when returning here, for example from the name input screen.
        hideSoftInput(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK returns at once, so a cancelled picker or input screen
        // changes nothing.
        switch (resultCode) {
            case RESULT_OK:
                break;
            default:
                return;
        }


        switch (requestCode) {
            case ACT_SELECTED_GENDER://选择性别
                if (data != null) {
                    gender = data.getStringExtra("elementCode");
                    genderDesc = data.getStringExtra("elementName");
                    if (!TextUtils.isEmpty(gender)) {
                        Bundle paramWrap = new Bundle();
                        paramWrap.putString("field", "sex");
                        // The picker code "M" is sent as "0" and any other code as "1", which
                        // matches the reading in loadData where "1" is female.
                        paramWrap.putString("value", gender.equals("M") ? "0" : "1");
                        // The save goes to the background handler. The label only changes when
                        // MSG_UI_SINGLESAVE_SUCCESS comes back.
                        Message msg = obtainBackgroundMessage();
                        msg.what = R.id.MSG_BACK_SINGLE_SAVE;
                        msg.obj = paramWrap;
                        sendBackgroundMessage(msg);
                    }
                }
                break;
            case ACT_EDIT_REALNAME://修改真实姓名
                if (data != null) {
                    // This branch only updates the label and the cached UserInfo, and no
                    // ModifyProfileTask call is made here.
                    String value = data.getStringExtra("newvalue");
                    tv_realname.setText(value);
                    UserManager.getUserInfo().setRealname(value);
                }
                break;
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);

        switch (msg.what) {
            case R.id.ActivityPersonProfile_upload_head:
                Bundle f_paramWrap = new Bundle();
                f_paramWrap.putString("field", "headportrait");
                String headUrl = UserManager.getUserInfo().getHeadUrl();
                String host = headUrl.substring(0, (headUrl.indexOf(UrlManager.HOST) + UrlManager.HOST.length() + 1));
                String headImg = headUrl.replace(host, "");

                f_paramWrap.putString("value", headImg);
                ModifyProfileTask modifyProfileTask = new ModifyProfileTask();
                modifyProfileTask.saveSingleField(f_paramWrap);
                break;
            case R.id.ActivityPersonProfile_upload_birthday://上传生日
                Bundle paramWrap = new Bundle();
                paramWrap.putString("field", "birthday");
                paramWrap.putString("value", tv_birthday.getText().toString());
                BaseHttpResponse response = new ModifyProfileTask().saveSingleField(paramWrap);
                // The cached birthday only changes on an OK response. The label already shows the
                // picked date either way.
                if (response != null && response.isOk()) {
                    UserManager.getUserInfo().setBirthday(tv_birthday.getText().toString());
                }
                break;
            case R.id.MSG_BACK_SINGLE_SAVE:
                // The progress dialog is dismissed whether or not the save succeeded. Only success
                // posts the UI message.
                showProcessDialog();
                BaseHttpResponse httpResp = new ModifyProfileTask().saveSingleField((Bundle) msg.obj);
                if (null != httpResp && httpResp.isOk()) {
                    sendEmptyUiMessage(R.id.MSG_UI_SINGLESAVE_SUCCESS);
                }
                dismissProcessDialog();
                break;
            default:

                break;
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);

        switch (msg.what) {
            case R.id.MSG_UI_SINGLESAVE_SUCCESS://上传性别
                // genderDesc still holds the elementName from the last picker result.
                tv_gender.setText(genderDesc);
                break;
        }
    }

    @Override
    protected void onUiPhotoSelectSuccess(String uri) {
        super.onUiPhotoSelectSuccess(uri);
        // Shows the chosen local image at once, then uploads the head path in the background.
        BaseGlide.image(this, iv_headimage, uri);
        sendEmptyBackgroundMessage(R.id.ActivityPersonProfile_upload_head);
    }
}
