/*
 * Shows the signed-in user's profile from the cached UserInfo held by UserManager, and lets each
 * row be edited. Text fields are edited in ActivityGeneralInput, gender in ActivityTypeElement,
 * region in ActivityArea, birthday in a DatePick popup, and the head image through a camera or
 * gallery pick followed by a crop. onActivityResult either writes new text straight into the cache
 * and view, or posts a background message. handleBackgroundMessage runs the network saves and
 * uploads and reports back through UI messages, which handleUiMessage turns into cache and view
 * updates. The camera, crop and upload steps share imageUri, cropImageUri and two fixed files, so
 * they depend on running in that order.
 */
package com.ixbelor.shanshanpendi.ui.activity.r2;

import android.Manifest;
import android.app.Dialog;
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TakePhoto.PhotoUtils;
import com.ixbelor.shanshanpendi.base.BaseAQuery;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.base.BaseWorkerFragmentActivity;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.db.table.TypeElement;
import com.ixbelor.shanshanpendi.entity.UserInfo;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.ModifyProfileTask;
import com.ixbelor.shanshanpendi.protocol.UploadImageTask;
import com.ixbelor.shanshanpendi.protocol.r2.TaskOccupation;
import com.ixbelor.shanshanpendi.ui.activity.ActivityArea;
import com.ixbelor.shanshanpendi.ui.adapter.r2.AdapterOccupationList;
import com.ixbelor.shanshanpendi.ui.dialog.AbsDialog;
import com.ixbelor.shanshanpendi.ui.dialog.ModifyUserHeadDialog;
import com.ixbelor.shanshanpendi.utils.AppUtil;
import com.ixbelor.framework.utils.NetWorkUtil;
import com.widget.DatePick;

import java.io.File;
import java.util.List;

import roboguice.inject.InjectView;

public class ActivityPersonProfile extends BaseTitleFragmentActivity implements View.OnClickListener {
    /**
     * Request codes for startActivityForResult. onActivityResult routes on them, so each must
     * differ from the others and from the three photo request codes below.
     */
    public static final int ACT_EDIT_REALNAME = 33;
    public static final int ACT_EDIT_NICKNAME = 37;
    public static final int ACT_EDIT_RESUME = 35;
    public static final int ACT_EDIT_SIGNATURE = 36;
    public static final int ACT_SELECTED_AREA = 49;
    public static final int ACT_SELECTED_GENDER = 50;
    public static final int ACT_MODIF_MOBEIL = 51;
    public static final int ACT_EDIT_JOBTITLE = 52;


    private TextView tvRealName, tvNickName, tvMobile, tvGender, tvBirthday, tvRegion, tvSignature, tvJobtitle, tvResume;
    private RelativeLayout rlHeadImage, rlRealName, rlNickName, rlBarcode, rlGender, rlBirthday, rlRegion, rlSignature, rlJobtittle, rlResume;
    private ImageView ivHeadImage, ivBarCode;
    /**
     * Built on the first head-image tap and reused afterwards, so its buttons and listeners are
     * wired only once.
     */
    private ModifyUserHeadDialog dlgHeadImage;
    private ImageView iv_headimage;
    /**
     * Where the camera writes its photo: a file URI, or a FileProvider content URI on API 24 and
     * later. It is read again as the crop source when the camera result arrives.
     */
    private Uri imageUri;
    /**
     * File URI of fileCropUri, set when a camera or gallery result arrives and read when the crop
     * result comes back.
     */
    private Uri cropImageUri;
    /**
     * Request codes for the photo flow: camera, then crop; or gallery, then crop.
     */
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    private static final int CODE_GALLERY_REQUEST = 0xa0;
    private static final int CODE_RESULT_REQUEST = 0xa2;
    /**
     * Hidden by default. loadData shows it only for third-party logins whose phone number is
     * missing or malformed.
     */
    @InjectView(R.id.iv_icon03)
    View iv_icon03;

    BaseAQuery aq = new BaseAQuery(this);

