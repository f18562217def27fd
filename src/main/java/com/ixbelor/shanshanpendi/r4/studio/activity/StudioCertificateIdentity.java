/*
 * Lets the user attach photos of the front and back of an identity document to a studio record,
 * then submit the whole studio for verification. A tap on either image slot stores which side was
 * chosen in this activity's own intent extras and opens the picture dialog. The camera result goes
 * to the system crop activity, and the cropped file is uploaded through a background message. The
 * returned URL comes back as a UI message that fills the matching slot and is kept as a view tag
 * keyed by the view's id, which submit reads back. Submitting packs the studio and verification
 * fields into a Bundle for a background create-studio call; success opens the success screen,
 * failure re-enables the button.
 */
package com.ixbelor.shanshanpendi.r4.studio.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.FolderManager;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.UploadImageTask;
import com.ixbelor.shanshanpendi.r4.studio.dialog.ModifyStudioLogoDialog;
import com.ixbelor.shanshanpendi.r4.studio.dialog.PictureSelectDialog;
import com.ixbelor.shanshanpendi.r4.studio.entity.StudioInfo;
import com.ixbelor.shanshanpendi.r4.studio.entity.StudioVerifyInfo;
import com.ixbelor.shanshanpendi.r4.studio.protocol.StudioHelper;
import com.ixbelor.shanshanpendi.utils.AppUtil;
import com.ixbelor.framework.utils.NetWorkUtil;
import com.ixbelor.framework.utils.StringUtil;

import java.io.File;

import roboguice.inject.InjectView;

/**
 * 证件身份扫描
 * 1,初始化(个人与组织的显示不同)
 * 2,返回上个activity
 * 3,提交
 */
public class StudioCertificateIdentity extends BaseTitleFragmentActivity implements View.OnClickListener {

    /**
     * UI message codes, handled in handleUiMessage once background work reports back.
     */
    private static final int MSG_UI_UPLOAD_SUCCESS = 1;
    private static final int MSG_UI_UPLOAD_FAIL = 2;
    private static final int MSG_UI_CREATE_SUCCESS = 3;
    private static final int MSG_UI_CREATE_FAILED = 4;

    /**
     * Background message codes, handled in handleBackgroundMessage; their values are kept apart
     * from the UI codes 1 to 4.
     */
    private static final int MSG_BACK_START_UPLOAD = 0x11;
    private static final int MSG_BACK_SUBMIT_STUDIO = 0x12;

    @InjectView(R.id.rl_identity_front)
    RelativeLayout rlIdentityFront;
    @InjectView(R.id.rl_identity_backend)
    RelativeLayout rlIdentityBack;
    @InjectView(R.id.img_identity_front)
    ImageView ivIdentityFront;
    @InjectView(R.id.img_identity_backend)
    ImageView ivIdentityBack;
    @InjectView(R.id.btn_submit)
    Button btnSubmit;

    /**
     * Built on first use in showPictureDialog and then reused for both image slots.
     */
    private PictureSelectDialog pictureDialog;

    /**
     * Studio being edited, read from the "STUDIOINFO" extra and passed on under the same key to
     * the success and license screens; it is null when the extra is absent, and initData then
     * skips all loading.
     */
    private StudioInfo studioInfo;

    private String studioId;
    private String rejectReason;

    /**
     * Record status values matched in initStatus; "active" has no case there, so an active record
     * leaves the slots and button as initData set them.
     */
    private final String STATUS_NONE = "";
    private final String STATUS_NEW = "new";
    private final String STATUS_REJECTED = "rejected";
    private final String STATUS_ACTIVE = "active";
    /**
     * Starts empty, is replaced from studioInfo in initData, and becomes "new" after a successful
     * submit.
     */
    private String recordStatus = STATUS_NONE;
    /**
     * Remote URLs of the two images; submit overwrites them from the view tags before using them.
     */
    private String identityfront;
    private String identityback;

