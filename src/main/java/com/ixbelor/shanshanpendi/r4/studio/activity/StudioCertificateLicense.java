/*
 * Runs the licence-photo step of studio verification. It takes a StudioInfo from the "STUDIOINFO"
 * extra and shows any licence photo already saved. Tapping the image opens PictureSelectDialog;
 * the camera or album result is cropped into FolderManager.PICTURE_UPLOAD_ICON, and the background
 * handler then uploads that file. The returned URL goes back to the UI handler, which keeps it as
 * the image view's tag under the view's own id. Next reads that tag, stores it in the
 * StudioVerifyInfo and passes the StudioInfo on to StudioCertificateIdentity; Back passes it to
 * StudioCertificateActivity.
 */
package com.ixbelor.shanshanpendi.r4.studio.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.FolderManager;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.ixbelor.shanshanpendi.protocol.UploadImageTask;
import com.ixbelor.shanshanpendi.r4.studio.dialog.ModifyStudioLogoDialog;
import com.ixbelor.shanshanpendi.r4.studio.dialog.PictureSelectDialog;
import com.ixbelor.shanshanpendi.r4.studio.entity.StudioInfo;
import com.ixbelor.shanshanpendi.r4.studio.entity.StudioVerifyInfo;
import com.ixbelor.shanshanpendi.utils.AppUtil;
import com.ixbelor.framework.utils.NetWorkUtil;
import com.ixbelor.framework.utils.StringUtil;

import java.io.File;

import roboguice.inject.InjectView;

/**
 * 工作室实名注册
 */

public class StudioCertificateLicense extends BaseTitleFragmentActivity implements View.OnClickListener{
    /**
     * UI-handler codes sent after an upload attempt; on success msg.obj carries the uploaded image
     * URL.
     */
    private static final int MSG_UI_UPLOAD_SUCCESS = 1;
    private static final int MSG_UI_UPLOAD_FAIL = 2;

    /**
     * Background-handler code that starts the upload; onActivityResult sends it once the crop
     * returns.
     */
    private static final int MSG_BACK_START_UPLOAD = 17;


    @InjectView(R.id.iv_license)
    ImageView ivLicense;
    @InjectView(R.id.btn_next)
    Button btnNext;

    @InjectView(R.id.ll_license)
    LinearLayout llLicense;
    @InjectView(R.id.tv_license_label)
    TextView tvLicenseLabel;



    /**
     * Created on the first tap and reused for later taps.
     */
    private PictureSelectDialog pictureDialog;

    private StudioInfo studioInfo;
    private StudioVerifyInfo studioVerifyInfo;


    private String studioId;
    private String rejectReason;

    /**
     * Compared in initStatus against the record status read from studioInfo.
     */
    private final String STATUS_NONE = "";
    private final String STATUS_NEW = "new";
    private final String STATUS_REJECTED = "rejected";
    private final String STATUS_ACTIVE = "active";

