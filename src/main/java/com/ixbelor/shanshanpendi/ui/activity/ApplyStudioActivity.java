/*
 * Shows one studio's logo, QR code, owner details and description, and lets the user send an
 * application with a verification message. The StudioInfo arrives as the "mStudioInfo" intent
 * extra; onCreate inflates the layout, reads the data, binds the views and wires the clicks before
 * refresh fills them. A submit bundles the typed text and studio id into a background message.
 * ApplyStudioTask then posts a success message that finishes the page. Tapping the QR code opens
 * it in a dialog, and a confirmed long press saves the image as a PNG under an "sspendi" folder
 * and registers it with the media store.
 */
package com.ixbelor.shanshanpendi.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.entity.StudioInfo;
import com.ixbelor.shanshanpendi.protocol.ApplyStudioTask;
import com.ixbelor.shanshanpendi.ui.widgets.TipsLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 申请工作室页面
 *
 */
public class ApplyStudioActivity extends BaseTitleFragmentActivity implements View.OnClickListener {

    private static final int MSG_UI_GET_DETAIL_SUCCESS = 1;//获取工作室详情成功

    private TipsLayout customtipslayout;
    private ImageView ivicon;
    private ImageView ivqrcode;
    private TextView tvname;
    private TextView tvposition;
    private TextView tvcompany;
    private TextView tvdesc;
    private EditText etText;

    private TextView txtRequestSign;

