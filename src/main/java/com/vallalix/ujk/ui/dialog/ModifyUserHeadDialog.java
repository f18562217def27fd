/*
 * Presents a dialog with camera, album and cancel buttons for choosing a new head image. Camera
 * and album each start an activity for a result from the owning activity and then dismiss the
 * dialog. Results come back to that activity's onActivityResult under CODE_CAMERA or CODE_ALBUM.
 * The camera writes its picture to CAMERA_TEMP_PATH.
 */
package com.vallalix.ujk.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import com.ixbelor.shanshanpendi.R;
import com.vallalix.ujk.core.FolderManager;

public class ModifyUserHeadDialog extends AbsDialog implements View.OnClickListener {
    public static final int CODE_CAMERA = 0x1771;
    public static final int CODE_ALBUM = 0x1772;
    public static final int CODE_CROP_IMAGE = 0x1773;
    private Button mCamera;
    private Button mAlbum;
    /**
     * Location where the camera app is asked to store the captured picture; the result handler can
     * read the image from here.
     */
    public static String CAMERA_TEMP_PATH = FolderManager.IMAGE_CACHE_FOLDER+"temp.png";
    private Uri uri;
    String path= FolderManager.USER_HEAD_ICON;// 存放图片的SD卡地址
    public boolean isUseZoom = true;
    /**
     * Assigned only after super(activity) returns, which is after createContentView has already
     * run. The content view therefore cannot use it during construction.
     */
    private Activity mActivity;

    public ModifyUserHeadDialog(Activity activity) {
        super(activity);
        this.mActivity = activity;
    }

    public ModifyUserHeadDialog(Activity activity,boolean isUseZoom) {
        super(activity);
        this.mActivity = activity;
        this.isUseZoom = isUseZoom;
    }

    @Override
    protected View createContentView() {

        View view = getLayoutInflater().inflate(R.layout.dialog_modify_userhead, null);
        mCamera = (Button) view.findViewById(R.id.btn_from_camera);
        mCamera.setOnClickListener(this);
        mAlbum = (Button) view.findViewById(R.id.btn_from_album);
        mAlbum.setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // The activity is launched before dismiss(), so the dialog closes whether or not the
            // launch succeeded.
            case R.id.btn_from_camera:
                openCamera();
                dismiss();
                break;
            case R.id.btn_from_album:
                openAlbum();
                dismiss();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }

    private void openCamera() {
        try
        {

            Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            uri = Uri.parse("file://" + CAMERA_TEMP_PATH);
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            mActivity.startActivityForResult(intentFromCapture, CODE_CAMERA);
        }
        catch (Exception e)
        {
            // Failures such as no camera app being available are only printed, and onClick still
            // dismisses the dialog.
            e.printStackTrace();
        }
    }

    /**
     * 打开图库
     */
    private void openAlbum() {
        try
        {
            Intent intentFromGallery = new Intent(Intent.ACTION_PICK);
            intentFromGallery.setType("image/*"); // 设置文件类型
            // The picked image's URI comes back in the result intent under CODE_ALBUM.
            mActivity.startActivityForResult(intentFromGallery, CODE_ALBUM);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
