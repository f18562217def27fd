/*
 * Lets the user enter one measurement by hand (uric acid, blood glucose or cholesterol, chosen by
 * the "type" intent extra) and post it to the server together with a date, a time and a computed
 * verdict. onCreate reads "type", starts the matching reference-range request, and shows or hides
 * the sex selector and the measurement-period row. Each reference request fills one of the three
 * subTreeList fields asynchronously. The save button calls requestSubmitUaGluTc, which checks the
 * stored reference list against the entered value to label it, then posts and closes with
 * RESULT_OK on a "0000" status.
 */
package com.ixbelor.shanshanpendi.r4.beneCheck;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.base.ResponseParam;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.utils.HttpUtils;
import com.vallalix.ujk.utils.ToastUtil;
import com.ixbelor.framework.utils.StringUtil;
import com.widget.DatePick;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles clicks for the period row, the date and time rows and the save button through the single
 * onClick switch.
 */
public class UaGluTcEntryActivity extends BaseTitleFragmentActivity implements View.OnClickListener {
    private TextView tv_datetime, tv_datetime2;
    private LinearLayout ll_datetime, ll_datetime2;
    private Button button_save;
    private int measurePhase;/*测量时段,1-4-四个值，分别代表空腹，餐前，餐后，睡前*/
    private RadioGroup radioGroup;
    private RadioButton radioButton1, radioButton2, radioButton3;
    /**
     * Holds the "type" intent extra; onCreate and requestSubmitUaGluTc compare it against "ua",
     * "glu" and "tc" only, so any other value leaves the type-specific fields and parameters
     * unset.
     */
    private String type;
    /**
     * Numeric string ("0" or "1", or a button tag) sent as measureSex for uric acid; the submit
     * path parses it with Integer.parseInt.
     */
    private String sexSelect;
    private TextView tv_top_layout_tip, tv_top_layout_range, tv_time_period;
    private EditText edittext_glu_ua_tc;
    /**
     * Reference entries from the subTreeList of each decision-tree response; each stays null until
     * its request succeeds, and only the one matching type is ever requested.
     */
    private JSONArray subTreeListData_UA, subTreeListData_GLU, subTreeListData_TC;
    private String measureDesc;
    private RelativeLayout ll_time_period, sex_relative_layout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ua_glu_tc_entry);
        setCommonTitle("手动录入");

        tv_top_layout_tip = (TextView) findViewById(R.id.tv_top_layout_tip);
        edittext_glu_ua_tc = (EditText) findViewById(R.id.edittext_glu_ua_tc);
        tv_top_layout_range = (TextView) findViewById(R.id.tv_top_layout_range);
        ll_time_period = (RelativeLayout) findViewById(R.id.ll_time_period);
        ll_time_period.setOnClickListener(this);
        tv_time_period = (TextView) findViewById(R.id.tv_time_period);
        sex_relative_layout = (RelativeLayout) findViewById(R.id.sex_relative_layout);

        // The type-specific branches below must run before the date and time setup only because
        // they reuse views found above; the request each branch starts returns later, on its
        // callback.
        type = getIntent().getStringExtra("type");
        if (type.equals("ua")) {
            requestTechnicalStandard_UA();
            radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
            radioButton1 = (RadioButton) findViewById(R.id.radioButton1);
            radioButton2 = (RadioButton) findViewById(R.id.radioButton2);
            radioButton3 = (RadioButton) findViewById(R.id.radioButton3);

            tv_top_layout_tip.setText("尿酸测量值: \u00B5mol/L");
            edittext_glu_ua_tc.setHint("请输入尿酸值");
            tv_top_layout_range.setText("女: 140-360 \u00B5mol/L 男: 200-420 \u00B5mol/L \n儿童: 120-330\u00B5mol/L");
            ll_time_period.setVisibility(View.GONE);
            sex_relative_layout.setVisibility(View.VISIBLE);

            // The stored gender preselects a sex button; the listener is attached first, so
            // setChecked also runs it and sexSelect becomes the checked button's tag before the
            // explicit assignment below.
            final String tempGender = UserManager.getUserInfo().getGender();
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Reads the checked button's tag as the sex code, so each of the three buttons
                    // must carry a tag in the layout or getTag().toString() throws.
                    RadioButton radioGroup = (RadioButton) UaGluTcEntryActivity.this.findViewById(checkedId);
                    sexSelect = radioGroup.getTag().toString();
                }
            });
            // "0" selects radioButton2 with code "0"; "1" and any other value select radioButton1
            // with code "1".
            if (tempGender.equals("0")) {
                radioButton2.setChecked(true);
                sexSelect = "0";
            } else if (tempGender.equals("1")) {
                radioButton1.setChecked(true);
                sexSelect = "1";
            } else {
                radioButton1.setChecked(true);
                sexSelect = "1";
            }

        } else if (type.equals("glu")) {
            requestTechnicalStandard_GLU();
            tv_top_layout_tip.setText("血糖测量值: mmol/L");
            edittext_glu_ua_tc.setHint("请输入血糖值");
            tv_top_layout_range.setText("空腹/睡前:3.9-6.1 mmol/L 餐前: <5.6mmol/L \n餐后2小时后: <7.8mmol/L");
            // Only glucose shows the period row, which fills measurePhase through the dialog in
            // onClick.
            ll_time_period.setVisibility(View.VISIBLE);
            sex_relative_layout.setVisibility(View.GONE);
        } else if (type.equals("tc")) {
            requestTechnicalStandard_TC();
            tv_top_layout_tip.setText("胆固醇测量值: mmol/L");
            edittext_glu_ua_tc.setHint("请输入胆固醇值");
            tv_top_layout_range.setText("总胆固醇参考值: < 5.2 mmol/L");
            ll_time_period.setVisibility(View.GONE);
            sex_relative_layout.setVisibility(View.GONE);
        }

        tv_datetime = (TextView) findViewById(R.id.tv_datetime);
        tv_datetime2 = (TextView) findViewById(R.id.tv_datetime2);
        tv_datetime.setOnClickListener(this);
        button_save = (Button) findViewById(R.id.button_save);
        button_save.setOnClickListener(this);
        ll_datetime = (LinearLayout) findViewById(R.id.ll_datatime);
        ll_datetime.setOnClickListener(this);
        ll_datetime2 = (LinearLayout) findViewById(R.id.ll_datatime2);
        ll_datetime2.setOnClickListener(this);
        // Defaults the date and time labels to now; the submit call sends these label texts as
        // measureDate (yyyy-MM-dd) and measureTime (HH:mm), so the pickers must keep the same
        // formats.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());
        String dateText = formatter.format(curDate);

        SimpleDateFormat formatter2 = new SimpleDateFormat("HH:mm");
        Date curDate2 = new Date(System.currentTimeMillis());
        String timeText = formatter2.format(curDate2);
        tv_datetime.setText(dateText);
        tv_datetime2.setText(timeText);
    }


    /**
     * Builds the save request from the visible fields, labels the value as high, low or normal
     * against the downloaded reference list, and posts it. A blank entry stops here with a prompt,
     * and for glucose so does an unchosen period.
     */
    private void requestSubmitUaGluTc() {
        String measureValue = edittext_glu_ua_tc.getText().toString();  //尿检值，血糖值，胆固醇值
        if (StringUtil.isBlank(measureValue)) {
            ToastUtil.showMessage("请填写测量值");
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("interfacename", "4.2.1.ih.tio.save");
        params.put("measureDate", tv_datetime.getText().toString()); //测量日期（yyyy-MM-dd）
        params.put("measureTime", tv_datetime2.getText().toString());// 测量时间（HH:mm）

        // Uric acid sends the sex code and type 2; the verdict uses only the reference entry whose
        // label matches the checked sex button.
        if (type.equals("ua")) {
            params.put("measureSex", Integer.parseInt(sexSelect)); //测量性别
            params.put("measureType", 2);// 1-血糖，2-尿酸，3-胆固醇
            String desc = "";
            // Any failure in this block, such as a non-numeric entry, a missing key or a reference
            // list that has not arrived yet (null), is caught, so measureDesc is left out but the
            // request is still sent.
            try {
                float measureValueInt = 0;
                measureValueInt = Float.parseFloat(measureValue);
                // Several matching entries would each overwrite desc, so the last match in the
                // list decides the verdict; if none matches, desc stays "" and is sent empty.
                for (int i = 0; i < subTreeListData_UA.length(); i++) {
                    JSONObject subTreeListDataIndex = (JSONObject) subTreeListData_UA.get(i);
                    String tempFieldName = subTreeListDataIndex.getString("label");
                    String tempDescList = subTreeListDataIndex.getString("values");
                    // The 女性 entry is applied when radioButton1 is checked.
                    if (tempFieldName.equals("女性正常值") && radioButton1.isChecked()) {

                        // The upper bound is the last four characters and the lower bound
                        // characters 2 to 5, both multiplied by 1000; for a values string ending
                        // "…0.14-0.36", the bounds become 140 and 360, and 400 gives 偏高.
                        String gaoError = tempDescList.substring(tempDescList.length() - 4);
                        String dIError = tempDescList.substring(2);
                        String diError = tempDescList.substring(2, 6);
                        if (measureValueInt > Float.parseFloat(gaoError) * 1000) {
                            desc = "偏高";
                        } else if (measureValueInt < Float.parseFloat(diError) * 1000) {
                            desc = "偏低";
                        } else {
                            desc = "正常";
                        }

                    }

                    // The 男性 entry is applied when radioButton2 is checked.
                    if (tempFieldName.equals("男性正常值") && radioButton2.isChecked()) {

                        String gaoError = tempDescList.substring(tempDescList.length() - 4);
                        String dIError = tempDescList.substring(2);
                        // Here the lower bound is only three characters, characters 2 to 4, so for
                        // a string whose text from index 2 starts "0.2" the lower bound is 200
                        // after scaling.
                        String diError = tempDescList.substring(2, 5);
                        if (measureValueInt > Float.parseFloat(gaoError) * 1000) {
                            desc = "偏高";
                        } else if (measureValueInt < Float.parseFloat(diError) * 1000) {
                            desc = "偏低";
                        } else {
                            desc = "正常";
                        }
                    }

                    // The 儿童 entry is applied when radioButton3 is checked; its bounds are cut and
                    // scaled like the 女性 entry above.
                    if (tempFieldName.equals("儿童正常值") && radioButton3.isChecked()) {

                        String gaoError = tempDescList.substring(tempDescList.length() - 4);
                        String dIError = tempDescList.substring(2);
                        String diError = tempDescList.substring(2, 6);
                        if (measureValueInt > Float.parseFloat(gaoError) * 1000) {
                            desc = "偏高";
                        } else if (measureValueInt < Float.parseFloat(diError) * 1000) {
                            desc = "偏低";
                        } else {
                            desc = "正常";
                        }

                    }
                }
                params.put("measureDesc", desc);
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (type.equals("glu")) {
            // measurePhase is 0 until the period dialog sets it to 1–4, so this guard is the only
            // check that a period was picked.
            if (measurePhase == 0) {
                ToastUtil.showMessage("请选择测量时段");
                return;
            }
            params.put("measureType", 1);// 1-血糖，2-尿酸，3-胆固醇
            params.put("measurePhase", measurePhase);
            String desc = "";
            try {
                float measureValueInt = 0;
                measureValueInt = Float.parseFloat(measureValue);

                for (int i = 0; i < subTreeListData_GLU.length(); i++) {

                    JSONObject subTreeListDataIndex = (JSONObject) subTreeListData_GLU.get(i);
                    String tempFieldName = subTreeListDataIndex.getString("label");
                    String tempDescList = subTreeListDataIndex.getString("values");
                    // Fasting (phase 1) and bedtime (phase 4) use both bounds without scaling: the
                    // last three characters give the upper bound and characters 2 to 4 the lower,
                    // so "xx3.9-6.1" yields 3.9 and 6.1, and 6.5 gives 偏高 while 3.5 gives 偏低.
                    if (tempFieldName.equals("空腹正常值") && measurePhase == 1) {

                        String gaoError = tempDescList.substring(tempDescList.length() - 3);
                        String dIError = tempDescList.substring(2);
                        String diError = tempDescList.substring(2, 5);
                        if (measureValueInt > Float.parseFloat(gaoError)) {
                            desc = "偏高";
                        } else if (measureValueInt < Float.parseFloat(diError)) {
                            desc = "偏低";
                        } else {
                            desc = "正常";
                        }

                    }
                    // Before-meal (phase 2) and after-meal (phase 3) have only an upper bound from
                    // the last three characters, and reaching it counts as high: with "…5.6", an
                    // entry of 5.6 gives 偏高 and 5.5 gives 正常.
                    if (tempFieldName.equals("餐前正常值") && measurePhase == 2) {

                        String gaoError = tempDescList.substring(tempDescList.length() - 3);
                        if (measureValueInt >= Float.parseFloat(gaoError)) {
                            desc = "偏高";
                        } else {
                            desc = "正常";
                        }

                    }
                    if (tempFieldName.equals("餐后正常值") && measurePhase == 3) {

                        String gaoError = tempDescList.substring(tempDescList.length() - 3);
                        if (measureValueInt >= Float.parseFloat(gaoError)) {
                            desc = "偏高";
                        } else {
                            desc = "正常";
                        }

                    }
                    if (tempFieldName.equals("睡前正常值") && measurePhase == 4) {

                        String gaoError = tempDescList.substring(tempDescList.length() - 3);
                        String dIError = tempDescList.substring(2);
                        String diError = tempDescList.substring(2, 5);
                        if (measureValueInt > Float.parseFloat(gaoError)) {
                            desc = "偏高";
                        } else if (measureValueInt < Float.parseFloat(diError)) {
                            desc = "偏低";
                        } else {
                            desc = "正常";
                        }

                    }
                }
                params.put("measureDesc", desc);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (type.equals("tc")) {
            // Cholesterol sends type 3 and no sex or period.
            params.put("measureType", 3);// 1-血糖，2-尿酸，3-胆固醇
            String desc = "";
            try {
                float measureValueInt = 0;
                measureValueInt = Float.parseFloat(measureValue);
                for (int i = 0; i < subTreeListData_TC.length(); i++) {

                    JSONObject subTreeListDataIndex = (JSONObject) subTreeListData_TC.get(i);
                    String tempFieldName = subTreeListDataIndex.getString("label");
                    String tempDescList = subTreeListDataIndex.getString("values");
                    // Only an upper bound, from the last three characters, is used; a value equal
                    // to it counts as high, so with "…5.2", 5.2 gives 偏高.
                    if (tempFieldName.equals("胆固醇正常值")) {
                        String gaoError = tempDescList.substring(tempDescList.length() - 3);
                        if (measureValueInt >= Float.parseFloat(gaoError)) {
                            desc = "偏高";
                        } else {
                            desc = "正常";

                        }
                    }
                }
                params.put("measureDesc", desc);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The raw text is sent, not the parsed float, so the server receives exactly what was
        // typed.
        params.put("measureValue", measureValue);// 测量值

        // The result is handled inside onParseType rather than onSuccess, which is empty; on
        // "0000" it flags the device-list record for refresh, returns the type to the caller with
        // RESULT_OK and finishes, and otherwise shows the server's statusmsg.
        HttpUtils.PostJson(UrlManager.API_HOME_BUSAPI_ROUTING, params, new HttpUtils.CommonCallBack<JSONArray>(this, false, "请稍后...") {
            @Override
            public void onSuccess(JSONArray o, ResponseParam result) {

            }

            @Override
            public ResponseParam<JSONArray> onParseType(String resp) throws Exception {
                JSONObject jsonObject = new JSONObject(resp);
                if (jsonObject.getString("statuscode").equals("0000")) {
                    ToastUtil.showMessage("提交成功");
                    VallaLixApplication.getInstance().health_device_list_last_record_need_refresh = true;
                    Intent intent = new Intent();
                    intent.putExtra("type", type);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtil.showMessage(jsonObject.getString("statusmsg"));
                }

                // Always returns null, since this response carries no data needed here.
                return null;
            }

        });
    }

    /**
     * Fetches the uric-acid reference ranges; the result lands in subTreeListData_UA
     * asynchronously, so a save made before it arrives labels nothing.
     */
    private void requestTechnicalStandard_UA() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("interfacename", "4.2.1.ih.decTreeDesc");
        params.put("access_token", UserManager.getToken());
        params.put("rootFieldCode", "three_in_one_uric_acid");//three_in_one_blood_sugar三合一血糖/three_in_one_uric_acid三合一尿酸/three_in_one_cholesterol三合一胆固醇

        HttpUtils.PostJson(UrlManager.API_HOME_BUSAPI_ROUTING, params, new HttpUtils.CommonCallBack<JSONArray>(this, false, "请稍后...") {
            @Override
            public void onSuccess(JSONArray o, ResponseParam result) {
                subTreeListData_UA = o; //组装标准图文数据format
            }

            @Override
            public ResponseParam<JSONArray> onParseType(String resp) throws Exception {
                JSONObject jsonObject = new JSONObject(resp);
                ResponseParam<JSONArray> arrayResponseParam = new ResponseParam<>();
                arrayResponseParam.setStatuscode(jsonObject.getString("statuscode"));
                arrayResponseParam.setStatusmsg(jsonObject.getString("statusmsg"));
                // Extracts data.decTree.subTreeList; each element must be an object with string
                // "label" and "values" keys for the submit path to read it.
                JSONArray dataJSONArray = jsonObject.getJSONObject("data").getJSONObject("decTree").getJSONArray("subTreeList");
                arrayResponseParam.setData(dataJSONArray);
                return arrayResponseParam;
            }

        });
    }

    /**
     * Same request and parsing as the uric-acid one, for the glucose root code, filling
     * subTreeListData_GLU.
     */
    private void requestTechnicalStandard_GLU() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("interfacename", "4.2.1.ih.decTreeDesc");
        params.put("access_token", UserManager.getToken());
        params.put("rootFieldCode", "three_in_one_blood_sugar");//three_in_one_blood_sugar三合一血糖/three_in_one_uric_acid三合一尿酸/three_in_one_cholesterol三合一胆固醇

        HttpUtils.PostJson(UrlManager.API_HOME_BUSAPI_ROUTING, params, new HttpUtils.CommonCallBack<JSONArray>(this, false, "请稍后...") {
            @Override
            public void onSuccess(JSONArray o, ResponseParam result) {
                subTreeListData_GLU = o; //组装标准图文数据format
            }

            @Override
            public ResponseParam<JSONArray> onParseType(String resp) throws Exception {
                JSONObject jsonObject = new JSONObject(resp);
                ResponseParam<JSONArray> arrayResponseParam = new ResponseParam<>();
                arrayResponseParam.setStatuscode(jsonObject.getString("statuscode"));
                arrayResponseParam.setStatusmsg(jsonObject.getString("statusmsg"));
                JSONArray dataJSONArray = jsonObject.getJSONObject("data").getJSONObject("decTree").getJSONArray("subTreeList");
                arrayResponseParam.setData(dataJSONArray);
                return arrayResponseParam;
            }

        });
    }

    /**
     * Same request and parsing again, for the cholesterol root code, filling subTreeListData_TC.
     */
    private void requestTechnicalStandard_TC() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("interfacename", "4.2.1.ih.decTreeDesc");
        params.put("access_token", UserManager.getToken());
        params.put("rootFieldCode", "three_in_one_cholesterol");//three_in_one_blood_sugar三合一血糖/three_in_one_uric_acid三合一尿酸/three_in_one_cholesterol三合一胆固醇

        HttpUtils.PostJson(UrlManager.API_HOME_BUSAPI_ROUTING, params, new HttpUtils.CommonCallBack<JSONArray>(this, false, "请稍后...") {
            @Override
            public void onSuccess(JSONArray o, ResponseParam result) {
                subTreeListData_TC = o; //组装标准图文数据format
            }

            @Override
            public ResponseParam<JSONArray> onParseType(String resp) throws Exception {
                JSONObject jsonObject = new JSONObject(resp);
                ResponseParam<JSONArray> arrayResponseParam = new ResponseParam<>();
                arrayResponseParam.setStatuscode(jsonObject.getString("statuscode"));
                arrayResponseParam.setStatusmsg(jsonObject.getString("statusmsg"));
                JSONArray dataJSONArray = jsonObject.getJSONObject("data").getJSONObject("decTree").getJSONArray("subTreeList");
                arrayResponseParam.setData(dataJSONArray);
                return arrayResponseParam;
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_time_period:
                // The dialog's list order fixes the phase codes: index 0–3 maps to measurePhase
                // 1–4 (空腹, 餐前, 餐后, 睡前), matching the field comment, so reordering this array
                // changes what the server receives.
                final String[] list_String = new String[]{"空腹", "餐前", "餐后", "睡前"};
                AlertDialog.Builder builder = new AlertDialog.Builder(UaGluTcEntryActivity.this);
                builder.setTitle("请选择");
                builder.setItems(list_String, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        tv_time_period.setText(list_String[which]);
                        measurePhase = which + 1;
                    }
                });
                builder.create().show();
                break;
            // Both the date text and its row open the same date popup, which writes into
            // tv_datetime; the Runnable passed does nothing.
            case R.id.tv_datetime:
            case R.id.ll_datatime:
                DatePick s = new DatePick(this);
                s.showPopwindow(tv_datetime, new Runnable() {

                    @Override
                    public void run() {
                    }
                });
                break;
            case R.id.ll_datatime2:
                // The picker opens at the current clock time in 24-hour mode, not at the time
                // already shown in the label.
                final Calendar c = Calendar.getInstance();
                TimePickerDialog d = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Zero-pads hour and minute so the label keeps HH:mm; for example hour 9,
                        // minute 5 becomes "09:05".
                        String h = hourOfDay >= 10 ? hourOfDay + "" : "0" + hourOfDay;
                        String m = minute >= 10 ? minute + "" : "0" + minute;
                        tv_datetime2.setText(h + ":" + m);
                    }
                }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
                d.show();
                break;
            // Saving only reads the current field and label values; nothing is checked or stored
            // before this point.
            case R.id.button_save:
                requestSubmitUaGluTc();
                break;
        }
    }
}