    /**
     * Filled from the ActivityArea result and read on the UI thread when the region save succeeds.
     * A later pick made before that success replaces what will be stored.
     */
    private String provinceCode;
    private String provinceName;
    private String cityCode;
    private String cityName;
    /**
     * gender holds the element code returned by the picker and genderDesc its display text. Both
     * are read again in MSG_UI_SINGLESAVE_SUCCESS after the save finishes.
     */
    private String gender, genderDesc;
    /**
     * Fixed paths in the external storage root. Every new photo or crop overwrites the same two
     * files, and MSG_BACK_START_UPLOAD uploads whatever fileCropUri holds at that moment.
     */
    private File fileUri = new File(Environment.getExternalStorageDirectory().getPath() + "/photo.jpg");
    private File fileCropUri = new File(Environment.getExternalStorageDirectory().getPath() + "/crop_photo.jpg");
    /**
     * Occupation list delivered by the Activity_medicalrecord_occupation UI message and handed to
     * the adapter in showAlertDialog.
     */
    List<TypeElement> typeElements;
    /**
     * The occupation picker; a row click in onClick dismisses it.
     */
    AbsDialog alertDialog;
    /**
     * Code of the last occupation row clicked, taken from the row's default tag.
     */
    String elementcode;


    /**
     * The order matters: initView sets the layout and finds the views, initEvent needs those views
     * to be non-null, and loadData fills them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initEvent();
        loadData();
    }

    private void initView() {
        // Must come before the findViewById calls, or each of them would return null.
        setContentView(R.layout.activity_person_profile);
        setCommonTitle("个人信息");
        rlHeadImage = (RelativeLayout) findViewById(R.id.rl_headimage);
        rlRealName = (RelativeLayout) findViewById(R.id.rl_realname);
        rlNickName = (RelativeLayout) findViewById(R.id.rl_nickname);
        rlBarcode = (RelativeLayout) findViewById(R.id.rl_barcode);
        rlGender = (RelativeLayout) findViewById(R.id.rl_gender);
        rlBirthday = (RelativeLayout) findViewById(R.id.rl_birthday);
        rlRegion = (RelativeLayout) findViewById(R.id.rl_region);
        rlSignature = (RelativeLayout) findViewById(R.id.rl_signature);
        rlJobtittle = (RelativeLayout) findViewById(R.id.rl_jobtittle);
        rlResume = (RelativeLayout) findViewById(R.id.rl_resume);
        ivHeadImage = (ImageView) findViewById(R.id.iv_headimage);
        ivBarCode = (ImageView) findViewById(R.id.iv_barcode);
        tvRealName = (TextView) findViewById(R.id.tv_realname);
        tvNickName = (TextView) findViewById(R.id.tv_nickname);
        tvMobile = (TextView) findViewById(R.id.tv_mobile);
        tvGender = (TextView) findViewById(R.id.tv_gender);
        tvBirthday = (TextView) findViewById(R.id.tv_birthday);
        tvRegion = (TextView) findViewById(R.id.tv_region);
        tvSignature = (TextView) findViewById(R.id.tv_signature);
        tvJobtitle = (TextView) findViewById(R.id.tv_jobtitle);
        tvResume = (TextView) findViewById(R.id.tv_resume);
    }

    /**
     * Registers this activity for ten rows; onClick tells them apart by view id.
     */
    private void initEvent() {
        rlHeadImage.setOnClickListener(this);
        rlRealName.setOnClickListener(this);
        rlNickName.setOnClickListener(this);
        rlBarcode.setOnClickListener(this);
        rlGender.setOnClickListener(this);
        rlBirthday.setOnClickListener(this);
        rlRegion.setOnClickListener(this);
        rlSignature.setOnClickListener(this);
        rlJobtittle.setOnClickListener(this);
        rlResume.setOnClickListener(this);
    }

