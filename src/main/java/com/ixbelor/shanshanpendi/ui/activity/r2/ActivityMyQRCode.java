/*
 * Shows the user's invitation card (avatar, real name and share code) and shares it as an image.
 * onCreate fills the card from UserManager, then posts Global_get_share_qrcode;
 * handleBackgroundMessage fetches the share_qrcode system parameter and hands the result to
 * handleUiMessage, which loads the QR image and the share description. Tapping the title-bar share
 * button first snapshots div_bitmap to a JPEG in the app's external Pictures folder; only if that
 * file exists does share() send the card image, taken from the view's drawing cache, with a fixed
 * download link.
 */
package com.ixbelor.shanshanpendi.ui.activity.r2;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.entity.UserInfo;
import com.ixbelor.shanshanpendi.entity.r4.SystemParamModule;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.r4.TaskSystemCode;
import com.ixbelor.shanshanpendi.r4.util.ShareUtil;
import com.ixbelor.shanshanpendi.utils.AppUtil;
import com.ixbelor.shanshanpendi.utils.FileCacheManage;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.IOException;

import roboguice.inject.InjectView;

/**
 * 我的二维码
 */

public class ActivityMyQRCode extends BaseTitleFragmentActivity implements View.OnClickListener {

    @InjectView(R.id.iv_head)
    ImageView iv_head;
    @InjectView(R.id.iv_qrcode)
    ImageView iv_qrcode;
    @InjectView(R.id.tv_realname)
    TextView tv_realname;
    @InjectView(R.id.txt_my_invitation)
    TextView txt_my_invitation;
    @InjectView(R.id.txt_share_desc)
    TextView txt_share_desc;

    /**
     * Container rendered to a bitmap for the saved snapshot and for the shared image.
     */
    @InjectView(R.id.div_bitmap)
            /**整体生成图片的部分*/
    RelativeLayout div_bitmap;

    /**
     * Empty until the first successful capture; afterwards it holds the saved JPEG's path and is
     * reused by later share taps.
     */
    String sdImgPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        initEvent();

        UserInfo userInfo = UserManager.getUserInfo();
        BaseGlide.image(this, iv_head, userInfo.getHeadUrl(), false, 150, 150, R.mipmap.ic_logo3);
        tv_realname.setText(userInfo.getRealname());
        txt_my_invitation.setText(userInfo.getMysharecode());

        sendEmptyBackgroundMessage(R.id.Global_get_share_qrcode);
    }

    private void initView() {

        setContentView(R.layout.activity_share_qrcode);
        setCommonTitle("邀请好友");

        // Puts the share button into the title bar; its clicks go to this activity's onClick.
        View view = setRightLayout(R.layout.fragment_title_right_share);
        view.findViewById(R.id.img_share).setOnClickListener(this);
    }

    private void initEvent() {

    }

    /**
     * 截图一级显示区域，并写文件SD
     */
    private boolean doCutViewImage() {
        // Once a snapshot file exists, the view is not captured again, so later taps only check
        // the existing file.
        if (null != sdImgPath && !sdImgPath.isEmpty() && new File(sdImgPath).exists())
            return true;

        Bitmap bitmap = AppUtil.getViewBitmap(div_bitmap);

        if (null == bitmap) {
            showToast("无法绘制截图");
            return false;
        }

        try {
            FileCacheManage cacheManage = new FileCacheManage(this);
            byte[] bytes = cacheManage.Bitmap2Bytes(bitmap);
            StringBuffer sb = new StringBuffer();

            // The app-specific external Pictures directory. The file name is always qcode.jpg, so
            // each write targets the same file.
            String path = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getCanonicalPath();

            sb.append(path);
            sdImgPath = cacheManage.write(bytes, sb.toString(), "qcode" + ".jpg");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Handles both the caught IOException and a write that returns no path or a missing file:
        // the user sees a toast and sharing is skipped.
        if (null == sdImgPath || sdImgPath.isEmpty() || !new File(sdImgPath).exists()) {
            showToast("操作异常，请退出重试");
            return false;
        }
        return true;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_share:
                /**先截图，再分享*/
                if (doCutViewImage())
                    share();
                break;
        }
    }

    /**
     * 分享图片
     */
    private void share() {

        /**开启view缓存*/
        div_bitmap.setDrawingCacheEnabled(true);
        // share() does not read the saved file. It takes its image from this drawing cache, so the
        // cache is built here just before getDrawingCache is called.
        div_bitmap.buildDrawingCache();

        // The title is fixed, the description is whatever txt_share_desc currently shows, and the
        // link is a constant download page.
        ShareUtil.shareWeb(this, "好友邀请", txt_share_desc.getText().toString(), new UMImage(this, div_bitmap.getDrawingCache()),"http://www.appsite.example/m/#/appdownload_skipview");
    }


    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        if (msg.what == R.id.Global_get_share_qrcode) {
            // The dialog opened here is closed in handleUiMessage. Both branches below send a UI
            // message, so it is dismissed even when the request fails.
            showProcessDialog();
            Message message = obtainBackgroundMessage();
            BaseHttpResponse<SystemParamModule> response = new TaskSystemCode().getParams(new String[]{"share_qrcode"});
            // Only the first item of a successful, non-empty response is used.
            if (response.isOk() && response.getList().size() > 0) {
                message.obj = response.getList().get(0);
            } else {
                // Fallback with empty values, so handleUiMessage always receives a
                // SystemParamModule and shows empty description text.
                SystemParamModule shareCode = new SystemParamModule();
                shareCode.setParamvalue("");
                shareCode.setFullvalue("");
                message.obj = shareCode;
            }
            // The id is copied so that handleUiMessage matches this reply with the same
            // Global_get_share_qrcode test.
            message.what = msg.what;
            sendUiMessage(message);
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        if (msg.what == R.id.Global_get_share_qrcode) {
            dismissProcessDialog();
            SystemParamModule moudle = (SystemParamModule) msg.obj;
            // If loading the returned image URL fails, the bundled img_app_qrcode image is shown
            // instead.
            Glide.with(this).load(moudle.getImgageurl()).error(R.mipmap.img_app_qrcode).into(iv_qrcode);
            // The parameter value is rendered as HTML. Its plain text later becomes the share
            // description in share().
            txt_share_desc.setText(Html.fromHtml(moudle.getParamvalue()));
        }
    }
}
