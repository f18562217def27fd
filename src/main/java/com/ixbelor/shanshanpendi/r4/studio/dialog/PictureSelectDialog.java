/*
 * Lets the user add a picture from the camera or the album, passing the seqno extra of the host
 * activity's intent along with each launch. The camera writes to a fixed temp file through a plain
 * file Uri. Results come back to the host activity under CODE_CAMERA or CODE_ALBUM.
 * setAlbumVisibility and setCameraVisibility hide a choice, but only after createContentView has
 * created the buttons.
 */
package com.ixbelor.shanshanpendi.r4.studio.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.core.FolderManager;
import com.ixbelor.shanshanpendi.ui.dialog.AbsDialog;

public class PictureSelectDialog extends AbsDialog implements
        View.OnClickListener {
    private Button mCamera;
    private Button mAlbum;
    public static String CAMERA_TEMP_PATH = FolderManager.IMAGE_CACHE_FOLDER
            + "temp.png";
    private Uri uri;
    /**
     * Request codes the host activity's onActivityResult must match to tell the camera result from
     * the album result.
     */
    public static final int CODE_CAMERA = 6001;
    public static final int CODE_ALBUM = 6002;
    public static final int CODE_CROP_IMAGE = 6003;
    private String sequenceNo;
    private String picPath = FolderManager.PICTURE_UPLOAD_ICON;
    private Activity mActivity;
    public PictureSelectDialog(Activity activity) {
        super(activity);
        // Read at construction for later album launches; a missing extra yields null.
        sequenceNo=activity.getIntent().getStringExtra("seqno");
        mActivity = activity;
    }

    @Override
    protected View createContentView() {
        View view = getLayoutInflater().inflate(R.layout.dialog_picture_select, null);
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
            default:
                break;
        }
    }

    private void openCamera() {
        try {
            // 调用外部相机应用
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // No FileProvider is involved here, so the raw file Uri is sent on every Android
            // version.
            uri = Uri.parse("file://" + CAMERA_TEMP_PATH);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // Re-read so the camera intent carries the host's current seqno, even if the
            // activity's intent was replaced after construction.
            sequenceNo=mActivity.getIntent().getStringExtra("seqno");
            intent.putExtra("seqno", sequenceNo);
            mActivity.startActivityForResult(intent, CODE_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openAlbum() {
        try {
            // 调用相册应用
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            intent.putExtra("seqno",sequenceNo);
            mActivity.startActivityForResult(intent, CODE_ALBUM);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * GONE removes the button from the layout instead of leaving a blank gap. mAlbum is set only
     * in createContentView, so this needs the content view built first.
     */
    public void setAlbumVisibility(boolean visiable){
        if(visiable)
        mAlbum.setVisibility(View.VISIBLE);
        else mAlbum.setVisibility(View.GONE);
    }
    /**
     * Same rule as the album toggle; mCamera exists only after createContentView has run.
     */
    public void setCameraVisibility(boolean visiable){
        if(visiable)
            mCamera.setVisibility(View.VISIBLE);
        else mCamera.setVisibility(View.GONE);
    }

}
