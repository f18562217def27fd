/*
 * Shows one ID photo and lets the user replace it with a camera shot that is uploaded to the
 * server. The caller passes the current path and a rightSide flag. txt_carame opens a camera-only
 * dialog; once permissions are granted, the photo is taken with request code 161. onActivityResult
 * then posts an upload message, and a successful upload sends the new URL to handleUiMessage,
 * which stores it in strImgPath. txt_finish returns strImgPath and rightSide with RESULT_OK.
 */
package com.ixbelor.shanshanpendi.ui.activity.r3;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TakePhoto.PhotoUtils;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.base.BaseWorkerFragmentActivity;
import com.ixbelor.shanshanpendi.protocol.UploadImageTask;
import com.ixbelor.shanshanpendi.ui.dialog.ModifyUserHeadDialog;
import com.ixbelor.shanshanpendi.utils.AppUtil;
import com.ixbelor.shanshanpendi.utils.Bimp;
import com.ixbelor.framework.utils.NetWorkUtil;

import java.io.File;

import roboguice.inject.InjectView;

public class ActivityReadNameCertPicShow extends BaseTitleFragmentActivity implements View.OnClickListener {

    @InjectView(R.id.img_logo) ImageView img_logo;
    private ModifyUserHeadDialog dlgHeadImage;

    String strImgPath;
    /**
     * True means slot one. The flag decides the placeholder image and is sent back unchanged, so
     * the caller knows which path to update.
     */
    boolean rightSide = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_name_cert_pic_show);
        strImgPath = getIntent().getStringExtra("strImgPath");
        rightSide = getIntent().getBooleanExtra("rightSide",true);
        // The placeholder is picked by rightSide and matches the pair ActivityReadNameCert uses
        // for img_1 and img_2.
        BaseGlide.image(this,img_logo,AppUtil.changeUrl(strImgPath),rightSide? R.mipmap.u8539:R.mipmap.u8551);

        initView();
        initEvent();
    }

    private void initView() {

    }

    private void initEvent() {
        findViewById(R.id.txt_finish).setOnClickListener(this);
        findViewById(R.id.txt_carame).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode != RESULT_OK) {
            return;
        }

        // 161 is the request code passed to takePicture below. The bitmap is decoded only to
        // confirm a photo was captured; the upload reads the file at fileUri.
        if (requestCode == 161) {
            Bitmap bitmap = PhotoUtils.getBitmapFromUri(imageUri, this);
            if (null != bitmap) {
                sendEmptyBackgroundMessage(R.id.MSG_BACK_START_UPLOAD);
            }
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        if (msg.what == R.id.MSG_BACK_START_UPLOAD) {
            // The method returns before the progress dialog is shown, so no dialog is left open
            // when the network is down.
            if (!NetWorkUtil.isNetworkAvailable(this)) {
                showToast("当前网络不可用，请检查网络...");
                return;
            }
            showProcessDialog("正在上传...");
            UploadImageTask task = new UploadImageTask();
            // The photo is compressed first, and the upload sends the file at the returned path
            // rather than the original capture.
            String path = Bimp.compressImage(fileUri.getPath());
            UploadImageTask.UploadImageTaskResponse response = task.request(new File(path));
            // A successful response carries its image URL to the UI handler. A null or failed
            // response sends the fail message instead.
            if (response != null && response.isOk()) {
                Message message = obtainUiMessage();
                message.what = R.id.MSG_UI_UPLOAD_SUCCESS;
                message.obj = response.getImageUrl();
                sendUiMessage(message);
            } else {
                sendEmptyUiMessage(R.id.MSG_UI_UPLOAD_FAIL);
            }

            dismissProcessDialog();
        }
    }

    private void showModifyHeadIconDialog() {
        // The dialog is built once and reused. Its album option is hidden, so the camera button is
        // the only way to pick a new photo.
        if (dlgHeadImage == null) {
            dlgHeadImage = new ModifyUserHeadDialog(this);
            dlgHeadImage.setCanceledOnTouchOutside(true);
            dlgHeadImage.setTitleVisible(false);
            dlgHeadImage.setAlbumVisibility(false);

            dlgHeadImage.setWindowSize(getResources().getDisplayMetrics().widthPixels, AppUtil.dip2px(this, 110));
            dlgHeadImage.getWindow().setGravity(Gravity.BOTTOM);

            final Context ctx = this;
            Button btn = (Button) dlgHeadImage.findViewById(R.id.btn_from_camera);
            btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dlgHeadImage.dismiss();
                    // Camera and storage permissions are requested first; takePicture runs only
                    // from granted().
                    requestPermissions(ctx, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, new BaseWorkerFragmentActivity.RequestPermissionCallBack() {
                        @Override
                        public void granted() {
                            if (hasSdcard()) {
                                imageUri = Uri.fromFile(fileUri);

                                if (Build.VERSION.SDK_INT >= 24) {
                                    imageUri = FileProvider.getUriForFile(ActivityReadNameCertPicShow.this, "com.ixbelor.shanshanpendi.fileProvider", fileUri);//通过FileProvider创建一个content类型的Uri
                                }
                                PhotoUtils.takePicture(ActivityReadNameCertPicShow.this, imageUri, 161);
                            } else {
                                Toast.makeText(ActivityReadNameCertPicShow.this, "设备没有SD卡！", Toast.LENGTH_SHORT).show();
                                Log.e("asd", "设备没有SD卡");
                            }
                        }

                        @Override
                        public void denied() {
                            Toast.makeText(ActivityReadNameCertPicShow.this, "部分权限获取失败，正常功能受到影响", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            });
        }

        dlgHeadImage.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.txt_finish:{
                Intent intent = new Intent();
                // strImgPath is returned even when no new photo was uploaded, so the caller gets
                // back the path it passed in.
                intent.putExtra("strImgPath",strImgPath);
                intent.putExtra("rightSide",rightSide);
                setResult(RESULT_OK,intent);
                finish();
            }break;
            case R.id.txt_carame:{
                showModifyHeadIconDialog();
            }break;
        }
    }

    @Override
    protected void showPhotoMenu(boolean useZoom) {
        // The shared mHeadDialog is also created lazily with the camera-only setup. The zoom flag
        // is reset on every show.
        if (mHeadDialog == null) {
            mHeadDialog = new ModifyUserHeadDialog(this);
            mHeadDialog.setCanceledOnTouchOutside(true);
            mHeadDialog.setTitleVisible(false);
            mHeadDialog.setAlbumVisibility(false);
            mHeadDialog.setWindowSize(getResources().getDisplayMetrics().widthPixels, AppUtil.dip2px(this, 110));
            mHeadDialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        mHeadDialog.isUseZoom = useZoom;
        mHeadDialog.show();
        mHeadDialog.setShopId(null);
        mHeadDialog.setModule(0);
    }

    @Override
    public void handleUiMessage(Message msg) {
        switch (msg.what) {
            case R.id.MSG_UI_UPLOAD_FAIL:
                showToast(getString(R.string.alt_upload_failed));
                break;
            case R.id.MSG_UI_UPLOAD_SUCCESS:
                String imageUrl = (String) msg.obj;
                // An empty URL leaves the previous path and image in place.
                if (!TextUtils.isEmpty(imageUrl)) {
                    strImgPath = imageUrl;
                    BaseGlide.image(this,img_logo,AppUtil.changeUrl(strImgPath),rightSide?R.mipmap.u8539:R.mipmap.u8551);
                }
                break;
        }
    }
}
