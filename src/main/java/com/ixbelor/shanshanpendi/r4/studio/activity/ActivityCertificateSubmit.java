/*
 * Runs the real-name certification screen: it loads the user's current certificate record, shows
 * its status, and lets the user fill in a name, an identity number and two identity-card photos
 * and then submit them. Network work is posted as background messages to handleBackgroundMessage,
 * whose results come back as UI messages to handleUiMessage. Each photo goes through the picture
 * dialog, then the camera or album, then a crop into a fixed file, and is uploaded from that file.
 * The uploaded image URL is stored as a tag on the matching ImageView, and submit reads it back
 * from there.
 */
package com.ixbelor.shanshanpendi.r4.studio.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.FolderManager;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.entity.UserCertModule;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.UploadImageTask;
import com.ixbelor.shanshanpendi.protocol.r3.TaskUserCert;
import com.ixbelor.shanshanpendi.r4.studio.dialog.PictureSelectDialog;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityTypeElement;
import com.ixbelor.shanshanpendi.ui.dialog.CustomProgressDialog;
import com.ixbelor.shanshanpendi.utils.AppUtil;
import com.ixbelor.framework.utils.NetWorkUtil;

import java.io.File;

public class ActivityCertificateSubmit extends BaseTitleFragmentActivity implements View.OnClickListener {
    /**
     * Flags for which card side is being picked; showPictureDialog stores one as the "seqno"
     * intent extra, and handleUiMessage reads it back to choose the target ImageView.
     */
    private final String IDENTITY_FRONT = "identityfront";
    private final String IDENTITY_BACKEND = "identitybackend";
    /**
     * Record status values matched against the server's recordstatus in initStatus; each one sets
     * which fields stay editable and whether submit is shown.
     */
    private final String STATUS_ACTIVE = "active";
    private final String STATUS_PENDING = "pending";
    private final String STATUS_REJECTED = "rejected";
    private final String STATUS_VERIFIED = "verified";
    private final String SPLIT_CODE = "-";

    /**
     * What codes for handleUiMessage; the background codes below start at 16, so the two sets stay
     * apart.
     */
    private final static int MSG_UI_SHOW_LOADING = 1;
    private final static int MSG_UI_UPLOAD_SUCCESS = 2;
    private final static int MSG_UI_UPLOAD_FAIL = 3;
    private final static int MSG_UI_SUBMIT_SUCCESS = 4;
    private final static int MSG_UI_SUBMIT_FAILED = 5;
    private final static int MSG_UI_LOAD_FAILED = 6;
    private final static int MSG_UI_LOAD_SUCCESS = 7;

    private final static int MSG_BACK_GET_CERTIFICATE = 16;
    private final static int MSG_BACK_START_UPLOAD = 17;
    private final static int MSG_BACK_SUBMIT_CERTIFICATE = 18;

    private PictureSelectDialog pictureDialog;
    /**
     * The ImageView that receives the latest uploaded picture, reassigned on each upload success
     * from the "seqno" extra.
     */
    private ImageView curImage;
    private UserCertModule userCert;

    private TextView tvStatusMessage, tvRejectReason;
    private EditText etRealName, etIdentityNo;
    private RelativeLayout rlIdentityFront, rlIdentityBackend;
    private ImageView imgIdentityFront, imgIdentityBackend;

    private Button btnSubmit;
    /**
     * Starts as active so the form stays editable until a loaded record says otherwise.
     */
    private String recordStatus = STATUS_ACTIVE;
    private String isVerified;
    private String identityNo;
    private String rejectReason;

