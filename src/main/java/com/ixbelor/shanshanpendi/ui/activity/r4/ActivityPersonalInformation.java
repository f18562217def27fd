/*
 * Shows and edits the signed-in user's profile: real name, gender, birthday, height, target weight
 * and head image. The cached UserInfo from UserManager fills the views at start. Edits come back
 * through child-activity results in onActivityResult, the birthday popup, the wheel dialogs in
 * onDismiss, and a camera or gallery pick that is cropped and then uploaded. Network work is
 * queued as background messages in handleBackgroundMessage, which post their outcome as UI
 * messages to handleUiMessage; that method refreshes the views and the cached UserInfo. The
 * confirm button checks the displayed text, saves every field, sends a second JSON request and
 * finishes the activity once that request succeeds. The isNoBack extra hides the back button and
 * swallows the back key.
 */
package com.ixbelor.shanshanpendi.ui.activity.r4;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TakePhoto.PhotoUtils;
import com.ixbelor.shanshanpendi.base.BaseAQuery;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.base.BaseWorkerFragmentActivity;
import com.ixbelor.shanshanpendi.base.ResponseParam;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.db.table.TypeElement;
import com.ixbelor.shanshanpendi.entity.UserInfo;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.ModifyProfileTask;
import com.ixbelor.shanshanpendi.protocol.UploadImageTask;
import com.ixbelor.shanshanpendi.protocol.r2.TaskOccupation;
import com.ixbelor.shanshanpendi.r4.ui.wheel.SettingDataSelDlg;
import com.ixbelor.shanshanpendi.ui.activity.ActivityArea;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityGeneralInput;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityTypeElement;
import com.ixbelor.shanshanpendi.ui.adapter.r2.AdapterOccupationList;
import com.ixbelor.shanshanpendi.ui.dialog.AbsDialog;
import com.ixbelor.shanshanpendi.ui.dialog.ModifyUserHeadDialog;
import com.ixbelor.shanshanpendi.utils.AppUtil;
import com.ixbelor.shanshanpendi.utils.HttpUtils;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.ixbelor.framework.utils.NetWorkUtil;
import com.widget.DatePick;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 *
 *  R4 个人信息页面
 *
 * */

public class ActivityPersonalInformation extends BaseTitleFragmentActivity implements View.OnClickListener, DialogInterface.OnDismissListener {
    /**
     * Request codes for startActivityForResult. onActivityResult has cases for ACT_EDIT_REALNAME,
     * ACT_EDIT_NICKNAME and ACT_SELECTED_GENDER, each reading the extras returned by the child
     * activity.
     */
    public static final int ACT_EDIT_REALNAME = 33;
    public static final int ACT_EDIT_SIGNATURE = 36;
    public static final int ACT_EDIT_NICKNAME = 37;
    public static final int ACT_EDIT_RESUME = 35;
    public static final int ACT_EDIT_JOBTITLE = 52;
    public static final int ACT_MODIF_MOBEIL = 51;
    public static final int ACT_SELECTED_AREA = 49;

    /**
     * Used by showTypeElementActivity, so any type-element pick comes back under this code and is
     * treated as a gender choice.
     */
    public static final int ACT_SELECTED_GENDER = 50;

    private RelativeLayout rlRealName;

    private RelativeLayout rlGender;

    private RelativeLayout rlBirthday;

    private RelativeLayout rlRegion;
    private RelativeLayout rlJobtittle;

    private ImageView ivHeadImage;
    /**
     * gender holds the picked element code and genderDesc its display name. They are set in
     * onActivityResult before the background save, because MSG_UI_SINGLESAVE_SUCCESS carries no
     * data and reads them back from here.
     */
    private String gender, genderDesc;
    /**
     * Element code read from the tag of a clicked occupation row.
     */
    private String elementcode;

    private ModifyUserHeadDialog dlgHeadImage;

