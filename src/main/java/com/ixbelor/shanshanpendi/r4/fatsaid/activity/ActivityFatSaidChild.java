/*
 * Form screen for adding or editing a user record with name, gender, birthday, height and target
 * weight. onCreate builds the form, and if the launching intent carries a positive childId it
 * switches to edit mode and prefills the fields through loadData. Fields are filled from a date
 * picker popup, from SettingDataSelDlg dialogs whose results arrive in onDismiss, and from a
 * gender picker activity whose result returns through onActivityResult. The confirm button
 * validates the displayed text, packs it into a map and sends it as a background message.
 * handleBackgroundMessage adds the interface name, posts the map as JSON, and finishes the screen
 * when a parsed result comes back.
 */
package com.ixbelor.shanshanpendi.r4.fatsaid.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.base.ResponseParam;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.db.table.TypeElement;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.ixbelor.shanshanpendi.r4.ui.wheel.SettingDataSelDlg;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityTypeElement;
import com.ixbelor.shanshanpendi.ui.dialog.AbsDialog;
import com.ixbelor.shanshanpendi.utils.HttpUtils;
import com.widget.DatePick;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ActivityFatSaidChild extends BaseTitleFragmentActivity implements View.OnClickListener, DialogInterface.OnDismissListener {

    private EditText et_realname;
    private RelativeLayout rlGender;
    private RelativeLayout rlBirthday;
    private RelativeLayout rlRegion;
    private RelativeLayout rlJobtittle;
    private TextView tvGender;
    private TextView tvBirthday;
    private AbsDialog alertDialog;
    private TextView tvBodyHeight;
    private TextView tv_targht_weight;

    private String gender;
    private String genderDesc;

    private Button btn_sure;
    private List<TypeElement> typeElements;

    /**
     * Request code for the gender picker launch, matched again in onActivityResult.
     */
    public static final int ACT_SELECTED_GENDER = 50;
    /**
     * intHeight and fWeight hold the last values picked in the dialogs, while the form itself
     * sends the text shown in the views.
     */
    private int intHeight;
    private float fWeight;
    /**
     * Stays 0 when adding a user; a positive id means edit mode and is included in the save
     * request.
     */
    private int childId;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fat_said_child);
        setCommonTitle("增加用户");
        initView();
        initEvent();

        Intent intent = getIntent();

        if (intent != null) {
            // A missing extra yields 0, so only a positive id switches the screen to edit mode.
            int tmpId = intent.getIntExtra("childId", 0);

            if (tmpId > 0) {
                childId = tmpId;
                setCommonTitle("编辑用户");

                loadData(intent.getStringExtra("nickname")
                        ,intent.getIntExtra("sex",0)
                        ,intent.getStringExtra("birthday")
                        ,intent.getStringExtra("height")
                        ,intent.getIntExtra("targetWeight",0)
                    );
            }
        }
    }

    private void initView() {
        et_realname = (EditText) findViewById(R.id.et_realname);
        rlGender = (RelativeLayout) findViewById(R.id.rl_gender);
        rlBirthday = (RelativeLayout) findViewById(R.id.rl_birthday);
        rlRegion = (RelativeLayout) findViewById(R.id.rl_region);
        rlJobtittle = (RelativeLayout) findViewById(R.id.rl_jobtittle);
        tvGender = (TextView) findViewById(R.id.tv_gender);
        tvBodyHeight = (TextView) findViewById(R.id.tv_body_height);
        tvBirthday = (TextView) findViewById(R.id.tv_birthday);
        tv_targht_weight = (TextView) findViewById(R.id.tv_targht_weight);
        btn_sure = (Button) findViewById(R.id.btn_sure);
    }

    private void initEvent() {
        rlGender.setOnClickListener(this);
        rlBirthday.setOnClickListener(this);
        rlRegion.setOnClickListener(this);
        rlJobtittle.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
    }

    private void loadData(String realname,int gender,String birthday,String height,int targetWeight){
        et_realname.setText(realname);
        // A sex value of 1 shows lab_famale and any other value shows lab_male. On save, sex is
        // derived from whether this text equals 男, so the label text decides what is sent.
        this.tvGender.setText(getString(gender == 1 ? R.string.lab_famale : R.string.lab_male));
        tvBirthday.setText(birthday);
        tv_targht_weight.setText((targetWeight)+" kg");

        // Height arrives as a string and gets a " cm" suffix here; the suffix is stripped again
        // before saving.
        tvBodyHeight.setText(height+" cm");

    }
    @Override
    public void handleUiMessage(Message msg) {
        switch (msg.what) {
            case R.id.MSG_UI_SAVE_FAIL:
                showToast("保存失败！");
                dismissProcessDialog();
                break;
            // The map in msg.obj is copied into the cached user info. A null map skips the copy,
            // but the screen still finishes.
            case R.id.MSG_UI_SAVE_SUCCESS:
                showToast("保存成功");
                HashMap<String, String> params = (HashMap<String, String>) msg.obj;
                if (params != null) {
                    UserManager.getUserInfo().setBirthday(params.get("birthday"));
                    UserManager.getUserInfo().setGender(params.get("sex"));
                    UserManager.getUserInfo().setRealname(params.get("realname"));
                    UserManager.getUserInfo().setTargetweight(params.get("targetweight"));
                    UserManager.getUserInfo().setStature(params.get("stature"));
                }
                finish();
                break;
            case R.id.MSG_UI_SINGLESAVE_SUCCESS:
                // gender holds the code returned by the picker: "M" maps to "0" and anything else
                // maps to "1".
                UserManager.getUserInfo().setGender(gender.equals("M") ? "0" : "1");
                tvGender.setText(genderDesc);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:

                // The map is built before validation, and every failed check below returns and
                // discards it.
                HashMap<String, Object> params = new HashMap<String, Object>();
                if(childId > 0) params.put("childId", childId);
                // 男 maps to "0" and any other text maps to "1". The gender check below only lets 男
                // or 女 through.
                params.put("sex", tvGender.getText().toString().equals("男") ? "0" : "1");
                params.put("birthday", tvBirthday.getText().toString());
                params.put("nickname", et_realname.getText().toString());
                // For example, "170 cm " becomes "170  " after replace and "170" after trim.
                params.put("height", tvBodyHeight.getText().toString().replace("cm", "").trim());
                params.put("targetWeight", tv_targht_weight.getText().toString().replace("kg", "").trim());


                // Parsing only checks that the birthday text starts with a yyyy-MM-dd date; the
                // parsed value is discarded.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

                // Checks run in a fixed order: name, gender, birthday, height, target weight. The
                // first failure shows a toast and returns without sending anything.
                if (et_realname.getText().toString().trim().equals("")) {
                    ToastUtil.showMessage("请填写姓名");
                    return;
                }

                if (tvGender.getText().equals("男") || tvGender.getText().equals("女")) {

                } else {
                    ToastUtil.showMessage("请选择性别");
                    return;
                }

                try {
                    formatter.parse(tvBirthday.getText().toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                    ToastUtil.showMessage("请选择生日");
                    return;
                }

                // Empty text counts as 0, so it fails the check below. Non-numeric text makes
                // parseFloat throw NumberFormatException.
                float mheight = TextUtils.isEmpty(tvBodyHeight.getText().toString().replace("cm", "").trim())
                        ?
                        0
                        :
                        Float.parseFloat(tvBodyHeight.getText().toString().replace("cm", "").trim());

                // The value must be strictly greater than 1: 1 is rejected and 1.5 is accepted.
                if (mheight > 1) {

                } else {
                    ToastUtil.showMessage("身高必须大于1");
                    return;
                }

                float mWeight = TextUtils.isEmpty(tv_targht_weight.getText().toString().replace("kg", "").trim())
                        ?
                        0
                        :
                        Float.parseFloat(tv_targht_weight.getText().toString().replace("kg", "").trim());

                if (mWeight > 1) {

                } else {
                    ToastUtil.showMessage("目标体重必须大于1");
                    return;
                }

                // handleBackgroundMessage receives this MSG_BACK_START_SAVE message with the map
                // as its payload.
                Message message = new Message();
                message.what = R.id.MSG_BACK_START_SAVE;
                message.obj = params;
                sendBackgroundMessage(message);
                dismissProcessDialog();
                break;
            case R.id.rl_birthday:
                showDatePick();
                break;
            case R.id.rl_region:
                // This is the height dialog, preset from the cached stature. Text that is not an
                // integer is caught, and the dialog then gets no preset.
                SettingDataSelDlg dlg = new SettingDataSelDlg(ActivityFatSaidChild.this, R.style.dlgsel);
                dlg.setOnDismissListener(this);
                dlg.show();
                String Hight = UserManager.getUserInfo().getStature();
                try {
                    dlg.setHigh(Integer.parseInt(Hight));
                    // The parsed value is applied first and then replaced by 160 when the cached
                    // stature is 0.
                    if (Integer.parseInt(Hight) == 0) {
                        dlg.setHigh(160);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.rl_jobtittle:
                SettingDataSelDlg dataSelDlg = new SettingDataSelDlg(ActivityFatSaidChild.this, R.style.dlgsel);
                dataSelDlg.setOnDismissListener(this);
                dataSelDlg.show();
                // This is the weight dialog, preset from the cached target weight parsed as an
                // integer. Decimal text such as "55.5" makes parseInt throw, which is caught, so
                // no preset is applied.
                String Weight = UserManager.getUserInfo().getTargetweight();
                try {
                    dataSelDlg.set_body_integer(Integer.parseInt(Weight));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.rl_gender:
                // The picker is opened with the gender type code; its choice comes back under
                // ACT_SELECTED_GENDER.
                showTypeElementActivity(GlobalEnum.TYPE_GENDER.getName());
                break;
            default:
                break;
        }
    }

    private void showDatePick() {
        // tvBirthday is handed to the popup, and the birthday the form validates is read back from
        // this view's text. The callback does nothing.
        new DatePick(this).showPopwindow(tvBirthday, new Runnable() {
            @Override
            public void run() {

            }
        });
    }


    @Override
    public void handleBackgroundMessage(Message msg) {
        // Only the save message is handled. The interfacename key selects the operation on the
        // shared routing endpoint.
        if (msg.what == R.id.MSG_BACK_START_SAVE) {
            HashMap params = (HashMap) msg.obj;
            params.put("interfacename", "4.2.7.userchild.bodyfat.saveChild");
            HttpUtils.PostJson(UrlManager.API_HOME_BUSAPI_ROUTING, params, //保存用户信息
                    new HttpUtils.CommonCallBack<JSONObject>(this, false, "请稍后...") {
                        @Override
                        public void onSuccess(JSONObject result, ResponseParam param) {
                            // A null result, which onParseType returns on any parse error, leaves
                            // the screen open.
                            if (result != null) {
                                ActivityFatSaidChild.this.finish();
                            }
                        }

                        @Override
                        public ResponseParam<JSONObject> onParseType(String result) {
                            try {
                                JSONObject josnObject = new JSONObject(result);

                                ResponseParam<JSONObject> responseParam = new ResponseParam<JSONObject>();
                                if (josnObject.getString("statuscode").equals("0000")) {
                                    ToastUtil.showMessage("提交成功");

                                    responseParam.setData(josnObject.getJSONObject("data"));
                                } else {
                                    ToastUtil.showMessage(josnObject.getString("statusmsg"));
                                }
                                responseParam.setStatuscode(josnObject.getString("statuscode"));
                                responseParam.setStatusmsg(josnObject.getString("statusmsg"));
                                return responseParam;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        }
                    });

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are used. The code and display name are stored, and the label is
        // updated only when the code is non-empty.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ACT_SELECTED_GENDER:
                    if (data != null) {
                        gender = data.getStringExtra("elementCode");
                        genderDesc = data.getStringExtra("elementName");
                        if (!TextUtils.isEmpty(gender)) {
                            tvGender.setText(genderDesc);
                        }
                    }
                    break;
            }
        }
    }

    private void showTypeElementActivity(String typeCode) {
        Intent intent = new Intent(this, ActivityTypeElement.class);
        intent.putExtra("typeCode", typeCode);
        startActivityForResult(intent, ACT_SELECTED_GENDER);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Both dialogs register this activity as their dismiss listener, so the cast holds for
        // them. An empty mStrRet leaves the matching field unchanged.
        SettingDataSelDlg mDlg = (SettingDataSelDlg) dialog;
        // dialog types: 2 = height, 4 = body weight, 99 = integer body weight
        switch (mDlg.mnType) {
            case 2: {
                if (TextUtils.isEmpty(mDlg.mStrRet)) break;
                else {
                    intHeight = Integer.parseInt(mDlg.mStrRet);
                    // For example, "170" displays as "170 cm "; the trailing space is removed by
                    // trim when saving.
                    tvBodyHeight.setText(intHeight + " cm ");
                    break;
                }
            }
            case 4: {
                if (TextUtils.isEmpty(mDlg.mStrRet)) break;
                else {
                    fWeight = Float.parseFloat(mDlg.mStrRet);
                    // The float is shown as picked, for example "55.5kg". Type 99 truncates it
                    // instead, so 55.9 displays as "55kg".
                    tv_targht_weight.setText(fWeight + "kg");
                    break;
                }
            }
            case 99: {
                if (TextUtils.isEmpty(mDlg.mStrRet)) break;
                else {
                    fWeight = Float.parseFloat(mDlg.mStrRet);
                    tv_targht_weight.setText((int) fWeight + "kg");
                    break;
                }
            }
            default:
                break;
        }


    }
}
