/*
 * Shows a profile form (name, gender, region and avatar) while a plain thread logs in with the
 * "account" and "pwd" extras from the launching intent. Submitting packs the form into a parameter
 * map for ModifyProfileTask on the background handler, re-fetches the user info into UserManager,
 * and moves to MainActivity. An avatar is taken with the camera or picked from the gallery,
 * cropped into crop_photo.jpg and uploaded, and its URL is then saved as a single profile field.
 * The region comes back from ActivityArea through onActivityResult. The login thread and
 * returnActivity share loginLock and the exited flag, so leaving the screen logs out and drops a
 * login result that arrives later.
 */
package com.ixbelor.shanshanpendi.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TakePhoto.PhotoUtils;
import com.ixbelor.shanshanpendi.base.BaseAQuery;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.base.BaseWorkerFragmentActivity;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.entity.UserInfo;
import com.ixbelor.shanshanpendi.protocol.GetUserInfoTask;
import com.ixbelor.shanshanpendi.protocol.LoginTask;
import com.ixbelor.shanshanpendi.protocol.ModifyProfileTask;
import com.ixbelor.shanshanpendi.protocol.UploadImageTask;
import com.ixbelor.shanshanpendi.ui.dialog.ModifyUserHeadDialog;
import com.ixbelor.shanshanpendi.utils.AppUtil;
import com.ixbelor.framework.utils.NetWorkUtil;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import roboguice.inject.InjectView;

public class CompleteProfileActivity extends BaseTitleFragmentActivity implements View.OnClickListener {
    private static final int MSG_UI_MODIFY_SUCCESS = 4;
    private static final int MSG_UI_MODIFY_FAILED = 5;
    private static final int MSG_BACK_SUBMIT_PROFILE = 18;

    /**
     * These are request codes for the gallery, camera and crop results, and they must differ from
     * each other and from result_done_area (1).
     */
    private final static int CODE_GALLERY_REQUEST = 0xa0;
    private final static int CODE_CAMERA_REQUEST = 0xa1;
    private final static int CODE_RESULT_REQUEST = 0xa2;

    /**
     * 拍照的照片存储位置
     */
    private File fileUri = new File(Environment.getExternalStorageDirectory().getPath() + "/photo.jpg");
    /**
     * 剪切后图像文件
     */
    private File fileCropUri = new File(Environment.getExternalStorageDirectory().getPath() + "/crop_photo.jpg");
    /**
     * 调用照相机返回图像文件
     */
    private Uri imageUri;
    /**
     * 用于保存剪切后图像文件uri值
     */
    private Uri cropImageUri;

    /**
     * The dialog is built on the first avatar tap and reused after that, so its button listeners
     * are attached only once.
     */
    private ModifyUserHeadDialog dlgHeadImage;

    /**
     * This lock guards exited together with the UserManager updates. Once returnActivity sets
     * exited under the lock, a login that succeeds afterwards returns without storing its user.
     */
    private final Object loginLock = new Object();
    private boolean exited;


    @InjectView(R.id.ll_realname)
    LinearLayout ll_realname;
    @InjectView(R.id.ll_gender)
    LinearLayout ll_gender;
    @InjectView(R.id.ll_region)
    LinearLayout ll_region;
    @InjectView(R.id.et_name)
    EditText et_name;
    @InjectView(R.id.iv_head)
    ImageView iv_head;
    @InjectView(R.id.btn_submit)
    Button btn_submit;
    @InjectView(R.id.txt_sex)
    TextView txt_sex;
    @InjectView(R.id.txt_area)
    TextView txt_area;