    /**
     * Passed as the seqno when the picture dialog is opened from the licence image.
     */
    private final String LICENSEPHOTO = "LICENSEPHOTO";
    /**
     * Local copy of the photo URL; submit overwrites it from the image view's tag.
     */
    private String licensephoto = "";
    private String recordStatus = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initEvent();
        initData();
    }

    private void initView(){
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_certificate_license);
        setCommonTitle(R.string.tle_certificate_organ);

        // If the extra is missing, the layout's default image and the organ title set above stay
        // in place.
        studioInfo = (StudioInfo) getIntent().getSerializableExtra("STUDIOINFO");
        if(null != studioInfo){
            // An organ studio gets the scanned-licence sample and label; any other nature gets the
            // personal sample, title and label.
            if(studioInfo.getStudionature().equals(GlobalEnum.STUDIO_NATURE_ORGAN.getName().toString())) {
                ivLicense.setImageResource(R.mipmap.img_license_sample);
                setCommonTitle(R.string.tle_certificate_organ);
                tvLicenseLabel.setText(getString(R.string.lab_license_scan));
            }else{
                ivLicense.setImageResource(R.mipmap.img_license1);
                setCommonTitle(R.string.tle_certificate_person);
                tvLicenseLabel.setText(getString(R.string.lab_license_info));
            }
        }
    }
    private void initEvent() {
        ivLicense.setOnClickListener(this);
        btnNext.setOnClickListener(this);
    }

    //如果已有数据则显示详情
    private void initData() {
        if (studioInfo != null) {
            //用户信息
            studioId = studioInfo.getStudioId();
            rejectReason = studioInfo.getRejectreason();
            recordStatus = studioInfo.getRecordstatus();

            if(null!= studioInfo.getStudioVerifyInfo()){//信息认证信息
                studioVerifyInfo = studioInfo.getStudioVerifyInfo();

                licensephoto = studioVerifyInfo.getLicensephoto();
            }


            // The tag is what submit reads back. On a load error Glide shows the sample image
            // instead.
            if(!StringUtil.isBlank(licensephoto)){
                ivLicense.setTag(ivLicense.getId(), licensephoto);
                Glide.with(this).load(AppUtil.changeUrl(licensephoto)).fitCenter().error(R.mipmap.img_license_sample).into(ivLicense);

            }
            // Next is enabled whenever studio info exists; initStatus runs afterwards and can
            // adjust the image state.
            btnNext.setEnabled(true);
        }

        //根据状态锁定界面
        initStatus();
    }

    /**
     * 根据认证状态控制图片是否可修改
     * 尚未信息认证/已拒绝则可修改
     * 待审核不允许改
     */
    private void initStatus() {

        // An empty status leaves both views as they are. Pending review ("new") locks the image
        // but still allows moving on.
        if (!TextUtils.isEmpty(recordStatus)) {
            switch (recordStatus) {
                case STATUS_NONE://未申请信息认证
                    ivLicense.setEnabled(true);
                    btnNext.setEnabled(true);
                    break;
                case STATUS_NEW://待审核
                    ivLicense.setEnabled(false);
                    btnNext.setEnabled(true);
                    break;
                case STATUS_REJECTED://已拒绝
                    ivLicense.setEnabled(true);
                    btnNext.setEnabled(true);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_license:
                showPictureDialog(LICENSEPHOTO);
                break;
            case R.id.btn_next:
                submit();
                break;

        }
    }

    /**
     * 拍照选择
     */
    private void showPictureDialog(String seqno) {
        if(pictureDialog == null){
            pictureDialog = new PictureSelectDialog(this);
            pictureDialog.setCanceledOnTouchOutside(true);
            pictureDialog.setTitleVisible(false);
            pictureDialog.setWindowSize(getResources().getDisplayMetrics().widthPixels, AppUtil.dip2px(this,110));
            pictureDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        }
        // The seqno is stored on this activity's own intent rather than passed to the dialog.
        getIntent().putExtra("seqno", seqno);
        pictureDialog.show();
    }

    @Override
    public void handleUiMessage(Message msg) {
        switch (msg.what) {
            case MSG_UI_UPLOAD_SUCCESS:
                // URL placed in msg.obj by handleBackgroundMessage after a successful upload.
                String licensephone = (String) msg.obj;
                if (!TextUtils.isEmpty(licensephone)) {
                    licensephoto = licensephone;
                    if (studioVerifyInfo != null) {
                        studioVerifyInfo.setLicensephoto(licensephoto);
                    }
                    // Updating the tag is what makes the new photo count when Next is pressed.
                    ivLicense.setTag(ivLicense.getId(),licensephoto);
                    Glide.with(this).load(AppUtil.changeUrl(licensephoto)).into(ivLicense);
                }
                break;
            default:
                break;
        }
    }

    private void submit() {


        // Reading the tag means a photo counts whether it was loaded at start or uploaded in this
        // session; the result is null if neither happened.
        licensephoto =  (String)ivLicense.getTag(ivLicense.getId());
        // Creates and attaches verification info when none exists, so the photo travels inside
        // studioInfo to the next screen.
        if(null == studioVerifyInfo){
            studioVerifyInfo = new StudioVerifyInfo();
            studioInfo.setStudioVerifyInfo(studioVerifyInfo);
        }
        studioVerifyInfo.setLicensephoto(licensephoto);

        // 证件照片
        if (TextUtils.isEmpty(licensephoto)) {
            if(studioInfo.getStudionature().equals(GlobalEnum.STUDIO_NATURE_ORGAN.getName().toString())) {
                showToast(R.string.alt_organ_license_empty);
            }else{
                showToast(R.string.alt_person_license_empty);
            }
            return;
        }

        Intent in = new Intent(this, StudioCertificateIdentity.class);
        in.putExtra("STUDIOINFO",studioInfo);
        startActivity(in);
        finish();

    }



    @Override
    public void handleBackgroundMessage(Message msg) {
        switch (msg.what) {
            case MSG_BACK_START_UPLOAD:
                // 网络检测
                if (!NetWorkUtil.isNetworkAvailable(this)) {
                    showToast("当前网络不可用，请检查网络...");
                    return;
                }
                showProcessDialog("正在上传...");
                // Uploads the fixed file that startPhotoZoom tells the cropper to write.
                UploadImageTask.UploadImageTaskResponse response = new UploadImageTask().request(
                        new File(FolderManager.PICTURE_UPLOAD_ICON));
                if (response != null && response.isOk()) {
                    Message message = obtainUiMessage();
                    message.what = MSG_UI_UPLOAD_SUCCESS;
                    message.obj = response.getImageUrl();
                    sendUiMessage(message);
                } else {
                    sendEmptyUiMessage(MSG_UI_UPLOAD_FAIL);
                }
                // The progress dialog is dismissed after both success and failure.
                dismissProcessDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks and crops are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // The crop result comes from the crop started below.
            case PictureSelectDialog.CODE_CAMERA:
                // 当拍照返回时.
                startPhotoZoom(Uri.parse("file://" + ModifyStudioLogoDialog.CAMERA_TEMP_PATH));
                break;
            case PictureSelectDialog.CODE_ALBUM:
                if(data != null)
                    // 当调用相册功能 返回时.
                    startPhotoZoom(data.getData());
                break;
            // The cropped image is in the file named by EXTRA_OUTPUT; the returned intent only
            // needs to be non-null here.
            case PictureSelectDialog.CODE_CROP_IMAGE:
                if (data != null)
                    // 当调用裁剪功能 返回时.
                    sendEmptyBackgroundMessage(MSG_BACK_START_UPLOAD);
                break;
            default:
                break;
        }
    }

    @Override
    protected void startPhotoZoom(Uri uri) {
        // Requests a 2:3 crop scaled to 600x900, which is the same ratio. With return-data false
        // the image is written to the output file instead of being returned in the intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 2);
        intent.putExtra("aspectY", 3);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 600);
        intent.putExtra("outputY", 900);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file://" + FolderManager.PICTURE_UPLOAD_ICON));
        startActivityForResult(intent, PictureSelectDialog.CODE_CROP_IMAGE);
    }

    @Override
    protected void onBackBtnClick() {
        // Reopens the previous step with the current studioInfo, so any photo already set in it is
        // carried back.
        super.onBackBtnClick();
        Intent intent = new Intent(this, StudioCertificateActivity.class);
        intent.putExtra("STUDIOINFO",studioInfo);
        startActivity(intent);
        finish();
    }
}