    private TextView tvGender;
    private TextView tvMobile;
    private TextView tvRealName;
    private TextView tvNickName;
    private TextView tvSignature;
    private TextView tvBodyHeight;
    private TextView tvBirthday;
    private TextView tvRegion;
    private TextView tvResume;
    private TextView tv_targht_weight;
    /**
     * List filled by the background occupation request and read by showAlertDialog when it builds
     * the list adapter.
     */
    private List<TypeElement>  typeElements;
    /**
     * Read from the launching intent. When true, the back button is hidden and onKeyUp consumes
     * the back key.
     */
    private boolean isNoBack;
    private Button btn_sure;
    /**
     * Occupation picker. Both its close text and an occupation row click dismiss it.
     */
    private AbsDialog alertDialog;
    /**
     * Loads the newly uploaded head image into ivHeadImage after MSG_UI_UPLOAD_SUCCESS.
     */
    BaseAQuery aq = new BaseAQuery(this);
    /**
     * Gallery and camera results each start a crop that reports back under CODE_RESULT_REQUEST,
     * and that result starts the upload.
     */
    private static final int CODE_GALLERY_REQUEST = 0xa0;
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    private static final int CODE_CROP_IMAGE = 0x13;
    private static final int CODE_RESULT_REQUEST = 0xa2;

    /** 获取到的图片路径 */
    private Uri imageUri;