    private String mStudioId;
    private StudioInfo mStudioInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.apply_studio);
        intData();
        initView();
        initEvent();
        refresh();
    }


    private void intData() {
        // The caller must supply extras with a StudioInfo under "mStudioInfo"; without them this
        // line or the next throws. The id is cached here for submit.
        mStudioInfo = (StudioInfo) getIntent().getExtras().getSerializable("mStudioInfo");
        mStudioId = mStudioInfo.getStudioId();
    }

    private void initView() {
        customtipslayout = (TipsLayout) findViewById(R.id.custom_tipslayout);
        ivicon = (ImageView) findViewById(R.id.iv_icon);
        ivqrcode = (ImageView) findViewById(R.id.iv_qrcode);
        tvname = (TextView) findViewById(R.id.tv_name);
        tvposition = (TextView) findViewById(R.id.tv_position);
        tvcompany = (TextView) findViewById(R.id.tv_company);
        tvdesc = (TextView) findViewById(R.id.tv_desc);
        etText = (EditText) findViewById(R.id.et_text);
        txtRequestSign = (TextView) findViewById(R.id.txt_request_sign);
    }


    private void refresh() {
        if (mStudioInfo == null) {
            return;
        }

        if (!TextUtils.isEmpty(mStudioInfo.getLogoUrl()))
            BaseGlide.image(this,ivicon, mStudioInfo.getLogoUrl());
        
        // The URL is kept as the view's tag so onClick can pass it to showQrCode; with no URL the
        // tag stays null and the dialog loads no image.
        if (!TextUtils.isEmpty(mStudioInfo.getQrCodeUrl())) {
            BaseGlide.image(this,ivqrcode,mStudioInfo.getQrCodeUrl(), false, 300, 300, R.mipmap.ic_no_pic, 0);
            ivqrcode.setTag(mStudioInfo.getQrCodeUrl());
        }
        // getUserInfo() must be non-null, because name, company and title are read from it.
        tvname.setText(mStudioInfo.getUserInfo().getChineseName());
        tvcompany.setText(mStudioInfo.getUserInfo().getCompany());
        // A null or empty description shows "暂无介绍" instead.
        tvdesc.setText((mStudioInfo.getDesc() != null && !mStudioInfo.getDesc().isEmpty()) ? mStudioInfo.getDesc() : "暂无介绍");
        tvposition.setText(mStudioInfo.getUserInfo().getProfessionalTitle());
        setCommonTitle(mStudioInfo.getStudioName());

    }


    private void initEvent() {
        ivqrcode.setOnClickListener(this);
        txtRequestSign.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_qrcode:
                showQrCode((String) v.getTag());
                break;
            case R.id.txt_request_sign:
                submit();
                break;
        }
    }

    private void submit() {
        // Only an empty field is rejected; whitespace-only text passes because nothing is trimmed.
        if (etText.getText().toString().isEmpty()) {
            showToast("未输入验证信息");
            return;
        }
        Message message = obtainBackgroundMessage();

        // The bundle carries the typed text under "context" and the studio id under "sid", and
        // reaches doApplyStudio unchanged.
        Bundle data = new Bundle();
        data.putString("context", etText.getText().toString());
        data.putString("sid", mStudioId);
        message.setData(data);

        message.what = R.id.ApplyStudioActivity_submit;
        sendBackgroundMessage(message) ;
    }


    @Override
    public void handleUiMessage(Message msg) {
        switch (msg.what) {
            // Only a successful application closes the page; a failure leaves it open with the
            // text intact.
            case R.id.ApplyStudioActivity_submit_success:
                finish();
                break;
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        switch (msg.what) {
            case R.id.ApplyStudioActivity_submit:
                // The dialog wraps the blocking doApplyStudio call and is dismissed whatever the
                // outcome.
                showProcessDialog();
                ApplyStudioTask task = new ApplyStudioTask();
                ApplyStudioTask.MyData data = task.doApplyStudio(msg.getData());
                // Success needs isOk() plus a status code made only of one or more '0' characters:
                // "0" and "000" pass, while "01" and "" fail. A pass shows a toast and finishes
                // the page through handleUiMessage.
                if (data.isOk() && data.getStatuscode().matches("0+")) {
                    showToast("申请发送成功");
                    sendEmptyUiMessage(R.id.ApplyStudioActivity_submit_success);
                }
                dismissProcessDialog();
                break;
        }
    }

    private void showQrCode(String icon) {
        // This local ivqrcode shadows the field, and the listeners below capture this dialog's
        // image rather than the page's.
        final Dialog dialog = new Dialog(this, R.style.TranspantDialogStyle);
        dialog.setContentView(R.layout.view_dailog_qrcode);
        dialog.setCancelable(true);
        final ImageView ivqrcode = (ImageView) dialog.findViewById(R.id.iv_qrcode);
        if (!TextUtils.isEmpty(icon))
            BaseGlide.image(this,ivqrcode, icon, false, 300, 300, R.mipmap.ic_no_pic, 0);
        // The drawing cache is enabled so saveqr can copy the rendered image with
        // getDrawingCache().
        ivqrcode.setLongClickable(true);
        ivqrcode.setDrawingCacheEnabled(true);
        dialog.show();
        ivqrcode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                Log.w("test", "Save image notice.");
                savePictureDialog(dialog);
                // Returning false reports the long press as not consumed.
                return false;
            }

            /**
             * 保存图片对话框
             * @param upperdialog
             */
            protected void savePictureDialog(final Dialog upperdialog) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ApplyStudioActivity.this);
                builder.setMessage("是否保存二维码？");
                builder.setTitle("保存图片");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.w("test", "Save picture confirmed.");
                        dialog.dismiss();
                        // The image is saved before the QR dialog is dismissed, while its view is
                        // still shown.
                        saveqr(ivqrcode);
                        upperdialog.dismiss();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.w("test", "Save picture cancelled.");
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }

            private void saveqr(ImageView ivqrcode) {
                // createBitmap copies the cached image, so the copy stays valid after caching is
                // turned off on the next line.
                Bitmap bitmap = Bitmap.createBitmap(ivqrcode.getDrawingCache());
                ivqrcode.setDrawingCacheEnabled(false);
                // 将Bitmap转换成文件保存到SD卡的 sspendi 文件夹
                File filefolder = new File(
                        Environment.getExternalStorageDirectory(), "sspendi");
                // mkdir creates only this one level under the external storage root.
                if (!filefolder.exists()) {
                    filefolder.mkdir();
                }
                // The name is "qrcode_", a 14-digit yyyyMMddHHmmss stamp and ".png", so two saves
                // within the same second produce the same file name.
                String filename = "qrcode_"
                        + new SimpleDateFormat("yyyyMMddHHmmss")
                        .format(new Date()) + ".png";
                File myCaptureFile = new File(filefolder, filename);// 打开输出流，将图片数据填入文件中
                try {
                    FileOutputStream bos = new FileOutputStream(myCaptureFile);
                    // PNG is lossless, and the quality value of 100 has no effect on it.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                    bos.flush();
                    bos.close();
                    showToast("保存二维码成功！");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Log.w("Error", "Save picture failed: File not found!");
                    showToast("保存二维码失败！");
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.w("Error", "Save picture failed: I/O Exception!");
                    showToast("保存二维码失败！");
                }

                // 把图片插入到系统图库
                try {
                    // This runs whether or not the write above succeeded; a FileNotFoundException
                    // here is only printed.
                    MediaStore.Images.Media.insertImage(getContentResolver(),
                            myCaptureFile.getAbsolutePath(), filename, null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                // 通知图库更新
                String filepath = myCaptureFile.getAbsolutePath();
                sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
                        + filepath)));
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause must use the same page name so the analytics
        // agent pairs them.
        MobclickAgent.onPageStart("ApplyStudioActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ApplyStudioActivity");
    }


}