    /**
     * Verification part of studioInfo; when an upload or submit finds none, one is created and
     * attached to studioInfo.
     */
    private StudioVerifyInfo studioVerifyInfo;
    private final String IDENTITY_FRONT = "identityfront";
    private final String IDENTITY_BACKEND = "identitybackend";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView sets the content view and reads studioInfo, which initEvent's views and
        // initData both rely on, so this order has to hold.
        super.onCreate(savedInstanceState);
        initView();
        initEvent();
        initData();
    }
    private void initView() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_certificate_identity);
        // The organisation title is the default; it changes to the personal title only when the
        // studio's nature is exactly "personal".
        setCommonTitle(R.string.tle_identity_organ);

        studioInfo = (StudioInfo) getIntent().getSerializableExtra("STUDIOINFO");
        if(studioInfo != null && studioInfo.getStudionature().equals("personal"))
            setCommonTitle(R.string.tle_identity_person);
    }

    private void initEvent(){
        rlIdentityFront.setOnClickListener(this);
        rlIdentityBack.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    private void initData() {
        if(studioInfo != null){
            studioId = studioInfo.getStudioId();
            rejectReason = studioInfo.getRejectreason();
            recordStatus = studioInfo.getRecordstatus();

            // Without verification info both URLs stay null, so neither image is loaded below.
            if(studioInfo.getStudioVerifyInfo() != null){
                studioVerifyInfo = studioInfo.getStudioVerifyInfo();

                identityfront = studioVerifyInfo.getIdentityfront();
                identityback = studioVerifyInfo.getIdentityback();

            }
            //载入正面图片identityfront
            if (!StringUtil.isBlank(identityfront)) {
                // The tag keyed by the view's own id holds the remote URL that submit later reads;
                // a view id is an application resource id, which setTag(int, Object) requires as
                // its key.
                ivIdentityFront.setTag(ivIdentityFront.getId(), identityfront);
                // Requested at 600 by 400, the crop output size, with the placeholder front image
                // shown if loading fails.
                Glide.with(this).load(AppUtil.changeUrl(identityfront))
                        .override(600, 400)
                        .error(R.mipmap.img_identity_front)
                        .into(ivIdentityFront);
                setCommonTitle("personal".equals(studioInfo.getStudionature()) ? R.string.tle_identity_person : R.string.tle_identity_organ);
            }

            //载入背面图片identityback
            if (!StringUtil.isBlank(identityback)) {
                ivIdentityBack.setTag(ivIdentityBack.getId(), identityback);
                Glide.with(this).load(AppUtil.changeUrl(identityback))
                        .override(600, 400)
                        .error(R.mipmap.img_identity_backend)
                        .into(ivIdentityBack);
                // The title follows the studio's nature, whichever images exist.
                setCommonTitle("personal".equals(studioInfo.getStudionature()) ? R.string.tle_identity_person : R.string.tle_identity_organ);
            }
            // Any studio passed in enables submit; initStatus may then disable it again for a
            // record already submitted.
            btnSubmit.setEnabled(true);
        }
        initStatus();
    }

    private void initStatus() {
        // TextUtils.isEmpty also covers null, so a studio without a status leaves the controls as
        // initData set them, and the switch never receives null.
        if(!TextUtils.isEmpty(recordStatus)) {
            switch (recordStatus) {
                case STATUS_NONE:
                    rlIdentityFront.setEnabled(true);
                    rlIdentityBack.setEnabled(true);
                    btnSubmit.setEnabled(true);
                    break;
                case STATUS_REJECTED:
                    rlIdentityFront.setEnabled(true);
                    rlIdentityBack.setEnabled(true);
                    btnSubmit.setEnabled(true);
                    break;
                // A "new" record is already awaiting review: both slots and submit are locked, and
                // the button is greyed and relabelled.
                case STATUS_NEW:
                    rlIdentityFront.setEnabled(false);
                    rlIdentityBack.setEnabled(false);
                    btnSubmit.setEnabled(false);
                    btnSubmit.setText(getString(R.string.lab_btn_submited));
                    btnSubmit.setBackgroundColor(getResources().getColor(R.color.common_gray_middle_lighter));
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_identity_front:
                // The side string follows the picture flow and selects which field handleUiMessage
                // fills.
                showPictureDialog("identityfront");
                break;
            case R.id.rl_identity_backend:
                showPictureDialog("identitybackend");
                break;
            case R.id.btn_submit:
                submit();
                break;
        }
    }

    private void showPictureDialog(String seqno) {
        // Set up once with no title and the album entry hidden, full screen width, 110 dp high and
        // centred vertically.
        if (pictureDialog == null) {
            pictureDialog = new PictureSelectDialog(this);
            pictureDialog.setCanceledOnTouchOutside(true);
            pictureDialog.setTitleVisible(false);
            pictureDialog.setAlbumVisibility(false);
            int width = getResources().getDisplayMetrics().widthPixels;
            pictureDialog.setWindowSize(width, AppUtil.dip2px(this, 110));
            pictureDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        }
        // Stored on this activity's own intent so it is still there when the upload result arrives
        // after the camera and crop round trip; a later tap on the other slot overwrites it.
        getIntent().putExtra("seqno", seqno);
        pictureDialog.show();
    }

    @Override
    public void handleUiMessage(Message msg) {
        switch (msg.what) {
            case MSG_UI_UPLOAD_SUCCESS:
                hideProgressDialog();

                String remoteUrl = (String) msg.obj;
                // An empty URL leaves both slots unchanged.
                if (!TextUtils.isEmpty(remoteUrl)) {
                    String seq = getIntent().getStringExtra("seqno");
                    if (studioVerifyInfo == null) {
                        studioVerifyInfo = new StudioVerifyInfo();
                        studioInfo.setStudioVerifyInfo(studioVerifyInfo);
                    }
                    // The back side arrives as "identitybackend", not "identityback", so the case
                    // labels must match the strings onClick passes.
                    switch (seq) {
                        case "identityfront":
                            identityfront = remoteUrl;
                            studioVerifyInfo.setIdentityfront(identityfront);
                            ivIdentityFront.setTag(ivIdentityFront.getId(), identityfront);
                            // Unlike initData, no size or error image is given here, so a failed
                            // load shows nothing in place of the placeholder.
                            Glide.with(this).load(AppUtil.changeUrl(identityfront)).into(ivIdentityFront);
                            break;
                        case "identitybackend":
                            identityback = remoteUrl;
                            studioVerifyInfo.setIdentityback(identityback);
                            ivIdentityBack.setTag(ivIdentityBack.getId(), identityback);
                            Glide.with(this).load(AppUtil.changeUrl(identityback)).into(ivIdentityBack);
                            break;
                    }
                }

                break;

            case MSG_UI_UPLOAD_FAIL:
                // On failure the slot keeps its previous image and tag.
                showToast("上传失败...");
                break;

            case MSG_UI_CREATE_SUCCESS:
                showToast(R.string.alt_submit_successful);
                //set recordstatus after submit
                recordStatus = STATUS_NEW;
                Intent intent = new Intent(this,ActivitySubmitSuccess.class);
                intent.putExtra("STUDIOINFO", studioInfo);
                startActivity(intent);
                finish();
                initStatus();
                break;
            case MSG_UI_CREATE_FAILED:
                // Re-enables the button that submit disabled, so the user can try again.
                btnSubmit.setText("提交失败，请重新提交");
                btnSubmit.setEnabled(true);
                break;
            default:
                break;
        }
    }

    private void submit() {
        // The tags are the source here, since they hold URLs loaded in initData or returned by an
        // upload.
        identityfront = (String) ivIdentityFront.getTag(ivIdentityFront.getId());
        identityback = (String) ivIdentityBack.getTag(ivIdentityBack.getId());
        if(studioVerifyInfo == null) {
            studioVerifyInfo = new StudioVerifyInfo();
            studioInfo.setStudioVerifyInfo(studioVerifyInfo);
        }
        // The verification info is updated before the empty check, so even a rejected attempt
        // stores whichever single URL was present.
        studioVerifyInfo.setIdentityfront(identityfront);
        studioVerifyInfo.setIdentityback(identityback);

        // Both sides are required; with either missing, nothing is sent and the button stays as it
        // was.
        if (TextUtils.isEmpty(identityfront)
                || TextUtils.isEmpty(identityback)) {
            showToast(R.string.alt_identity_empty);
            return;
        }

        // Keys are the create-studio parameters: the studio type is always the workroom enum's
        // name, hospitalid is turned into text with String.valueOf, and the reg* keys come from
        // the verification info's own country, province, city and address.
        Bundle bundle = new Bundle();
        bundle.putString("studioid", studioInfo.getStudioId());
        bundle.putString("name", studioInfo.getName());
        bundle.putString("studiotype", GlobalEnum.studio_type_workroom.getName().toString());
        bundle.putString("studionature",studioInfo.getStudionature());
        bundle.putString("logo",studioInfo.getLogo());
        bundle.putString("sdesc", studioInfo.getSdesc());
        bundle.putString("countryid", studioInfo.getCountryid());
        bundle.putString("provinceid", studioInfo.getProvinceid());
        bundle.putString("cityid", studioInfo.getCityid());
        bundle.putString("hospitalid", String.valueOf(studioInfo.getHospitalid()));
        bundle.putString("organname", studioVerifyInfo.getOrganname());
        bundle.putString("licenseno", studioVerifyInfo.getLicenseno());
        bundle.putString("chargename", studioVerifyInfo.getChargename());
        bundle.putString("identityno", studioVerifyInfo.getIdentityno());
        bundle.putString("registedate", studioVerifyInfo.getRegistedate());
        bundle.putString("expirydate", studioVerifyInfo.getExpirydate());
        bundle.putString("regcountryid", studioVerifyInfo.getCountryid());
        bundle.putString("regprovinceid", studioVerifyInfo.getProvinceid());
        bundle.putString("regcityid", studioVerifyInfo.getCityid());
        bundle.putString("regaddress", studioVerifyInfo.getAddress());
        bundle.putString("licensephoto", studioVerifyInfo.getLicensephoto());
        bundle.putString("identityfront", studioVerifyInfo.getIdentityfront());
        bundle.putString("identityback", studioVerifyInfo.getIdentityback());
        bundle.putString("businessscope", studioVerifyInfo.getBusinessscope());
        bundle.putString("studiobussiness", studioInfo.getBusinesscode());

        // The request goes to the background handler; the button is disabled straight after, so a
        // second tap cannot queue another create until MSG_UI_CREATE_FAILED re-enables it.
        Message message = obtainBackgroundMessage();
        message.what = MSG_BACK_SUBMIT_STUDIO;
        message.obj = bundle;
        sendBackgroundMessage(message);

        btnSubmit.setText("提交中");
        btnSubmit.setEnabled(false);
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        switch (msg.what) {
            case MSG_BACK_START_UPLOAD:
                // Without a network the upload is dropped with only a toast and no UI message, so
                // the slot keeps its old image.
                if (!NetWorkUtil.isNetworkAvailable(this)) {
                    showToast("当前网络不可用，请检查网络...");
                    return;
                }

                showProcessDialog("正在上传...");
                // Uploads the file the crop activity wrote, the same path that startPhotoZoom
                // passes as its output.
                File file = new File(FolderManager.PICTURE_UPLOAD_ICON);
                UploadImageTask task = new UploadImageTask();
                UploadImageTask.UploadImageTaskResponse response = task.request(file);
                // A null response and a response that is not OK both count as failure.
                if (response != null && response.isOk()) {
                    Message m = obtainUiMessage();
                    m.what = MSG_UI_UPLOAD_SUCCESS;
                    m.obj = response.getImageUrl();
                    sendUiMessage(m);
                } else {
                    sendEmptyUiMessage(MSG_UI_UPLOAD_FAIL);
                }

                dismissProcessDialog();
                break;

            case MSG_BACK_SUBMIT_STUDIO:
                showProcessDialog();
                StudioHelper helper = new StudioHelper();
                helper.setInterfaceType(StudioHelper.ACTION_TYPE.IFT_CREATE_STUDIO);
                // Sends the Bundle built by submit; as with the upload, a null response counts as
                // failure.
                BaseHttpResponse response1 = helper.createStudio((Bundle) msg.obj);
                if(response1 != null && response1.isOk()) {
                    sendEmptyUiMessage(MSG_UI_CREATE_SUCCESS);
                }else {
                    sendEmptyUiMessage(MSG_UI_CREATE_FAILED);
                }
                dismissProcessDialog();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled camera, album or crop step ends the flow here with no upload.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // 拍照
            case PictureSelectDialog.CODE_CAMERA:
                // The camera has written to ModifyStudioLogoDialog's temp path, and the crop reads
                // the photo from there.
                startPhotoZoom(Uri.parse("file://" + ModifyStudioLogoDialog.CAMERA_TEMP_PATH));
                break;

            // 相册
            case PictureSelectDialog.CODE_ALBUM:
                if (data != null) {
                    // The album result carries its image as the intent's data Uri.
                    startPhotoZoom(data.getData());
                }
                break;

            // 裁剪
            case PictureSelectDialog.CODE_CROP_IMAGE:
                if (data != null) {
                    // The upload reads the cropped image from the output file, not from data; data
                    // only has to be non-null for the upload to start.
                    sendEmptyBackgroundMessage(MSG_BACK_START_UPLOAD);
                }
                break;
        }
    }

    @Override
    protected void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        //宽高比例 3:2
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 2);
        // 600 by 400 keeps the 3:2 ratio and matches the size Glide requests in initData.
        intent.putExtra("outputX", 600);
        intent.putExtra("outputY", 400);

        // With return-data false, the crop result is written only to the output file below, which
        // MSG_BACK_START_UPLOAD then uploads.
        intent.putExtra("return-data", false);
        intent.putExtra("output", Uri.parse("file://" + FolderManager.PICTURE_UPLOAD_ICON));
        // This is the request code that onActivityResult treats as crop finished.
        startActivityForResult(intent, PictureSelectDialog.CODE_CROP_IMAGE);
    }

    @Override
    protected void onBackBtnClick() {
        // Returns to the license step with studioInfo, including any URLs uploaded here, and
        // closes this screen.
        super.onBackBtnClick();
        //跳转界面
        Intent intent = new Intent(this ,StudioCertificateLicense.class);
        intent.putExtra("STUDIOINFO", studioInfo);
        startActivity(intent);
        finish();
    }
}