    /**
     * 判断是否有SD卡
     */
    public static boolean hasSdcard() {
        // Returns true only when the state is exactly MEDIA_MOUNTED. A read-only mount, for
        // example, counts as no SD card.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The first call builds and wires the dialog; later calls only show it again.
     */
    private void showModifyHeadIconDialog() {
        if (dlgHeadImage == null) {
            dlgHeadImage = new ModifyUserHeadDialog(ActivityPersonProfile.this);
            dlgHeadImage.setCanceledOnTouchOutside(true);
            dlgHeadImage.setTitleVisible(false);

            // Full screen width, 160dp tall, pinned to the bottom like a sheet.
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            dlgHeadImage.setWindowSize(screenWidth, AppUtil.dip2px(ActivityPersonProfile.this, 160.0F));
            dlgHeadImage.getWindow().setGravity(Gravity.BOTTOM);
            // Captured so the anonymous permission callbacks below can use this activity as a
            // Context.
            final Context ctx = this;

            Button btn1 = (Button) dlgHeadImage.findViewById(R.id.btn_from_camera);
            btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet closes before the permission request, so a system permission
                    // prompt does not appear over it.
                    dlgHeadImage.dismiss();
                    // The camera path needs both CAMERA and read storage. If either is denied,
                    // only a toast appears and no picture is taken.
                    requestPermissions(ctx, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, new BaseWorkerFragmentActivity.RequestPermissionCallBack() {
                        @Override
                        public void granted() {
                            if (hasSdcard()) {
                                // On API 24 and later, passing a file URI to another app throws
                                // FileUriExposedException, so there the URI is replaced by a
                                // FileProvider content URI for the same file.
                                imageUri = Uri.fromFile(fileUri);
                                if (Build.VERSION.SDK_INT >= 24) {
                                    imageUri = FileProvider.getUriForFile(ctx, "com.ixbelor.shanshanpendi.fileProvider", fileUri);
                                }
                                // The result comes back to onActivityResult as
                                // CODE_CAMERA_REQUEST, where imageUri is cropped.
                                PhotoUtils.takePicture(ActivityPersonProfile.this, imageUri, CODE_CAMERA_REQUEST);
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
            Button btn2 = (Button) dlgHeadImage.findViewById(R.id.btn_from_album);
            btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlgHeadImage.dismiss();
                    // The gallery path asks only for read storage, because no file is written
                    // until the crop step.
                    requestPermissions(ctx, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new BaseWorkerFragmentActivity.RequestPermissionCallBack() {
                        @Override
                        public void granted() {
                            // The picked image arrives as CODE_GALLERY_REQUEST with its URI in the
                            // result data.
                            PhotoUtils.openPic(ActivityPersonProfile.this, CODE_GALLERY_REQUEST);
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

    /**
     * Fills the views from the cached user. If the cache is null, every view keeps its layout
     * default.
     */
    private void loadData() {
        UserInfo userInfo = UserManager.getUserInfo();
        // The flag shows for three specific third-party login values when the phone number is
        // empty or does not fit the pattern. The pattern is eleven digits starting with 1, where
        // the second digit is 3, 5, 7 or 8. For example, 13812345678 matches, but 16612345678 does
        // not, so that account shows the flag.
        if (userInfo != null && ("weixin".equals(userInfo.getThirdparty()) || "QQ".equals(userInfo.getThirdparty()) || "weibo".equals(userInfo.getThirdparty())) &&
                (TextUtils.isEmpty(userInfo.getPhoneNum()) || !userInfo.getPhoneNum().matches("^[1][3578][0-9]{9}$"))) {
            iv_icon03.setVisibility(View.VISIBLE);
        }
        if (userInfo != null) {
            // Images are requested only for non-empty URLs; otherwise the layout's own image
            // stays.
            if (!TextUtils.isEmpty(userInfo.getHeadUrl()))
                aq.id(ivHeadImage).image(userInfo.getHeadUrl(), false, false, 140, R.mipmap.ic_logo2);
            if (!TextUtils.isEmpty(userInfo.getQrCodeUrl()))
                aq.id(ivBarCode).image(userInfo.getQrCodeUrl(), false, false, 140, R.mipmap.ic_barcode);
            // Null or empty values show the lab_none placeholder. That placeholder text is what
            // later gets passed as the current value to the input screens.
            tvRealName.setText((userInfo.getRealname() == null || userInfo.getRealname().isEmpty()) ? getString(R.string.lab_none) : userInfo.getRealname());
            tvNickName.setText((userInfo.getNickname() == null || userInfo.getNickname().isEmpty()) ? getString(R.string.lab_none) : userInfo.getNickname());
            tvMobile.setText(userInfo.getPhoneNum());
            // Only the value "1" selects lab_famale. A null gender, or any other value, shows
            // lab_male.
            tvGender.setText(((userInfo.getGender() == null ? false : userInfo.getGender().toLowerCase().equals("1")) ? R.string.lab_famale : R.string.lab_male));
            tvBirthday.setText((userInfo.getBirthday() == null || userInfo.getBirthday().isEmpty()) ? getString(R.string.lab_none) : userInfo.getBirthday());
            tvRegion.setText((userInfo.getRegion() == null || userInfo.getRegion().isEmpty()) ? getString(R.string.lab_none) : userInfo.getRegion());
            tvSignature.setText((userInfo.getSignText() == null || userInfo.getSignText().isEmpty()) ? getString(R.string.lab_none) : userInfo.getSignText());
            tvJobtitle.setText((userInfo.getJobtitle() == null || userInfo.getJobtitle().isEmpty()) ? getString(R.string.lab_none) : userInfo.getJobtitle());
            tvResume.setText((userInfo.getResume() == null || userInfo.getResume().isEmpty()) ? getString(R.string.lab_none) : userInfo.getResume());

        }
    }


    /**
     * Handles the profile rows and also occupation list rows, which carry the id
     * ll_occupationlist.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_occupationlist:
                // The tag keyed by ll_occupationlist holds the display name, and the default tag
                // holds the code. Only the job title text changes here; nothing is saved.
                String occupationname = (String) v.getTag(R.id.ll_occupationlist);
                elementcode = (String) v.getTag();
                alertDialog.dismiss();
                tvJobtitle.setText(occupationname);

                break;
            case R.id.rl_headimage: // 点击头像，弹出头像编辑框
                showModifyHeadIconDialog();
                break;
            case R.id.iv_headimage:
            case R.id.rl_barcode: // 显示大图
                showBigImage(v);
                break;
            case R.id.rl_realname: // 真实姓名
                // The input screen opens only when the verified flag is not "Y", so for verified
                // users the tap does nothing.
                if (!UserManager.getUserInfo().getmIsVerified().equals("Y")) {
                    Intent intent = new Intent(this, ActivityGeneralInput.class);
                    intent.putExtra("field", "realname");
                    intent.putExtra("title", getString(R.string.lab_fullname));
                    intent.putExtra("value", tvRealName.getText());
                    intent.putExtra("notnull", true);
                    startActivityForResult(intent, ACT_EDIT_REALNAME);
                }

                break;
            case R.id.rl_nickname: // 昵称
                // Each input screen gets the field name, a title, the current text and its own
                // limits. The edited text comes back as the "newvalue" extra under the matching
                // request code.
                Intent nicknameIntent = new Intent(this, ActivityGeneralInput.class);
                nicknameIntent.putExtra("field", "nickname");
                nicknameIntent.putExtra("title", getString(R.string.lab_nicename));
                nicknameIntent.putExtra("value", tvNickName.getText());
                nicknameIntent.putExtra("lines", 1);
                nicknameIntent.putExtra("maxline", 10);
                nicknameIntent.putExtra("maxlong", 1000);
                nicknameIntent.putExtra("notnull", true);
                startActivityForResult(nicknameIntent, ACT_EDIT_NICKNAME);
                break;

            case R.id.rl_gender: // 性别
                // The picker result is handled as ACT_SELECTED_GENDER, which sends the chosen code
                // to the server as the "sex" field.
                showTypeElementActivity(GlobalEnum.TYPE_GENDER.getName());
                break;
            case R.id.rl_birthday: // 生日
                // The date is saved through a background message once the popup reports a choice.
                showDatePick();
                break;
            case R.id.rl_region: // 常住地区
                showRegionActivity();
                break;
            case R.id.rl_signature: // 签名
                Intent intent = new Intent(this, ActivityGeneralInput.class);

                intent.putExtra("field", "persign");
                intent.putExtra("title", getString(R.string.lab_signature));
                intent.putExtra("value", tvSignature.getText());
                intent.putExtra("lines", 2);
                intent.putExtra("maxline", 2);
                intent.putExtra("maxlong", 50);
                startActivityForResult(intent, ACT_EDIT_SIGNATURE);
                break;
            case R.id.rl_jobtittle:  // 职称
                Intent jobIntent = new Intent(this, ActivityGeneralInput.class);

                jobIntent.putExtra("field", "jobtitle");
                jobIntent.putExtra("title", "修改职称");
                jobIntent.putExtra("value", tvJobtitle.getText());
                jobIntent.putExtra("lines", 1);
                jobIntent.putExtra("maxline", 1);
                jobIntent.putExtra("maxlong", 50);
                startActivityForResult(jobIntent, ACT_EDIT_JOBTITLE);

                break;
            case R.id.rl_resume:
                Intent resumeIntent = new Intent(this, ActivityGeneralInput.class);
                resumeIntent.putExtra("field", "resume");
                resumeIntent.putExtra("title", "修改简介");
                resumeIntent.putExtra("value", tvResume.getText());
                resumeIntent.putExtra("lines", 3);
                resumeIntent.putExtra("maxline", 5);
                resumeIntent.putExtra("maxlong", 100);
                startActivityForResult(resumeIntent, ACT_EDIT_RESUME);

                break;
        }
    }

    /**
     * Always uses ACT_SELECTED_GENDER as the request code, so any type code passed here comes back
     * through the gender branch of onActivityResult.
     */
    private void showTypeElementActivity(String typecode) {
        Intent intent = new Intent(this, ActivityTypeElement.class);
        intent.putExtra("typeCode", typecode);
        startActivityForResult(intent, ACT_SELECTED_GENDER);
    }

    /**
     * Chooses the URL by view id. For any other id the URL stays empty, and the dialog opens with
     * no image requested.
     */
    private void showBigImage(View view) {
        String url = "";
        switch (view.getId()) {
            case R.id.iv_headimage:
                url = UserManager.getUserInfo().getHeadUrl();
                break;
            case R.id.rl_barcode:
                url = UserManager.getUserInfo().getQrCodeUrl();
                break;
        }
        Dialog dlgQrcode = new Dialog(ActivityPersonProfile.this, R.style.TranspantDialogStyle);
        dlgQrcode.setContentView(R.layout.view_dailog_qrcode);
        dlgQrcode.setCancelable(true);
        ImageView ivQrcode = (ImageView) dlgQrcode.findViewById(R.id.iv_qrcode);
        // With an empty URL no load is started, so the layout's image in iv_qrcode stays.
        if (!TextUtils.isEmpty(url)) {
            aq.id(ivQrcode).image(url, false, false, 140, R.mipmap.img_default_nodata);
        }
        dlgQrcode.show();
    }

    /**
     * The birthday save handler reads the date back from tvBirthday, so the chosen date must
     * already be in that view when the runnable fires.
     */
    private void showDatePick() {
        DatePick datePick = new DatePick(ActivityPersonProfile.this);
        datePick.showPopwindow(tvBirthday, new Runnable() {
            @Override
            public void run() {
                sendEmptyBackgroundMessage(R.id.ActivityPersonProfile_upload_birthday);
            }
        });
    }

    private void showRegionActivity() {
        Intent intent = new Intent(this, ActivityArea.class);
        startActivityForResult(intent, ACT_SELECTED_AREA);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the keyboard that may still be up when returning from an input screen.
        hideSoftInput(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results of any kind are ignored, so nothing changes on screen or in
        // the cache.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case CODE_CAMERA_REQUEST:
                // The camera photo in imageUri is cropped into fileCropUri, and the crop result
                // returns as CODE_RESULT_REQUEST.
                cropImageUri = Uri.fromFile(fileCropUri);
                PhotoUtils.cropImageUri(this, imageUri, cropImageUri, 1, 1, 480, 480, CODE_RESULT_REQUEST);
                break;
            case CODE_GALLERY_REQUEST:
                if (hasSdcard()) {
                    cropImageUri = Uri.fromFile(fileCropUri);
                    // The gallery URI is resolved to a file path by PhotoUtils.getPath. On API 24
                    // and later that path is wrapped in a FileProvider URI before it goes to the
                    // crop step.
                    Uri newUri = Uri.parse(PhotoUtils.getPath(this, data.getData()));
                    if (Build.VERSION.SDK_INT >= 24) {
                        newUri = FileProvider.getUriForFile(this, "com.ixbelor.shanshanpendi.fileProvider", new File(newUri.getPath()));
                    }
                    PhotoUtils.cropImageUri(this, newUri, cropImageUri, 1, 1, 480, 480, CODE_RESULT_REQUEST);
                } else {
                    Toast.makeText(this, "设备没有SD卡!", Toast.LENGTH_SHORT).show();
                }
                break;
            case CODE_RESULT_REQUEST:
                // The decoded bitmap serves only as a check that the crop produced a readable
                // image; the upload reads fileCropUri itself.
                Bitmap bitmap = PhotoUtils.getBitmapFromUri(cropImageUri, this);
                if (bitmap != null) {
                    sendEmptyBackgroundMessage(R.id.MSG_BACK_START_UPLOAD);
                }
                break;
            case ACT_EDIT_REALNAME:
                if (data != null) {
                    // Text fields are not saved over the network here. The returned text goes
                    // straight into the view and the cached UserInfo.
                    String str = data.getStringExtra("newvalue");
                    tvRealName.setText(str);
                    UserManager.getUserInfo().setRealname(str);
                }
                break;
            case ACT_EDIT_NICKNAME:
                if (data != null) {
                    String str = data.getStringExtra("newvalue");
                    tvNickName.setText(str);
                    UserManager.getUserInfo().setNickname(str);
                }
                break;
            case ACT_EDIT_SIGNATURE:
                if (data != null) {
                    String str = data.getStringExtra("newvalue");
                    tvSignature.setText(str);
                    UserManager.getUserInfo().setSignText(str);
                }
                break;
            case ACT_EDIT_JOBTITLE:
                if (data != null) {
                    String str = data.getStringExtra("newvalue");
                    tvJobtitle.setText(str);
                    UserManager.getUserInfo().setJobtitle(str);
                }
                break;
            case ACT_EDIT_RESUME:
                if (data != null) {
                    String str = data.getStringExtra("newvalue");
                    tvResume.setText(str);
                    UserManager.getUserInfo().setResume(str);
                }
                break;

            case ACT_SELECTED_AREA: { // 选择所在地
                if (data != null) {
                    provinceCode = data.getStringExtra("codeProvince");
                    provinceName = data.getStringExtra("codeProvinceName");
                    cityCode = data.getStringExtra("codeCity");
                    cityName = data.getStringExtra("codeCityName");
                    // The cached province and city, like the displayed region name, change only on
                    // MSG_UI_SAVE_SUCCESS.
                    // A save is sent only when both codes are non-empty. Otherwise nothing is sent
                    // and the region text stays as it was.
                    if (!TextUtils.isEmpty(provinceCode) && !TextUtils.isEmpty(cityCode)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("provinceid", provinceCode);
                        bundle.putString("cityid", cityCode);
                        Message message = obtainBackgroundMessage();
                        message.what = R.id.MSG_BACK_START_SAVE;
                        message.obj = bundle;
                        sendBackgroundMessage(message);
                    }
                }
            }
                break;
            case ACT_SELECTED_GENDER: {
                if (data != null) {
                    // A save is sent only for a non-empty code: "M" is sent as "0", any other code
                    // as "1". The cache and the label change only on MSG_UI_SINGLESAVE_SUCCESS.
                    gender = data.getStringExtra("elementCode");
                    genderDesc = data.getStringExtra("elementName");
                    if (!TextUtils.isEmpty(gender)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("field", "sex");
                        bundle.putString("value", gender.equals("M") ? "0" : "1");
                        Message message = obtainBackgroundMessage();
                        message.what = R.id.MSG_BACK_SINGLE_SAVE;
                        message.obj = bundle;
                        sendBackgroundMessage(message);
                    }
                }
            }
                break;
            case ACT_MODIF_MOBEIL: { // 修改手机号
                // The returned number is shown and copied into the cache with no server call here.
                String newMobile = data.getStringExtra("RESULT");
                tvMobile.setText(newMobile);
                UserManager.getUserInfo().setPhoneNum(tvMobile.getText().toString());
            }
            break;
        }

    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        switch (msg.what) {
            case R.id.MSG_BACK_START_UPLOAD: {
                // When offline only a toast is shown; no progress dialog opens and no upload is
                // attempted.
                if (!NetWorkUtil.isNetworkAvailable(this)) {
                    showToast("当前网络不可用，请检查网络...");
                } else {
                    showProcessDialog("正在上传...");
                    // Two steps: upload the cropped file to get its URL, then save that URL as the
                    // headportrait field. A failure in either step sends MSG_UI_UPLOAD_FAIL, and
                    // the progress dialog closes after both branches.
                    UploadImageTask.UploadImageTaskResponse response = new UploadImageTask().request(fileCropUri);
                    if (response != null && response.isOk()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("field", "headportrait");
                        bundle.putString("value", response.getImageUrl());
                        ModifyProfileTask.ModifyProfileTaskResponse saveResponse = new ModifyProfileTask().saveSingleField(bundle);
                        if (saveResponse != null && saveResponse.isOk()) {
                            Message message = obtainUiMessage();
                            message.what = R.id.MSG_UI_UPLOAD_SUCCESS;
                            message.obj = response.getImageUrl();
                            sendUiMessage(message);
                        } else {
                            sendEmptyUiMessage(R.id.MSG_UI_UPLOAD_FAIL);
                        }
                    } else {
                        sendEmptyUiMessage(R.id.MSG_UI_UPLOAD_FAIL);
                    }
                    dismissProcessDialog();
                }
            }
            break;
            case R.id.MSG_BACK_START_SAVE: {
                // Sends the provinceid and cityid bundle built in onActivityResult. Success or
                // failure only signals the UI handler, which decides what region text to show.
                showProcessDialog();
                ModifyProfileTask.ModifyProfileTaskResponse response =
                        new ModifyProfileTask().saveRegionInfo((Bundle) msg.obj);
                if (response != null && response.isOk()) {
                    sendEmptyUiMessage(R.id.MSG_UI_SAVE_SUCCESS);
                } else {
                    sendEmptyUiMessage(R.id.MSG_UI_SAVE_FAIL);
                }
                dismissProcessDialog();
            }
            break;
            case R.id.MSG_BACK_SINGLE_SAVE: {
                // Saves the field and value pair from the bundle. A success is answered by the
                // gender update in handleUiMessage.
                showProcessDialog();
                ModifyProfileTask.ModifyProfileTaskResponse reppnse = new ModifyProfileTask().saveSingleField((Bundle) msg.obj);
                if (reppnse != null && reppnse.isOk()) {
                    sendEmptyUiMessage(R.id.MSG_UI_SINGLESAVE_SUCCESS);
                } else {
                    sendEmptyUiMessage(R.id.MSG_UI_SAVE_FAIL);
                }
                dismissProcessDialog();
            }
            break;
            case R.id.ActivityPersonProfile_upload_birthday:
                // Sends the date currently shown in tvBirthday. The cache takes it only on
                // success; on failure the same id goes to the UI handler, which restores the
                // cached birthday and shows a toast.
                Bundle bundle = new Bundle();
                bundle.putString("field", "birthday");
                bundle.putString("value", tvBirthday.getText().toString());
                ModifyProfileTask.ModifyProfileTaskResponse response =
                        new ModifyProfileTask().saveSingleField(bundle);
                if (response != null && response.isOk()) {
                    UserManager.getUserInfo().setBirthday(tvBirthday.getText().toString());
                } else {
                    sendEmptyUiMessage(R.id.ActivityPersonProfile_upload_birthday);
                }
                break;
            case R.id.Activity_medicalrecord_occupation:
                // Fetches the occupation list. On success the list is forwarded to the UI handler
                // under the same id; on failure nothing is shown.
                BaseHttpResponse response1 = new TaskOccupation().getOccupation("occupation");
                // 页面是否返回失败
                if (response1.isOk()) {
                    Message message = obtainBackgroundMessage();
                    message.what = msg.what;
                    message.obj = response1.getList();
                    sendUiMessage(message);
                }

                break;
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        switch (msg.what) {
            case R.id.MSG_UI_UPLOAD_SUCCESS:
                // An empty URL leaves the current head image and cache untouched. setTag keeps the
                // new URL on the view.
                String headUrl = (String) msg.obj;
                if (!TextUtils.isEmpty(headUrl)) {
                    ivHeadImage.setTag(headUrl);
                    aq.id(ivHeadImage).image(headUrl, false, false, 140, R.mipmap.ic_logo2);
                    UserManager.getUserInfo().setHeadUrl(headUrl);
                }
                break;
            case R.id.MSG_UI_UPLOAD_FAIL:
                showToast(getString(R.string.alt_upload_failed));
                break;
            case R.id.MSG_UI_SAVE_SUCCESS:
                // The cache takes the codes and names chosen in the area picker. The region text
                // is province name, two spaces, city name, for example "A  B".
                UserManager.getUserInfo().setProvinceid(provinceCode);
                UserManager.getUserInfo().setCityid(cityCode);
                UserManager.getUserInfo().setCityname(cityName);
                String localName = provinceName + "  " + cityName;
                UserManager.getUserInfo().setRegion(localName);
                tvRegion.setText(localName);
                break;
            case R.id.MSG_UI_SAVE_FAIL:
                // Puts back the region stored in the cache, undoing nothing else.
                tvRegion.setText(UserManager.getUserInfo().getRegion());
                break;
            case R.id.ActivityPersonProfile_upload_birthday:
                String birthday = UserManager.getUserInfo().getBirthday();
                // Restores the last saved birthday, or the placeholder, over the date the popup
                // had written.
                tvBirthday.setText((birthday == null || birthday.isEmpty()) ? getString(R.string.lab_none) : birthday);
                showToast(getString(R.string.alt_save_failed));
                break;
            case R.id.MSG_UI_SINGLESAVE_SUCCESS:
                // Stores the same "0" or "1" mapping that was sent to the server.
                UserManager.getUserInfo().setGender(gender.equals("M") ? "0" : "1");
                tvGender.setText(genderDesc);
                break;
            case R.id.Activity_medicalrecord_occupation:
                // The message object is the list built by the occupation fetch in
                // handleBackgroundMessage.
                typeElements = (List<TypeElement>) msg.obj;
                showAlertDialog();
                break;
        }
    }

    /**
     * Builds a bottom sheet of full screen width listing typeElements. Row clicks go back to this
     * activity's onClick. The view given to the window after show() replaces the one that
     * createContentView inflated, so the filled list is what appears.
     */
    private void showAlertDialog() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        final View v = LayoutInflater.from(this).inflate(R.layout.item_occupationshow, null);
        final View myihcmv = v.findViewById(R.id.tv_occupationshow);
        myihcmv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the sheet without changing the job title or elementcode.
                alertDialog.dismiss();
            }
        });
        ListView lvoccupation = (ListView) v.findViewById(R.id.occupation_list);
        AdapterOccupationList adapterOccupationList = new AdapterOccupationList(this, this);
        adapterOccupationList.addDatas(typeElements);
        lvoccupation.setAdapter(adapterOccupationList);
        alertDialog = new AbsDialog(this) {
            @Override
            protected View createContentView() {
                return getLayoutInflater().inflate(R.layout.item_occupationshow, null);
            }
        };
        alertDialog.setWindowSize(getResources().getDisplayMetrics().widthPixels, WindowManager.LayoutParams.WRAP_CONTENT);
        alertDialog.show();
        alertDialog.getWindow().setContentView(v);
        alertDialog.getWindow().setGravity(Gravity.BOTTOM);
    }
}
