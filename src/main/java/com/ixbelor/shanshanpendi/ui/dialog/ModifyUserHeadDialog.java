package com.ixbelor.shanshanpendi.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.core.FolderManager;

/**
 * Picture-source dialog with camera, album and cancel buttons; each button only dismisses it.
 */
public class ModifyUserHeadDialog extends AbsDialog implements View.OnClickListener{

    /**
     * Static and reassignable, so every instance shares this one temp file path in the image cache
     * folder.
     */
    public static String CAMERA_TEMP_PATH = FolderManager.IMAGE_CACHE_FOLDER+"temp.png";
    private Button mCamera,mAlbum;
    private Activity mActivity;
    public boolean isUseZoom=true;
    /**
     * ratioSize, Module and shopId are only stored and returned here.
     */
    private int ratioSize=70;
    private int Module=0;
    private String shopId="";

    /**
     * mAlbum is created during the super constructor, so this can be called right after
     * construction.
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
        // Assigned after super returns, so it is still null while createContentView runs.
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

        case R.id.btn_from_camera:
            dismiss();
            break;
        case R.id.btn_from_album:
            dismiss();
            break;
        case R.id.btn_cancel:
            dismiss();
            break;
        }
    }

}
