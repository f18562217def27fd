/*
 * Shows a studio's profile from a StudioInfo passed in the launching intent, lets the user view
 * and save its QR code, and sends a request to join the studio. onCreate runs loadData, initView,
 * initEvent and fillData in that order: studioInfo must be read before fillData uses it, and views
 * must be found before listeners are attached to them. Submitting packs the typed text and the
 * studio id into a background message. handleBackgroundMessage runs ApplyStudioTask with that
 * bundle and, on success, posts a UI message that closes the activity. Tapping the QR image opens
 * a dialog in which a long press offers to write the code as a PNG file and register it with the
 * media store.
 */
package com.ixbelor.shanshanpendi.r4.studio.activity;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.entity.StudioInfo;
import com.ixbelor.shanshanpendi.protocol.ApplyStudioTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ActivityJoinStudio extends  BaseTitleFragmentActivity implements View.OnClickListener{
    private ImageView ivlogo;

    /**
     * The QR URL is stored in this view's tag by fillData, and onClick reads it back to open the
     * enlarged dialog.
     */
    private ImageView ivqrcode;
    private TextView tvStudioName;
    private TextView tvRealNmae;
    private TextView tvJobTitle;
    private TextView tvHospitalName;
    private TextView tvDesc;



    private EditText etApplyContent;
    private Button btnSubmitApply;

    /**
     * Copied from studioInfo in loadData and sent to the server under the "sid" key.
     */
    private String studioId;
    private StudioInfo studioInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadData();
        initView();
        initEvent();
        fillData();
    }

    private void loadData(){
        Bundle data=getIntent().getExtras();
        // The extras must hold a serializable StudioInfo under "studioInfo", because its id is
        // read on the next line.
        studioInfo=(StudioInfo)data.getSerializable("studioInfo");
        studioId=studioInfo.getStudioId();
    }

    private void initView(){
        setContentView(R.layout.activity_join_studio);
        setCommonTitle(R.string.tle_apply_join);
        ivlogo=(ImageView)findViewById(R.id.iv_logo);
        ivqrcode =(ImageView)findViewById(R.id.iv_qrcode);
        tvStudioName=(TextView)findViewById(R.id.tv_studioname);
        tvRealNmae=(TextView)findViewById(R.id.tv_realname);
        tvJobTitle=(TextView)findViewById(R.id.tv_jobtitle);
        tvHospitalName=(TextView)findViewById(R.id.tv_hospitalname);
        tvDesc=(TextView)findViewById(R.id.tv_description);
        etApplyContent =(EditText)findViewById(R.id.et_applycontent);
        btnSubmitApply=(Button) findViewById(R.id.btn_request_sign);
    }

    private void initEvent(){
        ivqrcode.setOnClickListener(this);
        btnSubmitApply.setOnClickListener(this);
    }

    private void fillData(){
        if (studioInfo==null)
            return;
        // The logo URL goes through BaseGlide with the default studio drawable as its fallback,
        // and the URL is kept in the view's tag.
        if(!TextUtils.isEmpty(studioInfo.getLogoUrl())){
            BaseGlide.image(this,ivlogo,studioInfo.getLogoUrl(),R.drawable.img_studio_default);
            ivlogo.setTag(studioInfo.getLogoUrl());
        }else {
            ivlogo.setImageResource(R.drawable.img_studio_default);
        }
        // The QR image is loaded at 150 by 150. Without a URL the tag stays unset, so a tap passes
        // null to showQrCode and the dialog loads nothing.
        if(!TextUtils.isEmpty(studioInfo.getQrCodeUrl())){
            BaseGlide.image(this,ivqrcode,studioInfo.getQrCodeUrl(),false,150,150,R.mipmap.ic_barcode,0);
            ivqrcode.setTag(studioInfo.getQrCodeUrl());
        }else {
            ivqrcode.setImageResource(R.mipmap.ic_barcode);
        }
        tvStudioName.setText(studioInfo.getStudioName());
        // getUserInfo must be non-null here, because its fields are read directly.
        tvRealNmae.setText(studioInfo.getUserInfo().getRealname());
        tvJobTitle.setText(studioInfo.getUserInfo().getJobtitle());
        tvHospitalName.setText(studioInfo.getHospitalName());
        // A fixed placeholder text replaces a null or empty description.
        tvDesc.setText((studioInfo.getDesc()!=null&&!studioInfo.getDesc().isEmpty())?studioInfo.getDesc():"暂无介绍");
    }

    @Override
    public void onClick(View view) {
        // Only the QR image and the submit button register this listener.
        switch (view.getId()) {
            case R.id.iv_qrcode:
                showQrCode((String)view.getTag());
                break;
            case R.id.btn_request_sign:
                submit();
                break;
        }
    }

    private void submit() {
        // The text is not trimmed, so input made only of spaces passes this check.
        if (etApplyContent.getText().toString().isEmpty()) {
            showToast(R.string.alt_verify_missing);
            return;
        }
        // The keys "context" and "sid" are what ApplyStudioTask.doApplyStudio reads when
        // handleBackgroundMessage passes it msg.getData().
        Message message = this.obtainBackgroundMessage();
        Bundle data=new Bundle();
        data.putString("context",etApplyContent.getText().toString());
        data.putString("sid",studioId);
        message.setData(data);
        message.what = R.id.ApplyStudioActivity_submit;
        this.sendBackgroundMessage(message);
    }
    private void showQrCode(String imgUrl){
        // Each tap builds a new dialog with its own ImageView, long-press listener and drawing
        // cache.
        final Dialog dialog = new Dialog(this, R.style.TranspantDialogStyle);
        dialog.setContentView(R.layout.view_dailog_qrcode);
        dialog.setCancelable(true);
        final ImageView ivQrCode= (ImageView)dialog.findViewById(R.id.iv_qrcode);
        if(!TextUtils.isEmpty(imgUrl))
            Glide.with(this).load(imgUrl).fitCenter().into(ivQrCode);

        ivQrCode.setLongClickable(true);

        // The drawing cache is turned on here so that saveqr can copy the pixels the dialog
        // actually shows.
        ivQrCode.setDrawingCacheEnabled(true);
        dialog.show();

        // A local class, so it can reach the dialog and ivQrCode captured from this method.
        class SavePictureListener implements View.OnLongClickListener{

            @Override
            public boolean onLongClick(View v) {
                Log.w("test", "Save image notice.");
                savePictureDialog(dialog);
                // Returning false leaves the long press unconsumed.
                return false;
            }

            /**
             * Function: Dialog to notice user the save process.
            */
            protected void savePictureDialog(final Dialog upperdialog) {
                // Confirmation dialog: confirm saves the image and closes both dialogs, while
                // cancel closes only this one.
                AlertDialog.Builder builder = new AlertDialog.Builder(ActivityJoinStudio.this);
                builder.setMessage("是否保存二维码？");
                builder.setTitle("保存图片");
                builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.w("test", "Save picture confirmed.");
                        dialog.dismiss();
                        //call the protected function for save picture
                        saveqr(ivQrCode);

                        //close last pop dialog
                        upperdialog.dismiss();
                    }
                });
                builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.w("test", "Save picture cancelled.");
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }

            /**
             * Function: Get image and save to system.
             */
            private void saveqr(ImageView imageView) {
                    // Get the screenshot
                    Bitmap bitmap = Bitmap.createBitmap(imageView.getDrawingCache());
                    // The cache is turned off once its bitmap has been copied.
                    imageView.setDrawingCacheEnabled(false);
                    // Save to system
                    File folder = new File(Environment.getExternalStorageDirectory(), "sspendi");
                // mkdir creates only the last folder level, under the external storage root.
                if (!folder.exists()) {
                    folder.mkdir();
                }
                    Date date = new Date();
                    // The name uses a 14-digit timestamp precise to the second, giving "qrcode_"
                    // plus 14 digits plus ".png". Two saves within the same second map to the same
                    // file.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                    String timeStamp = dateFormat.format(date);
                    String fileName = "qrcode_" + timeStamp + ".png";
                    File file = new File(folder, fileName);
                    // The bitmap is written as PNG at quality 100. Either exception shows a
                    // failure toast instead of the success one.
                    try {
                        FileOutputStream out = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.PNG,100, out);
                        out.flush();
                        out.close();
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

                    // Inserts the written file into the media store's image collection with
                    // fileName as its title. A FileNotFoundException is only printed.
                    try {
                        MediaStore.Images.Media.insertImage(
                                getContentResolver(),
                                file.getAbsolutePath(),
                                fileName,
                                null);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.parse("file://"+file.getAbsolutePath())));
                }
            }

        ivQrCode.setOnLongClickListener(new SavePictureListener());
        }

    @Override
    public void handleUiMessage(Message msg) {
        // Only the success message is handled, and it closes the screen.
        if (msg.what == R.id.ApplyStudioActivity_submit_success) {
            this.finish();
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        // The progress dialog wraps the network call, and the apply type "workroom" is set before
        // doApplyStudio runs.
        if (msg.what == R.id.ApplyStudioActivity_submit) {
            showProcessDialog();
            ApplyStudioTask task = new ApplyStudioTask();
            task.setApplyType("workroom");
            ApplyStudioTask.MyData data = task.doApplyStudio(msg.getData());
            // Success needs isOk and a status code of one or more zeros: "0" or "000" pass, while
            // "01" or "" do not. On failure nothing is shown or sent.
            if (data.isOk() && data.getStatuscode().matches("0+")) {
                this.showToast("申请发送成功");
                this.sendEmptyUiMessage(R.id.ApplyStudioActivity_submit_success);

            }
            // Reached on both outcomes, so the progress dialog closes unless doApplyStudio throws.
            dismissProcessDialog();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    }