    /**
     * This is cleared to null on every avatar tap and after each photo selection, and submit sends
     * it unchanged as the "noPicTag" parameter.
     */
    String noPicTag;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // verifyServer is set before super.onCreate runs, so it already holds false during the
        // base class's initialisation.
        verifyServer = false;
        super.onCreate(savedInstanceState);
        // initEvent uses the injected views, so it must run after initView has set the content
        // layout.
        initView();
        initEvent();
        /*
        自动登录
         */
        new Thread(new Runnable() {
            @Override
            public void run() {
                LoginTask task = new LoginTask();
                // A null or failed login leaves UserManager untouched and reports nothing to the
                // UI.
                LoginTask.LoginTaskRespone res = task.request(getIntent().getStringExtra("account"), getIntent().getStringExtra("pwd"));
                if (res != null && res.isOk()) {
                    synchronized (loginLock) {
                        // The flag is checked under the same lock that returnActivity holds while
                        // logging out. Whichever side takes the lock first therefore wins, and a
                        // late login cannot undo a logout.
                        if (exited) {
                            return;
                        }
                        UserInfo userInfo = res.getUserInfo();
                        UserManager.setUserInfo(userInfo);
                        UserManager.setUserId(userInfo.getUserId());
                    }
                }
            }
        }).start();
    }


    private void initView() {
        setContentView(R.layout.activity_complete_profile);
        setCommonTitle("完善资料");
    }

    private void initEvent() {
        ll_realname.setOnClickListener(this);
        ll_gender.setOnClickListener(this);
        ll_region.setOnClickListener(this);
        iv_head.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    private void submit() {
        String realName = et_name.getText().toString();
        // Only the name and the region are validated. Gender is not checked, and the photo and
        // region codes may be null.
        if (realName.isEmpty()) {
            showToast("姓名不能为空");
            return;
        }
        String area = txt_area.getText().toString();
        if (area.isEmpty()) {
            showToast("请选择地区");
            return;
        }



        Bundle bundle = new Bundle();
        Map<String, String> params = new HashMap<String, String>();
        // The avatar's tag holds the image URL set in doneUiPhotoSelectSuccess, and with no tag
        // the value sent is null.
        params.put("headportrait", iv_head.getTag() != null ? iv_head.getTag().toString() : null);
        // Sex becomes "0" only when the label reads exactly 男, and any other text, including an
        // unset label, sends "1".
        params.put("sex", txt_sex.getText().toString().equals("男") ? "0" : "1");
        params.put("realname", et_name.getText().toString());
        params.put("workplace", txt_area.getText().toString());
        params.put("countryid",codeCountry);
        params.put("provinceid",codeProvince);
        params.put("cityid",codeCity);
        params.put("noPicTag",noPicTag);
        // HashMap implements Serializable, so the cast lets the whole map travel in the Bundle
        // under "params" to ModifyProfileTask.request.
        bundle.putSerializable("params", (Serializable) params);

        Message msg = obtainBackgroundMessage();
        msg.what = MSG_BACK_SUBMIT_PROFILE;
        msg.obj = bundle;
        sendBackgroundMessage(msg);
        // The button stays disabled until handleUiMessage receives either the success or the
        // failure code.
        btn_submit.setText("提交中");
        btn_submit.setEnabled(false);
    }


    /*
     * 判断sdcard是否被挂载
     */
    public static boolean hasSdcard() {
        // This is true only for the MEDIA_MOUNTED state, so read-only or removed storage counts as
        // no SD card.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }


    private void showModifyHeadIconDialog() {
        if (dlgHeadImage == null) {
            dlgHeadImage = new ModifyUserHeadDialog(this);
            dlgHeadImage.setCanceledOnTouchOutside(true);
            dlgHeadImage.setTitleVisible(false);
            // The dialog spans the full screen width, is 160dp tall, and sits at the bottom of the
            // screen.
            dlgHeadImage.setWindowSize(getResources().getDisplayMetrics().widthPixels, AppUtil.dip2px(this, 160));
            dlgHeadImage.getWindow().setGravity(Gravity.BOTTOM);
            Button btnCamera = (Button) dlgHeadImage.findViewById(R.id.btn_from_camera);
            // ctx is captured here because, inside the anonymous listeners below, this refers to
            // the listener rather than the activity.
            final Context ctx=this;
            btnCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dlgHeadImage.dismiss();
                    CompleteProfileActivity.this.requestPermissions(ctx, new String[]{
                            Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE
                    }, new BaseWorkerFragmentActivity.RequestPermissionCallBack() {
                        @Override
                        public void granted() {
                            //已授权
                            if (hasSdcard()) {
                                imageUri = Uri.fromFile(fileUri);

                                //通过FileProvider创建一个content类型的Uri
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    imageUri = FileProvider.getUriForFile(ctx, "com.ixbelor.shanshanpendi.fileProvider", fileUri);
                                }
                                // The result arrives in onActivityResult as CODE_CAMERA_REQUEST,
                                // and that case crops the same imageUri stored in the field here.
                                PhotoUtils.takePicture(CompleteProfileActivity.this, imageUri, CODE_CAMERA_REQUEST);
                            } else {
                                Toast.makeText(ctx, "设备没有SD卡！", Toast.LENGTH_SHORT).show();
                                Log.e("asd", "设备没有SD卡");
                            }
                        }

                        @Override
                        public void denied() {
                            Toast.makeText(ctx, "部分权限获取失败，正常功能受到影响", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            });
            Button btnPhoto = (Button) dlgHeadImage.findViewById(R.id.btn_from_album);
            btnPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dlgHeadImage.dismiss();
                    CompleteProfileActivity.this.requestPermissions(ctx, new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    }, new BaseWorkerFragmentActivity.RequestPermissionCallBack() {
                        @Override
                        public void granted() {
                            //已授权
                            PhotoUtils.openPic(CompleteProfileActivity.this, CODE_GALLERY_REQUEST);
                        }

                        @Override
                        public void denied() {
                            Toast.makeText(ctx, "部分权限获取失败，正常功能受到影响", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            });
        }

        dlgHeadImage.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                submit();
                break;
            case R.id.ll_realname:
                et_name.setFocusable(true);
                et_name.requestFocus();
                break;
            case R.id.ll_region:
                Intent i=new Intent(CompleteProfileActivity.this, ActivityArea.class);
                // The chosen region returns under result_done_area and fills the code fields and
                // txt_area.
                startActivityForResult(i, result_done_area);
                break;
            case R.id.ll_gender:
                showModifySexIconDialog(txt_sex);
                break;
            case R.id.iv_head:
                showModifyHeadIconDialog();
                // noPicTag is cleared when the dialog opens, before any photo is chosen.
                noPicTag=null;
                break;
        }
    }

    @Override
    protected void doneUiPhotoSelectSuccess(String imageUrl) {
        super.doneUiPhotoSelectSuccess(imageUrl);
        // An empty URL leaves the previous tag and image in place, but noPicTag is still cleared
        // below.
        if (!TextUtils.isEmpty(imageUrl)) {
            iv_head.setTag(imageUrl);
            BaseAQuery aQuery = new BaseAQuery(this);
            aQuery.id(iv_head).image(imageUrl);
        }
        noPicTag=null;
    }

    @Override
    protected void doneUiPhotoSelectError() {
        super.doneUiPhotoSelectError();
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case MSG_UI_MODIFY_SUCCESS:
                showToast("提交成功");
                btn_submit.setText("提交");
                btn_submit.setEnabled(true);
                Intent in=new Intent(CompleteProfileActivity.this, MainActivity.class);
                startActivity(in);
                // After a successful submit the screen finishes, so back from MainActivity does
                // not return here.
                finish();
                break;
            case MSG_UI_MODIFY_FAILED:
                btn_submit.setText("提交");
                btn_submit.setEnabled(true);
                break;
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        switch (msg.what) {
            case MSG_BACK_SUBMIT_PROFILE://提交个人资料接口
                // The progress dialog stays up for the whole chain of save, re-fetch and result.
                showProcessDialog();
                ModifyProfileTask task = new ModifyProfileTask();
                ModifyProfileTask.ModifyProfileTaskResponse res = task.request((Bundle) msg.obj);

                if (res !=null && res.isOk()) {//接口提交个人信息成功，重新获取一遍信息，更新usermanager
                    // If the re-fetch fails, UserManager keeps its old info, but the submit is
                    // still reported as a success.
                    GetUserInfoTask.GetUserInfoTaskRespone userInfoResponse = new GetUserInfoTask().request("");
                    if (userInfoResponse != null && userInfoResponse.isOk()) {
                        UserManager.setUserInfo(userInfoResponse.getUserInfo());
                    }
                    sendEmptyUiMessage(MSG_UI_MODIFY_SUCCESS);
                } else {
                    sendEmptyUiMessage(MSG_UI_MODIFY_FAILED);
                }
                dismissProcessDialog();
                break;
            case R.id.MSG_BACK_START_UPLOAD:
                // Without a network this returns before showing a dialog or sending any UI
                // message.
                if (!NetWorkUtil.isNetworkAvailable(this)) {
                    showToast("当前网络不可用，请检查网络...");
                    return;
                }
                showProcessDialog("正在上传...");
                // The cropped file is uploaded first, and its returned URL is then saved as the
                // single field "headportrait". A failure at either step posts MSG_UI_UPLOAD_FAIL,
                // while success posts the URL as msg.obj.
                UploadImageTask.UploadImageTaskResponse uploadResponse = new UploadImageTask().request(fileCropUri);
                if (uploadResponse != null && uploadResponse.isOk()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("field", "headportrait");
                    bundle.putString("value", uploadResponse.getImageUrl());

                    ModifyProfileTask.ModifyProfileTaskResponse saveResponse = new ModifyProfileTask().saveSingleField(bundle);
                    if (saveResponse != null && saveResponse.isOk()) {
                        Message msg1 = obtainUiMessage();
                        msg1.what = R.id.MSG_UI_UPLOAD_SUCCESS;
                        msg1.obj = uploadResponse.getImageUrl();
                        sendUiMessage(msg1);
                    } else {
                        sendEmptyUiMessage(R.id.MSG_UI_UPLOAD_FAIL);
                    }
                } else {
                    sendEmptyUiMessage(R.id.MSG_UI_UPLOAD_FAIL);
                }
                dismissProcessDialog();
                break;
        }
    }

    /**
     * These codes and names are set only by the ActivityArea result. The codes are sent on submit,
     * and the names are only used for display.
     */
    String codeProvince,codeProvinceName,codeCity,codeCityName,codeCountry,codeCountryName;
    public static final int result_done_area=1;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results return here and leave all earlier state unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case CODE_GALLERY_REQUEST:
                if (hasSdcard()) {
                    cropImageUri = Uri.fromFile(fileCropUri);
                    // The picked content is resolved to a file path, wrapped again with
                    // FileProvider on N and later, and cropped to a 1:1 ratio at 480x480 into
                    // fileCropUri.
                    Uri newUri = Uri.parse(PhotoUtils.getPath(this, data.getData()));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        newUri = FileProvider.getUriForFile(this, "com.ixbelor.shanshanpendi.fileProvider", new File(newUri.getPath()));
                    }
                    PhotoUtils.cropImageUri(this, newUri, cropImageUri, 1, 1, 480, 480, CODE_RESULT_REQUEST);
                } else {
                    Toast.makeText(this, "设备没有SD卡!", Toast.LENGTH_SHORT).show();
                }
                break;
            case CODE_CAMERA_REQUEST:
                cropImageUri = Uri.fromFile(fileCropUri);
                // The camera output at imageUri is cropped into the same crop file that the
                // gallery path uses.
                PhotoUtils.cropImageUri(this, imageUri, cropImageUri, 1, 1, 480, 480, CODE_RESULT_REQUEST);
                break;
            case CODE_RESULT_REQUEST:
                // The bitmap is decoded only to confirm the crop produced an image. The upload
                // reads fileCropUri itself, not this bitmap.
                Bitmap bitmap = PhotoUtils.getBitmapFromUri(cropImageUri, this);
                if (bitmap != null) {
                    //上传图像
                    sendEmptyBackgroundMessage(R.id.MSG_BACK_START_UPLOAD);
                }
                break;
            case result_done_area:
                codeProvince=data.getStringExtra("codeProvince");
                codeProvinceName=data.getStringExtra("codeProvinceName");
                codeCity=data.getStringExtra("codeCity");
                codeCityName=data.getStringExtra("codeCityName");
                codeCountry=data.getStringExtra("codeCountry");
                codeCountryName=data.getStringExtra("codeCountryName");

                // The area text is set only when both the province and city codes are non-empty.
                // For example, province "A" with an empty city clears the text, and submit then
                // rejects the form for a missing region.
                if(!TextUtils.isEmpty(codeProvince)&&!TextUtils.isEmpty(codeCity)){
                    txt_area.setText(codeProvinceName+"  "+codeCityName);
                }else{
                    txt_area.setText("");
                }
                break;
        }
    }

    private void changeSex(View view) {
        // The tag toggles "0" to "1" with the girl icon, and "1" to "0" with the boy icon. Any
        // other tag leaves the view unchanged, and the view must be an ImageView.
        String sex = view.getTag().toString();
        switch (sex) {
            case "0":
                view.setTag("1");
                ((ImageView) view).setImageResource(R.mipmap.ic_girl);

                break;
            case "1":
                view.setTag("0");
                ((ImageView) view).setImageResource(R.mipmap.ic_boy);
                break;
        }
    }

    @Override
    protected void onBackBtnClick() {
        super.onBackBtnClick();
        returnActivity();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        returnActivity();
    }

    private void returnActivity(){
        // exited is set and the user logged out under the lock, so the login thread cannot store a
        // user after this point.
        synchronized (loginLock) {
            exited = true;
            UserManager.logout();
        }

        if(getIntent()!=null && getIntent().getStringExtra("come_from")!=null){
            String come_from =getIntent().getStringExtra("come_from");
            // When the extra is "LoginActivity" or "SplashActivity", LoginActivity is opened.
            // "RegistActivity", any other value, or no extra at all starts nothing.
            switch (come_from){
                case "RegistActivity"://注册界面过来的
                    break;
                case "LoginActivity"://回登陆界面
                    Intent intent = new Intent(CompleteProfileActivity.this, LoginActivity.class);
                    startActivity(intent);
                    break;
                case "SplashActivity":
                    Intent intent_splash = new Intent(CompleteProfileActivity.this, LoginActivity.class);
                    startActivity(intent_splash);
                    break;
            }
        }
    }
}
