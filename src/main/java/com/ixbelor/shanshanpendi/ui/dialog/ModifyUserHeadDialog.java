/*
 * Lets the user choose where a new picture comes from. Its buttons exist as soon as the AbsDialog
 * constructor has run, because that constructor calls createContentView. Each button press closes
 * the dialog after launching its picker, and the host activity gets the result under CODE_CAMERA
 * or CODE_ALBUM. Module, shopId and ratioSize are only stored here for callers to read back.
 */
package com.ixbelor.shanshanpendi.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.core.FolderManager;

/**
 * Picture-source dialog with camera, album and cancel buttons. Camera and album start their
 * pickers for a result the host activity receives in onActivityResult.
 */
public class ModifyUserHeadDialog extends AbsDialog implements View.OnClickListener{

    /**
     * Built once from the image cache folder; openCamera passes it to the camera as a file URI.
     */
    public static String CAMERA_TEMP_PATH = FolderManager.IMAGE_CACHE_FOLDER+"temp.png";
    /**
     * Request codes passed to startActivityForResult. They must differ so the host can tell the
     * results apart.
     */
    public static final int CODE_CAMERA = 0x1771;
    public static final int CODE_ALBUM = 0x1772;
    public static final int CODE_CROP_IMAGE = 0x1773;
    /**
     * Assigned in createContentView during the super constructor call. They have no initializers,
     * which would otherwise reset them after that call.
     */
    private Button mCamera,mAlbum;
    /**
     * Set only after the super constructor returns, so it is still null while createContentView
     * runs.
     */
    private Activity mActivity;
    public boolean isUseZoom=true;
    private int ratioSize=70;
    private int Module=0;
    private String shopId="";

    /**
     * Works right after construction, because mAlbum is already set by then.
     */
    public void setAlbumVisibility(boolean visibility) {
        if (visibility) {
            mAlbum.setVisibility(View.VISIBLE);
        } else {
            mAlbum.setVisibility(View.GONE);
        }
    }
    public ModifyUserHeadDialog(Activity activity) {
        super(activity);
        mActivity=activity;
    }
    
    public ModifyUserHeadDialog(Activity activity,boolean isUseZoom) {
        super(activity);
        mActivity=activity;
        this.isUseZoom=isUseZoom;
    }

    public int getModule() {
        return Module;
    }

    public void setModule(int module) {
        Module = module;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public int getRatioSize() {
        return ratioSize;
    }

    public void setRatioSize(int ratioSize) {
        this.ratioSize = ratioSize;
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

        // The picker is started before the dialog closes, and mActivity, not the dialog, receives
        // the result.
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
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes the picture to this file instead of returning it.
        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file://" + CAMERA_TEMP_PATH));
        mActivity.startActivityForResult(intentFromCapture, CODE_CAMERA);
    }

    private void openAlbum() {
        // ACTION_PICK restricted to image types returns the chosen picture's URI in the result
        // data.
        Intent intentFromGallery = new Intent(Intent.ACTION_PICK);
        intentFromGallery.setType("image/*");
        mActivity.startActivityForResult(intentFromGallery, CODE_ALBUM);
    }

}