    /** 结果 */
    private Uri cropImageUri;
    /**
     * The camera writes its full-size photo here; the crop then writes its output to fileCropUri,
     * which is the file MSG_BACK_START_UPLOAD sends.
     */
    private File fileUri = new File(Environment.getExternalStorageDirectory().getPath() + "/photo.jpg");
    private File fileCropUri = new File(Environment.getExternalStorageDirectory().getPath() + "/crop_photo.jpg");

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initView binds the views, initEvent needs them to attach listeners, and
        // loadData then overwrites the raw values set in initView with formatted text.
        // mIbtnBackImg comes from the title base class.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_information);
        setCommonTitle("用户设置");
        initView();
        initEvent();
        loadData();
        isNoBack = getIntent().getBooleanExtra("isNoBack",false);
        if (isNoBack){
            mIbtnBackImg.setVisibility(View.GONE);
        }
    }


    /**
     * Binds the views and fills them with raw UserInfo values. loadData, called right after,
     * replaces these with placeholder- and unit-formatted text.
     */
    private void initView() {
        ivHeadImage = (ImageView) findViewById(R.id.iv_headimage);
        rlRealName = (RelativeLayout) findViewById(R.id.rl_realname);
        rlGender = (RelativeLayout) findViewById(R.id.rl_gender);
        rlBirthday = (RelativeLayout) findViewById(R.id.rl_birthday);
        rlRegion = (RelativeLayout) findViewById(R.id.rl_region);
        rlJobtittle=(RelativeLayout) findViewById(R.id.rl_jobtittle);
        tvGender = (TextView) findViewById(R.id.tv_gender);
        tvRealName=(TextView) findViewById(R.id.tv_realname);
        tvRealName.setText(UserManager.getRealName());
        tvBodyHeight = (TextView) findViewById(R.id.tv_body_height);
        tvGender.setText(UserManager.getUserInfo().getmGender());
        tvBirthday = (TextView) findViewById(R.id.tv_birthday);

        tvBirthday.setText(UserManager.getUserInfo().getmBirthday());
        tvBodyHeight.setText(UserManager.getUserInfo().getStature());

        tv_targht_weight = (TextView) findViewById(R.id.tv_targht_weight);
        tv_targht_weight.setText(UserManager.getUserInfo().getTargetweight());
        btn_sure=(Button) findViewById(R.id.btn_sure);

    }

    /**
     * Routes clicks on the profile rows, the head image and the confirm button to onClick, which
     * tells them apart by view id.
     */
    private void initEvent() {
        rlRealName.setOnClickListener(this);
        rlGender.setOnClickListener(this);
        rlBirthday.setOnClickListener(this);
        ivHeadImage.setOnClickListener(this);
        rlRegion.setOnClickListener(this);
        rlJobtittle.setOnClickListener(this);
        btn_sure.setOnClickListener(this);

    }

    /**
     * Formats the cached UserInfo for display. An empty name or birthday becomes the lab_none
     * string, gender maps to a label, and height and weight gain units. For example, targetweight
     * "55" shows "55 kg", while an empty value shows nothing. If UserInfo is null, nothing
     * changes.
     */
    private void loadData() {
        UserInfo info = UserManager.getUserInfo();

        if (info != null) {
            Log.e(getClass().getSimpleName(), "loadData: " + JsonUtil.toJson(info));

            // The head image is requested only when a head URL is present, so ivHeadImage keeps
            // its layout image otherwise.
            if (!TextUtils.isEmpty(info.getHeadUrl())) {
                BaseGlide.image(this, ivHeadImage, UserManager.getUserInfo().getmHeadUrl());
            }
            tvRealName.setText(((info.getRealname() == null || info.getRealname().isEmpty()) ? getString(R.string.lab_none) : info.getRealname()));
            // Gender "1" shows the female label; any other value, including null, shows the male
            // label.
            tvGender.setText(getString(((info.getGender() != null && info.getGender().toLowerCase().equals("1")) ? R.string.lab_famale : R.string.lab_male)));
            tvBirthday.setText(((info.getBirthday() == null || info.getBirthday().isEmpty()) ? getString(R.string.lab_none) : info.getBirthday()));
            // The units are appended after a space. btn_sure later strips "kg" and "cm" and trims,
            // so "55 kg" is read back as "55".
            tv_targht_weight.setText(TextUtils.isEmpty(info.getTargetweight())?"":info.getTargetweight()+" kg");
            tvBodyHeight.setText(!TextUtils.isEmpty(info.getStature())?info.getStature()+" cm":"");
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        switch (msg.what) {
            case R.id.MSG_UI_UPLOAD_SUCCESS:
                // An empty URL leaves the image and UserInfo unchanged. Otherwise the URL is kept
                // as the view tag, displayed with ic_logo2 as fallback, and stored as the user's
                // head URL.
                String uploadUrl = (String) msg.obj;
                if (!TextUtils.isEmpty(uploadUrl)) {
                    ivHeadImage.setTag(uploadUrl);
                    aq.id(ivHeadImage).image(uploadUrl, false, false, 140, R.mipmap.ic_logo2);
                    UserManager.getUserInfo().setHeadUrl(uploadUrl);
                }
                break;
            case R.id.MSG_UI_UPLOAD_FAIL:
                showToast(getString(R.string.alt_upload_failed));
                break;
            case R.id.Activity_medicalrecord_occupation:
                // The occupation list arrives here from the background task and is shown straight
                // away in the bottom dialog.
                typeElements=(List<TypeElement>) msg.obj;
                showAlertDialog();
                break;
            case R.id.MSG_UI_SAVE_SUCCESS:
                showToast("保存成功");
                // msg.obj is the same map that btn_sure built and MSG_BACK_START_SAVE passed
                // along. Its values are copied into UserInfo, then extra keys are added so the map
                // can be posted as the JSON body of a second request.
                HashMap<String,Object> param= (HashMap<String, Object>) msg.obj;
                if (param!=null){

                    UserManager.getUserInfo().setBirthday((String) param.get("birthday"));
                    UserManager.getUserInfo().setGender((String) param.get("sex"));
                    UserManager.getUserInfo().setRealname((String) param.get("realname"));
                    UserManager.getUserInfo().setTargetweight((String) param.get("targetweight"));
                    UserManager.getUserInfo().setStature((String) param.get("stature"));
                }
                param.put("nickname",(String) param.get("realname"));
                param.put("targetWeight",(String) param.get("targetweight"));
                // Height is read again from the view, e.g. "170 cm" gives "170".
                param.put("height",tvBodyHeight.getText().toString().replace("cm","").trim());
                param.put("interfacename","4.2.7.userchild.bodyfat.saveChild");
                HttpUtils.PostJson(UrlManager.API_HOME_BUSAPI_ROUTING, param, new HttpUtils.CommonCallBack<JSONObject>(ActivityPersonalInformation.this, false, "请稍后...") {
                    @Override
                    public void onSuccess(JSONObject reponseT, ResponseParam extra) {
                        // The screen closes only after this second request succeeds; on failure
                        // the user stays on the profile page.
                        ActivityPersonalInformation.this.finish();
                    }

                    @Override
                    public ResponseParam<JSONObject> onParseType(String results) {
                        // Statuscode "0000" keeps the data object; any other code shows statusmsg
                        // as a toast. Code and message are copied into the response in both cases,
                        // and a JSON error returns null.
                        try {
                            JSONObject json = new JSONObject(results);
                            ResponseParam<JSONObject> resp = new ResponseParam<JSONObject>();
                            if (json.getString("statuscode").equals("0000")) {
                                resp.setData(json.getJSONObject("data"));

                            } else {
                                ToastUtil.showMessage(json.getString("statusmsg"));
                            }
                            resp.setStatuscode(json.getString("statuscode"));
                            resp.setStatusmsg(json.getString("statusmsg"));
                            return resp;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                });
                break;
            case R.id.MSG_UI_SINGLESAVE_SUCCESS:
                // Uses the gender code saved in onActivityResult: "M" is stored as "0" and any
                // other code as "1", the same mapping that was sent to the server.
                UserManager.getUserInfo().setGender(gender.equals("M") ? "0" : "1");
                tvGender.setText(genderDesc);
                break;
            case R.id.MSG_UI_SAVE_FAIL:
                showToast("保存失败！");
                dismissProcessDialog();
                break;
        }
    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id. Child-activity cases return through onActivityResult,
        // wheel-dialog cases through onDismiss, and the confirm case through the background save.
        switch (v.getId()) {
            case R.id.rl_realname:
                // Opens the generic input screen with the field key, title and current text.
                // "notnull" is passed so the editor is told an empty value is not allowed. The
                // result comes back as "newvalue" under ACT_EDIT_REALNAME.
                Intent intentRealname = new Intent(this, ActivityGeneralInput.class);
                intentRealname.putExtra("field", "realname");
                intentRealname.putExtra("title", getString(R.string.lab_fullname));
                intentRealname.putExtra("value", tvRealName.getText());
                intentRealname.putExtra("notnull", true);
                startActivityForResult(intentRealname, ACT_EDIT_REALNAME);
                break;
            case R.id.rl_nickname:
                // Single-line nickname editor. lines, maxline, maxlong and notnull are limits
                // passed to ActivityGeneralInput.
                Intent intentNickname = new Intent(this, ActivityGeneralInput.class);
                intentNickname.putExtra("field", "nickname");
                intentNickname.putExtra("title", getString(R.string.lab_nicename));
                intentNickname.putExtra("value", tvNickName.getText());
                intentNickname.putExtra("lines", 1);
                intentNickname.putExtra("maxline", 10);
                intentNickname.putExtra("maxlong", 1000);
                intentNickname.putExtra("notnull", true);
                startActivityForResult(intentNickname, ACT_EDIT_NICKNAME);
                break;
            case R.id.rl_signature:
                // Signature editor, limited to two lines and 50 characters through the extras.
                Intent intentSignature = new Intent(this, ActivityGeneralInput.class);
                intentSignature.putExtra("field", "persign");
                intentSignature.putExtra("title", getString(R.string.lab_signature));
                intentSignature.putExtra("value", tvSignature.getText());
                intentSignature.putExtra("lines", 2);
                intentSignature.putExtra("maxline", 2);
                intentSignature.putExtra("maxlong", 50);
                startActivityForResult(intentSignature, ACT_EDIT_SIGNATURE);
                break;
            case R.id.rl_gender://性别
                // Opens the element picker for the gender type; the choice returns under
                // ACT_SELECTED_GENDER.
                showTypeElementActivity(GlobalEnum.TYPE_GENDER.getName());
                break;

            case R.id.rl_birthday://生日
                showDatePick();
                break;
            case R.id.iv_headimage://头像
                showModifyHeadIconDialog();
                break;
            case R.id.rl_region:
                // This row opens the wheel dialog preset to the stored stature. A stature of "0"
                // is replaced by 160, and text that does not parse as an int leaves the dialog's
                // own default, since the exception is swallowed. The picked value comes back
                // through onDismiss.
                SettingDataSelDlg settingDataSelDlg=new SettingDataSelDlg(ActivityPersonalInformation.this,R.style.dlgsel);
                settingDataSelDlg.setOnDismissListener(this);
                settingDataSelDlg.show();
                String height=UserManager.getUserInfo().getStature();
                try {
                    settingDataSelDlg.setHigh(Integer.parseInt(height));
                    if (Integer.parseInt(height)==0){
                        settingDataSelDlg.setHigh(160);
                    }
                }catch (Exception e){
                }
                break;
            case R.id.rl_jobtittle:
                // Weight wheel preset to the stored target weight. parseInt rejects decimals, so a
                // stored "55.5" throws here, is logged, and leaves the dialog's default.
                SettingDataSelDlg settingDataSelDlg2=new SettingDataSelDlg(ActivityPersonalInformation.this,R.style.dlgsel);
                settingDataSelDlg2.setOnDismissListener(this);
                settingDataSelDlg2.show();
                String weight=UserManager.getUserInfo().getTargetweight();
                try {
                    settingDataSelDlg2.set_body_integer(Integer.parseInt(weight));
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;

            case R.id.rl_resume:
                Intent intentResume = new Intent(this, ActivityGeneralInput.class);
                intentResume.putExtra("field", "resume");
                intentResume.putExtra("title", "修改简介");
                intentResume.putExtra("value", tvResume.getText());
                intentResume.putExtra("lines", 3);
                intentResume.putExtra("maxline", 5);
                intentResume.putExtra("maxlong", 100);
                startActivityForResult(intentResume, ACT_EDIT_RESUME);
                break;

            case R.id.btn_sure://确认
                // Builds the save map from the displayed text, not from UserInfo. So values picked
                // in dialogs but not yet saved are included. "男" becomes sex "0" and any other
                // label becomes "1".
                HashMap<String,Object> param=new HashMap<>();
                param.put("sex",tvGender.getText().toString().equals("男")?"0":"1");
                param.put("birthday",tvBirthday.getText().toString());
                param.put("realname",tvRealName.getText().toString());
                param.put("stature",tvBodyHeight.getText().toString().replace("cm","").trim());
                param.put("targetweight",tv_targht_weight.getText().toString().replace("kg","").trim());


                // The birthday must start with a yyyy-MM-dd date, e.g. "1990-05-02"; otherwise the
                // ParseException stops the save with a prompt to pick a birthday.
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    df.parse(tvBirthday.getText().toString());
                }catch (ParseException pe){
                    pe.printStackTrace();
                    ToastUtil.showMessage("请选择生日");
                    return;
                }

                // Height without "cm" must be above 1. For example, "170 cm" gives 170.0 and
                // passes, while empty text counts as 0 and is rejected.
                float a= TextUtils.isEmpty(tvBodyHeight.getText().toString().replace("cm","").trim()) ? 0:Float.parseFloat(tvBodyHeight.getText().toString().replace("cm","").trim());

                if (a<=1){
                    ToastUtil.showMessage("身高必须大于1");
                    return;
                }

                // Same rule for target weight without "kg": "55.0kg" gives 55.0 and passes.
                float b=TextUtils.isEmpty(tv_targht_weight.getText().toString().replace("kg","").trim())? 0:Float.parseFloat(tv_targht_weight.getText().toString().replace("kg","").trim());

                if(b<=1){
                    ToastUtil.showMessage("目标体重必须大于1");
                    return;
                }

                // The map travels to MSG_BACK_START_SAVE and, on success, on to
                // MSG_UI_SAVE_SUCCESS as the same object.
                Message msg = new Message();
                msg.what = R.id.MSG_BACK_START_SAVE;
                msg.obj = param;
                sendBackgroundMessage(msg);
                dismissProcessDialog();
                break;

            case R.id.ll_occupationlist://职业选择事件
                // An occupation row carries its name under the ll_occupationlist tag key and its
                // code as the plain tag. The dialog is closed before the name is displayed.
                String occuptionName=(String) v.getTag(R.id.ll_occupationlist);
                elementcode=(String) v.getTag();
                alertDialog.dismiss();
                tv_targht_weight.setText(occuptionName);
                break;
        }
    }


    /**
     * Shows a date popup tied to tvBirthday. The Runnable queues the birthday upload, which reads
     * tvBirthday's text at that time in the background handler.
     */
    private void showDatePick() {
        DatePick datePick = new DatePick(this);
        datePick.showPopwindow(tvBirthday, new Runnable() {
            @Override
            public void run() {
                //上传
                sendEmptyBackgroundMessage(R.id.ActivityPersonProfile_upload_birthday);
            }
        });

    }


    /**
     * Starts the area picker; its result would return under ACT_SELECTED_AREA.
     */
    private void showRegionActivity() {
        Intent intentRegion = new Intent(this, ActivityArea.class);
        startActivityForResult(intentRegion, ACT_SELECTED_AREA);
    }


    @Override
    public void handleBackgroundMessage(Message msg) {
        switch (msg.what) {
            case R.id.MSG_BACK_START_UPLOAD:
                // Without a network, the upload is abandoned before any progress dialog is shown.
                if (!NetWorkUtil.isNetworkAvailable(this)) {
                    showToast("当前网络不可用，请检查网络...");
                    return;
                }
                this.showProcessDialog("正在上传...");
                UploadImageTask uploadTaskRequest = new UploadImageTask();
                // Two steps: the cropped file is uploaded first, then the returned URL is saved as
                // the "headportrait" field. UPLOAD_SUCCESS is posted only when both succeed; any
                // other outcome posts UPLOAD_FAIL. The progress dialog is dismissed in every path.
                UploadImageTask.UploadImageTaskResponse uploadTaskResponse = uploadTaskRequest.request(fileCropUri);
                if (uploadTaskResponse != null && uploadTaskResponse.isOk()) {
                    Bundle data = new Bundle();
                    data.putString("field", "headportrait");
                    data.putString("value", uploadTaskResponse.getImageUrl());
                    ModifyProfileTask saveTaskRequest = new ModifyProfileTask();
                    ModifyProfileTask.ModifyProfileTaskResponse saveTaskResponse = saveTaskRequest.saveSingleField(data);
                    if (saveTaskResponse != null && saveTaskResponse.isOk()) {
                        Message uiMsg = this.obtainUiMessage();
                        uiMsg.what = R.id.MSG_UI_UPLOAD_SUCCESS;
                        uiMsg.obj = uploadTaskResponse.getImageUrl();
                        sendUiMessage(uiMsg);
                    } else {
                        sendEmptyUiMessage(R.id.MSG_UI_UPLOAD_FAIL);
                    }
                } else {
                    sendEmptyUiMessage(R.id.MSG_UI_UPLOAD_FAIL);
                }
                dismissProcessDialog();
                break;
            case R.id.MSG_BACK_SINGLE_SAVE:
                // Saves one field from the Bundle built in onActivityResult, for gender with field
                // "sex" and value "0" or "1".
                this.showProcessDialog();
                ModifyProfileTask saveTaskRequest = new ModifyProfileTask();
                ModifyProfileTask.ModifyProfileTaskResponse saveTaskResponse = saveTaskRequest.saveSingleField((Bundle) msg.obj);
                if (saveTaskResponse != null && saveTaskResponse.isOk()) {
                    sendEmptyUiMessage(R.id.MSG_UI_SINGLESAVE_SUCCESS);
                } else {
                    sendEmptyUiMessage(R.id.MSG_UI_SAVE_FAIL);
                }
                dismissProcessDialog();
                break;
            case R.id.Activity_medicalrecord_occupation://职业加载
                TaskOccupation taskOccupation = new TaskOccupation();
                // Fetches the elements of type "occupation". Only a successful response posts the
                // list to the UI; a failed one posts nothing, so no dialog appears.
                BaseHttpResponse baseHttpResponse = taskOccupation.getOccupation("occupation");
                if (baseHttpResponse.isOk()) {
                    msg = obtainBackgroundMessage();
                    msg.what = R.id.Activity_medicalrecord_occupation;
                    msg.obj = baseHttpResponse.getList();
                    sendUiMessage(msg);
                }
                break;

            case R.id.MSG_BACK_START_SAVE:
                // Sends the whole profile map. On success, the same map is forwarded so the UI
                // handler can copy it into UserInfo and send the follow-up request.
                this.showProcessDialog();
                ModifyProfileTask taskRequest = new ModifyProfileTask();
                ModifyProfileTask.ModifyProfileTaskResponse response = taskRequest.request((HashMap<String,Object>) msg.obj);
                if (response != null && response.isOk()) {
                    Message uiMsg = obtainUiMessage();
                    uiMsg.obj=(HashMap<String,Object>) msg.obj;
                    uiMsg.what=R.id.MSG_UI_SAVE_SUCCESS;

                    sendUiMessage(uiMsg);
                } else {
                    sendEmptyUiMessage(R.id.MSG_UI_SAVE_FAIL);
                }
                dismissProcessDialog();
                break;
            case R.id.ActivityPersonProfile_upload_birthday:
            {
                // Saves only the birthday field. The cached UserInfo is updated only when the
                // server accepts it, and no UI message follows either way.
                Bundle data = new Bundle();
                data.putString("field", "birthday");
                data.putString("value", tvBirthday.getText().toString());
                ModifyProfileTask saveTaskRequest2 = new ModifyProfileTask();
                ModifyProfileTask.ModifyProfileTaskResponse response2 = saveTaskRequest2.saveSingleField(data);
                if (response2 != null && response2.isOk()) {
                    UserManager.getUserInfo().setBirthday(tvBirthday.getText().toString());
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored, including a cancelled camera, gallery or
        // crop.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case ACT_EDIT_REALNAME:
                if (data != null) {

                    // The new name is shown and cached locally. It reaches the server only when
                    // the confirm button saves the whole profile.
                    String text = data.getStringExtra("newvalue");

                    tvRealName.setText(text);
                    UserManager.getUserInfo().setRealname(text);
                }
                break;

            case ACT_EDIT_NICKNAME:
                if (data != null) {
                    String text = data.getStringExtra("newvalue");
                    tvNickName.setText(text);
                    UserManager.getUserInfo().setNickname(text);
                }
                break;
            case ACT_SELECTED_GENDER:
                if (data != null) {
                    // A picked gender is saved on its own right away. "M" is sent as "0" and any
                    // other code as "1", and an empty code skips the save.
                    gender = data.getStringExtra("elementCode");
                    genderDesc = data.getStringExtra("elementName");
                    if (!TextUtils.isEmpty(gender)) {
                        Bundle param = new Bundle();
                        param.putString("field", "sex");
                        param.putString("value", gender.equals("M") ? "0" : "1");
                        Message message = obtainBackgroundMessage();
                        message.what = R.id.MSG_BACK_SINGLE_SAVE;
                        message.obj = param;
                        sendBackgroundMessage(message);
                    }
                }
                break;

            /**
             *  相机和相册
             * */
            case CODE_GALLERY_REQUEST: //相册
                if (hasSdcard()) {
                    // The gallery Uri is resolved to a file path by PhotoUtils.getPath. On API 24+
                    // that path is wrapped in a FileProvider content Uri before cropping, because
                    // file Uris may not be passed to other apps there. The crop uses a 1:1 aspect
                    // ratio and 480x480 output into fileCropUri.
                    cropImageUri = Uri.fromFile(fileCropUri);
                    Uri pickedUri=Uri.parse(PhotoUtils.getPath(ActivityPersonalInformation.this,data.getData()));
                    PhotoUtils.cropImageUri(this,Build.VERSION.SDK_INT >= 24?FileProvider.getUriForFile(this, "com.ixbelor.shanshanpendi.fileProvider", new File(pickedUri.getPath())):pickedUri, cropImageUri, 1, 1, 480, 480, CODE_RESULT_REQUEST);
                } else {
                    Toast.makeText(ActivityPersonalInformation.this, "设备没有SD卡!", Toast.LENGTH_SHORT).show();
                }
                break;
            case CODE_CAMERA_REQUEST://拍照
                // imageUri was set in the camera permission callback before takePicture, so it
                // points at the photo just taken.
                cropImageUri = Uri.fromFile(fileCropUri);
                PhotoUtils.cropImageUri(this, imageUri, cropImageUri, 1, 1, 480, 480, CODE_RESULT_REQUEST);
                break;
            case CODE_RESULT_REQUEST: {
                // The upload starts only if the cropped file decodes to a bitmap, so an empty or
                // missing crop output does nothing.
                if (PhotoUtils.getBitmapFromUri(cropImageUri, this) != null) {
                    sendEmptyBackgroundMessage(R.id.MSG_BACK_START_UPLOAD);
                }
            }
            break;
        }
    }

    /**
     * 显示职业选择对话框
     */
    private void showAlertDialog() {
        // Builds the occupation list view and shows it in a bottom dialog as wide as the screen.
        // The view from createContentView is replaced after show() by setContentView(view), so the
        // list and close text wired here are what the user sees.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        View view= LayoutInflater.from( ActivityPersonalInformation.this).inflate(R.layout.item_occupationshow,null);

        TextView tv_item_occupation=(TextView) view.findViewById(R.id.tv_occupationshow);
        tv_item_occupation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        ListView lv_occupationList= (ListView) view.findViewById(R.id.occupation_list);
        AdapterOccupationList adapterOccupationList = new AdapterOccupationList( ActivityPersonalInformation.this, ActivityPersonalInformation.this);
        adapterOccupationList.addDatas(typeElements);
        lv_occupationList.setAdapter(adapterOccupationList);

        alertDialog = new AbsDialog(ActivityPersonalInformation.this) {
            @Override
            protected View createContentView() {
                return getLayoutInflater().inflate(R.layout.item_occupationshow, null);
            }
        };
        alertDialog.setWindowSize(getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        alertDialog.show();
        alertDialog.getWindow().setContentView(view);
        alertDialog.getWindow().setGravity( Gravity.BOTTOM);

    }

    /** * 判断sdcard是否被挂载 */
    public static boolean hasSdcard() {
        // True only for MEDIA_MOUNTED; a read-only mount or a missing card returns false.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * 弹出修改或选取用户头像对话框
     */
    private void showModifyHeadIconDialog() {
        // The dialog and its button listeners are created on the first tap only and reused on
        // later taps.
        if (dlgHeadImage == null) {
            dlgHeadImage = new ModifyUserHeadDialog(this);
            dlgHeadImage.setCanceledOnTouchOutside(true);
            dlgHeadImage.setTitleVisible(false);
            // Full screen width and 160dp of height, converted to pixels.
            dlgHeadImage.setWindowSize(getResources().getDisplayMetrics().widthPixels, AppUtil.dip2px(this, 160));
            dlgHeadImage.getWindow().setGravity(Gravity.BOTTOM);
            final Context ctx = this;
            Button btnFromCamera = (Button) dlgHeadImage.findViewById(R.id.btn_from_camera);
            btnFromCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlgHeadImage.dismiss();
                    // The camera path asks for camera and storage-read permission before it
                    // starts. The dialog is already dismissed, so a denial leaves only the toast.
                    String[] permissions = new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE};
                    requestPermissions(ctx, permissions, new BaseWorkerFragmentActivity.RequestPermissionCallBack() {

                        @Override
                        public void granted() {
                            if (hasSdcard()) {
                                // A file Uri is used below API 24. From 24 on, a content Uri from
                                // the app's FileProvider authority is used instead, because a file
                                // Uri given to the camera app would be rejected.
                                imageUri = Uri.fromFile(fileUri);
                                //通过FileProvider创建一个content类型的Uri
                                if (Build.VERSION.SDK_INT >= 24) {
                                    imageUri= FileProvider.getUriForFile(ActivityPersonalInformation.this, "com.ixbelor.shanshanpendi.fileProvider", fileUri);
                                }
                                PhotoUtils.takePicture(ActivityPersonalInformation.this, imageUri, CODE_CAMERA_REQUEST);
                            } else {
                                Toast.makeText(ActivityPersonalInformation.this, "设备没有SD卡！", Toast.LENGTH_SHORT).show();
                                Log.e("asd", "设备没有SD卡");
                            }
                        }

                        @Override
                        public void denied() {
                            Toast.makeText(ActivityPersonalInformation.this, "部分权限获取失败，正常功能受到影响", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            });
            Button btnFromAlbum = (Button) dlgHeadImage.findViewById(R.id.btn_from_album);
            btnFromAlbum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlgHeadImage.dismiss();
                    // The album only needs storage read permission; the pick returns under
                    // CODE_GALLERY_REQUEST.
                    String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                    requestPermissions(ctx, permissions, new BaseWorkerFragmentActivity.RequestPermissionCallBack() {
                        @Override
                        public void granted() {
                            PhotoUtils.openPic(ActivityPersonalInformation.this, CODE_GALLERY_REQUEST);
                        }

                        @Override
                        public void denied() {
                            Toast.makeText(ActivityPersonalInformation.this, "部分权限获取失败，正常功能受到影响", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            });
        }
        dlgHeadImage.show();
    }

    /**
     * Passes typeCode to the element picker. Whatever type is requested, the result is handled as
     * the gender case.
     */
    private void showTypeElementActivity(String typeCode) {
        Intent intent = new Intent(this, ActivityTypeElement.class);
        intent.putExtra("typeCode", typeCode);
        startActivityForResult(intent, ACT_SELECTED_GENDER);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning true on the back key's release consumes it, so the base handling that would
        // close the screen never runs while isNoBack is set.
        if (keyCode == KeyEvent.KEYCODE_BACK && isNoBack) {
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }
    /**
     * Last values picked from the wheel dialogs.
     */
    private float fWeight;
    private int intHeight;

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        SettingDataSelDlg dlg = (SettingDataSelDlg) dialogInterface;
        switch (dlg.mnType) {
            case 1: {
                ;
            }
            break;
            case 2: {
                ;
                if(!TextUtils.isEmpty(dlg.mStrRet)) {
                    intHeight = Integer.parseInt(dlg.mStrRet);
                    tvBodyHeight.setText(intHeight + " cm ");
                }
            }
            break;
            case 3: {
                ;
            }
            break;
            case 4: {
                ;
                if(!TextUtils.isEmpty(dlg.mStrRet)) {
                    fWeight = Float.parseFloat(dlg.mStrRet);
                    tv_targht_weight.setText(fWeight + "kg");
                }
            }
            break;
            case 6: {
                ;
            }
            break;
            case 99: {
                // 体重
                if(!TextUtils.isEmpty(dlg.mStrRet)) {
                    fWeight = Float.parseFloat(dlg.mStrRet);
                    tv_targht_weight.setText((int)fWeight + "kg");
                }
            }
            break;
        }
    }
}
