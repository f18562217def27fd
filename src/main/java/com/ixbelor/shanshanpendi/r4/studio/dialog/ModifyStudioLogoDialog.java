/*
 * Offers three choices for a new studio logo: the camera starts an image capture that writes to a
 * fixed temp file, the album opens a picker for any image, and cancel just closes. The camera and
 * album buttons dismiss the dialog after launching. Results arrive in the host activity's
 * onActivityResult under request code 34 for the camera and 33 for the album, so that activity
 * must check those numbers.
 */
package com.ixbelor.shanshanpendi.r4.studio.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.core.FolderManager;
import com.ixbelor.shanshanpendi.ui.dialog.AbsDialog;

import java.io.File;

public class ModifyStudioLogoDialog extends AbsDialog implements
        View.OnClickListener {

    private Button mCamera;

    private Button mAlbum;
    /**
     * Shared, mutable path where the camera app is asked to write its picture.
     */
    public static String CAMERA_TEMP_PATH = FolderManager.IMAGE_CACHE_FOLDER
            + "temp.png";
    private Uri uri;
    String cachePath = FolderManager.STUDIO_LOGO_ICON;

    private Activity hostActivity;
    /**
     * The activity is kept because startActivityForResult is called on it, so results reach that
     * activity.
     */
    public ModifyStudioLogoDialog(Activity activity) {
        super(activity);
        hostActivity=activity;
    }
    @Override
    protected View createContentView() {
        View view = getLayoutInflater().inflate(R.layout.dialog_camra_photo, null);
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
                // The dismiss still runs if the launch failed, since openCamera catches and prints
                // its own exceptions.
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

    private void openCamera(){
        try {
            // 调用外部相机应用
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            uri = Uri.parse("file://" + CAMERA_TEMP_PATH);
            // From Android 7 on a file: address in an intent is refused, so the file goes out
            // through the app's FileProvider.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The authority must equal the one declared for the FileProvider in the manifest,
                // or getUriForFile throws IllegalArgumentException; the catch below swallows it,
                // and no camera opens.
                uri = FileProvider.getUriForFile(hostActivity, "com.ixbelor.shanshanpendi.fileProvider", new File(CAMERA_TEMP_PATH));
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            hostActivity.startActivityForResult(intent, 34);
        } catch (Exception e) {
           e.printStackTrace();
        }
    }

    private void openAlbum(){
        try {
            // 调用相册应用
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            hostActivity.startActivityForResult(intent, 33);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