    /**
     * Request codes for startActivityForResult; SELECT_TYPE_ELEMENT is the one used by
     * showTypeElementActivity.
     */
    public static final int SELECT_CERTIFICATE_TYPE = 33;
    public static final int SELECT_HOSPITAL = 34;
    public static final int SELECT_TYPE_ELEMENT = 35;
    public static final int SELECT_DEPARTMENT = 36;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before loadData, because the load result fills them in through
        // initData.
        initView();
        initEvent();
        loadData();
    }

    private void initView() {
        setContentView(R.layout.activity_certificate_submit);
        setCommonTitle(R.string.tle_realname);

        tvStatusMessage = ((TextView) findViewById(R.id.tv_status_message));
        tvRejectReason = ((TextView) findViewById(R.id.tv_reject_reason));
        etRealName = ((EditText) findViewById(R.id.et_realname));
        etIdentityNo = ((EditText) findViewById(R.id.et_identityno));
        rlIdentityFront = ((RelativeLayout) findViewById(R.id.rl_identity_front));
        rlIdentityBackend = ((RelativeLayout) findViewById(R.id.rl_identity_backend));
        imgIdentityFront = ((ImageView) findViewById(R.id.img_identity_front));
        imgIdentityBackend = ((ImageView) findViewById(R.id.img_identity_backend));
        btnSubmit = ((Button) findViewById(R.id.btn_submit));
    }

    private void initEvent() {
        tvRejectReason.setOnClickListener(this);
        rlIdentityFront.setOnClickListener(this);
        rlIdentityBackend.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    private void loadData() {
        // Posts the certificate fetch to the background handler; the result arrives later as
        // MSG_UI_LOAD_SUCCESS or MSG_UI_LOAD_FAILED.
        Message msg = obtainBackgroundMessage();
        msg.what = MSG_BACK_GET_CERTIFICATE;
        sendBackgroundMessage(msg);
        btnSubmit.setEnabled(true);
    }

    /**
     * Copies the loaded record into the form and then applies the status layout; with a null
     * record only the status step runs, using the default or previous status.
     */
    private void initData() {
        if (userCert != null) {
            String realName = userCert.getRealname();
            identityNo = userCert.getIdentityno();
            recordStatus = userCert.getRecordstatus();
            rejectReason = userCert.getRealnamereject();
            isVerified = userCert.getIsrealnamecert();

            etRealName.setText(realName);
            etIdentityNo.setText(identityNo);

            // Index 0 is the card front and index 1 the back, matching the 1 and 2 marks written
            // by submit.
            String[] imgs = userCert.getImages();
            if (imgs != null && imgs.length > 0) {
                if (imgs.length > 0) {
                    if (!TextUtils.isEmpty(imgs[0])) {
                        // The URL is kept as a view tag before loading, so an unchanged record can
                        // be resubmitted without uploading again; error falls back to the
                        // placeholder drawable.
                        imgIdentityFront.setTag(imgIdentityFront.getId(), imgs[0]);
                        Glide.with(this).load(imgs[0]).override(600, 378).error(R.mipmap.img_identity_front).into(imgIdentityFront);
                    }
                }
                if (imgs.length > 1) {
                    if (!TextUtils.isEmpty(imgs[1])) {
                        imgIdentityBackend.setTag(imgIdentityBackend.getId(), imgs[1]);
                        Glide.with(this).load(imgs[1]).override(600, 378).error(R.mipmap.img_identity_backend).into(imgIdentityBackend);
                    }
                }
            }
        }

        initStatus();

        dismissProcessDialog();
    }

    private void initStatus() {
        // An empty or null status, or any value not in the four cases, leaves the current enabled
        // states untouched.
        if (recordStatus == null || recordStatus.isEmpty()) return;
        switch (recordStatus) {
            case STATUS_ACTIVE:
                tvStatusMessage.setText(R.string.lab_entry_certificate);
                tvRejectReason.setVisibility(View.GONE);
                etRealName.setEnabled(true);
                etIdentityNo.setEnabled(true);
                rlIdentityFront.setEnabled(true);
                rlIdentityBackend.setEnabled(true);
                btnSubmit.setVisibility(View.VISIBLE);
                break;
            case STATUS_PENDING:
                tvStatusMessage.setText(R.string.lab_pending_verify);
                tvRejectReason.setVisibility(View.GONE);
                etRealName.setEnabled(false);
                etIdentityNo.setEnabled(false);
                rlIdentityFront.setEnabled(false);
                rlIdentityBackend.setEnabled(false);
                btnSubmit.setVisibility(View.GONE);
                break;
            case STATUS_REJECTED:
                tvStatusMessage.setText(R.string.lab_rejected_verify);
                tvRejectReason.setText(getString(R.string.lab_reject_reason) + (TextUtils.isEmpty(rejectReason) ? "" : rejectReason));
                tvRejectReason.setVisibility(View.VISIBLE);
                etRealName.setEnabled(true);
                etIdentityNo.setEnabled(true);
                rlIdentityFront.setEnabled(true);
                rlIdentityBackend.setEnabled(true);
                btnSubmit.setVisibility(View.VISIBLE);
                break;
            case STATUS_VERIFIED:
                // Only the verified case writes the server's realname-cert flag into the shared
                // user info.
                UserManager.getUserInfo().setmIsVerified(isVerified);
                tvStatusMessage.setText(R.string.lab_completed_verify);
                tvRejectReason.setVisibility(View.GONE);
                etRealName.setEnabled(false);
                etIdentityNo.setEnabled(false);
                rlIdentityFront.setEnabled(false);
                rlIdentityBackend.setEnabled(false);
                btnSubmit.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reject_reason: {
                showRejectReason();
                break;
            }
            case R.id.rl_identity_front:
                showPictureDialog(IDENTITY_FRONT);
                break;
            case R.id.rl_identity_backend:
                showPictureDialog(IDENTITY_BACKEND);
                break;
            case R.id.btn_submit:
                submit();
                break;
        }
    }

    private void showHospitalActivity() {
    }

    private void showTypeElementActivity(String typeCode) {
        Intent intent = new Intent(this, ActivityTypeElement.class);
        intent.putExtra("typeCode", typeCode);
        startActivityForResult(intent, SELECT_TYPE_ELEMENT);
    }

    private void showRejectReason() {
        // Toggles the reject reason between one line and three lines on each tap.
        if (tvRejectReason.getLineCount() == 1)
            tvRejectReason.setLines(3);
        else
            tvRejectReason.setLines(1);
    }

    private void showPictureDialog(String flag) {
        // The dialog is built once and reused for both card sides; its width is the screen width
        // and its height is 110dp converted to pixels.
        if (pictureDialog == null) {
            pictureDialog = new PictureSelectDialog(this);
            pictureDialog.setCanceledOnTouchOutside(true);
            pictureDialog.setTitleVisible(false);
            pictureDialog.setWindowSize(getResources().getDisplayMetrics().widthPixels, AppUtil.dip2px(this, 110));
            pictureDialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        // The chosen side is kept in this activity's intent so it survives the round trip through
        // camera, crop and upload.
        getIntent().putExtra("seqno", flag);
        pictureDialog.show();
    }

    private void submit() {
        // The photo URLs come from view tags set by initData or by a finished upload, not from
        // files on the device.
        String realName = etRealName.getText().toString();
        String identityNumber = etIdentityNo.getText().toString();
        String imgFrontFile = (String) imgIdentityFront.getTag(imgIdentityFront.getId());
        String imgBackendFile = (String) imgIdentityBackend.getTag(imgIdentityBackend.getId());

        // 图片个数,1：身份证正面，2：身份证反面
        String imgs = imgFrontFile + ",";
        // Marks are written in step with the URLs: with both present, imgs is "urlA,urlB," and
        // imgMarks is "1,2,". The strings are built before validation, and the check below stops
        // any request where either URL is missing.
        String imgMarks = imgFrontFile == null ? "," : "1,";
        imgs += imgBackendFile + ",";
        imgMarks += imgBackendFile == null ? "," : "2,";

        if (TextUtils.isEmpty(realName)) {
            showToast(R.string.alt_real_name);
            return;
        }
        if (TextUtils.isEmpty(identityNumber)) {
            showToast(R.string.alt_identityNo);
            return;
        }
        // Both photos are required; one missing side blocks the request.
        if (TextUtils.isEmpty(imgFrontFile) || TextUtils.isEmpty(imgBackendFile)) {
            showToast(R.string.alt_identity_empty);
            return;
        }

        final UserCertModule userCertRequest = new UserCertModule();
        userCertRequest.setRealname(realName);
        userCertRequest.setIdentityno(identityNumber);
        userCertRequest.setImgs(imgs);
        userCertRequest.setImgmarks(imgMarks);

        Message msg = obtainBackgroundMessage();
        msg.what = MSG_BACK_SUBMIT_CERTIFICATE;
        msg.obj = userCertRequest;
        // Hands the request to the background handler and disables the button so a second tap
        // cannot send it twice while it is pending.
        sendBackgroundMessage(msg);

        btnSubmit.setText(R.string.alt_submiting);
        btnSubmit.setEnabled(false);
    }

    @Override
    public void handleUiMessage(Message msg) {
        switch (msg.what) {
            case MSG_UI_SHOW_LOADING: {
                if (mProgressDialog == null) {
                    mProgressDialog = new CustomProgressDialog(this, "请稍后...");
                }
                mProgressDialog.show();
                break;

            }
            case MSG_UI_UPLOAD_SUCCESS: {
                hideProgressDialog();
                String img = (String) msg.obj;
                if (!TextUtils.isEmpty(img)) {
                    // The side saved by showPictureDialog decides which ImageView gets the new URL
                    // and image.
                    String seqno = getIntent().getStringExtra("seqno");
                    switch (seqno) {
                        case IDENTITY_FRONT:
                            curImage = ((ImageView) findViewById(R.id.img_identity_front));
                            break;
                        case IDENTITY_BACKEND:
                            curImage = ((ImageView) findViewById(R.id.img_identity_backend));
                            break;

                    }
                    // Storing the URL in the tag is what submit later reads, so this line must
                    // stay even if the preview display changes.
                    curImage.setTag(curImage.getId(), img);
                    Glide.with(this).load(img).into(curImage);
                }
                break;
            }
            case MSG_UI_UPLOAD_FAIL: {
                hideProgressDialog();
                break;

            }
            case MSG_UI_SUBMIT_SUCCESS: {
                showToast(R.string.alt_submit_successful);

                recordStatus = "";
                // After a successful submit the record is treated as pending, then the success
                // screen opens and this screen closes.
                recordStatus = STATUS_PENDING;
                btnSubmit.setVisibility(View.GONE);

                Intent intent = new Intent(this, ActivitySubmitSuccess.class);
                startActivity(intent);
                finish();
                break;
            }
            case MSG_UI_SUBMIT_FAILED: {
                btnSubmit.setText(R.string.lab_btn_submit);
                // Restores the button text and enables it again so the user can retry.
                btnSubmit.setEnabled(true);
                break;
            }
            case MSG_UI_LOAD_FAILED: {
                showToast(R.string.alt_loading_failed);
                // Without a loaded record, submit stays disabled so the form cannot be sent
                // against an unknown status.
                btnSubmit.setEnabled(false);
                break;
            }
            case MSG_UI_LOAD_SUCCESS: {
                initData();
                break;
            }
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        switch (msg.what) {
            case MSG_BACK_START_UPLOAD: {
                // With no network the upload returns before the loading dialog is shown, so there
                // is nothing to dismiss.
                boolean isNetConnected = NetWorkUtil.isNetworkAvailable(this);
                if (!isNetConnected) {
                    showToast("当前网络不可用，请检查网络...");
                    return;
                }
                sendEmptyUiMessage(MSG_UI_SHOW_LOADING);
                UploadImageTask uploadTask = new UploadImageTask();
                // Uploads the file written by the crop step in startPhotoZoom; both use the same
                // fixed path.
                File file = new File(FolderManager.PICTURE_UPLOAD_ICON);
                // A null response or one that is not ok is sent as MSG_UI_UPLOAD_FAIL, which only
                // hides the dialog.
                UploadImageTask.UploadImageTaskResponse uploadImageTaskResponse = uploadTask.request(file);
                if (uploadImageTaskResponse != null && uploadImageTaskResponse.isOk()) {
                    Message uiMsg = obtainUiMessage();
                    uiMsg.what = MSG_UI_UPLOAD_SUCCESS;
                    uiMsg.obj = uploadImageTaskResponse.getImageUrl();
                    sendUiMessage(uiMsg);
                } else {
                    sendEmptyUiMessage(MSG_UI_UPLOAD_FAIL);
                }
                break;
            }
            case MSG_BACK_SUBMIT_CERTIFICATE: {
                showProcessDialog();
                UserCertModule userCertModule = (UserCertModule) msg.obj;
                // TaskUserCert.submit reports success as a boolean, which is mapped to the submit
                // success or failure message.
                boolean flag = new TaskUserCert().submit(userCertModule);
                if (flag) {
                    sendEmptyUiMessage(MSG_UI_SUBMIT_SUCCESS);
                } else {
                    sendEmptyUiMessage(MSG_UI_SUBMIT_FAILED);
                }
                dismissProcessDialog();
                break;
            }
            case MSG_BACK_GET_CERTIFICATE: {
                showProcessDialog();
                BaseHttpResponse resp = new TaskUserCert().getStatus();
                boolean isOk = resp.isOk();
                if (isOk) {
                    Message uiMessage = obtainBackgroundMessage();
                    // The record is stored in the field before the success message is sent, so
                    // initData can read it when that message is handled.
                    userCert = (UserCertModule) resp.getObject();
                    uiMessage.what = MSG_UI_LOAD_SUCCESS;
                    sendUiMessage(uiMessage);
                } else {
                    sendEmptyUiMessage(MSG_UI_LOAD_FAILED);
                }
                dismissProcessDialog();
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result at any step ends the chain: no crop and no upload.
        if (resultCode != RESULT_OK)
            return;
        // Request flow: the camera and album results both lead to a crop, and the crop result
        // starts the upload of the cropped file.
        switch (requestCode) {
            // camera capture
            case PictureSelectDialog.CODE_CAMERA:
                // The camera writes to a fixed temporary path, so the crop reads that file instead
                // of the returned intent.
                Uri uri = Uri.parse("file://" + PictureSelectDialog.CAMERA_TEMP_PATH);
                startPhotoZoom(uri);
                break;
            // album pick
            case PictureSelectDialog.CODE_ALBUM:
                if (data != null) {
                    startPhotoZoom(data.getData());
                }
                break;
            // crop result
            case PictureSelectDialog.CODE_CROP_IMAGE:
                if (data != null) {
                    // The crop writes to the upload file rather than returning data, so a non-null
                    // result only signals that the upload can start.
                    sendEmptyBackgroundMessage(MSG_BACK_START_UPLOAD);
                }
                break;
        }
    }

    @Override
    protected void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 裁剪框的比例
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 4);
        intent.putExtra("aspectY", 3);
        // 输出图片大小
        intent.putExtra("outputX", 800);
        intent.putExtra("outputY", 600);
        // Returning data is turned off and the output URI is set, so the cropped image exists only
        // as that file.
        intent.putExtra("return-data", false);
        intent.putExtra("output", Uri.parse("file://" + FolderManager.PICTURE_UPLOAD_ICON));
        startActivityForResult(intent, PictureSelectDialog.CODE_CROP_IMAGE);
    }

    @Override
    protected void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
}
