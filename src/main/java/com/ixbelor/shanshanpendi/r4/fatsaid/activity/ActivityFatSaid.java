/*
 * Drives a body-fat scale screen. It loads grading rules and the account's child profiles from the
 * server on background threads, then scans for a BLE scale and connects to it. Each reading
 * becomes headline values and labelled list rows. On connection a timed sequence pushes the
 * current User, unit and date to the scale. Weight and body-fat callbacks then fill weightdata and
 * bodyFatData, compute MoreFatData, grade each metric against the descJudgeData tree and submit
 * the results. Worker threads write childArray, defaultChild and descJudgeData, which UI code
 * reads; dataSource is the adapter's only list, so initData must add its fifteen rows before
 * grading writes into them by index.
 */
package com.ixbelor.shanshanpendi.r4.fatsaid.activity;

import zalvotia.net.cn.iweightlibrary.bleprofile.BleProfileServiceReadyActivity;
import zalvotia.net.cn.iweightlibrary.entity.BodyFatData;
import zalvotia.net.cn.iweightlibrary.entity.User;
import zalvotia.net.cn.iweightlibrary.entity.WeightData;
import zalvotia.net.cn.iweightlibrary.utils.ZalvotiaBleConfig;
import zalvotia.net.cn.iweightlibrary.utils.L;
import zalvotia.net.cn.iweightlibrary.utils.ParseData;
import zalvotia.net.cn.iweightlibrary.wby.WBYService;

import android.Manifest;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.PopupWindowCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.zalvotia.GetMoreFatData;
import cn.net.zalvotia.MoreFatData;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.ResponseParam;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.entity.bodyFat.BodyFatAdapter;
import com.ixbelor.shanshanpendi.entity.bodyFat.BodyFatModel;
import com.ixbelor.shanshanpendi.entity.bodyFat.CircularRingPercentageView;
import com.ixbelor.shanshanpendi.entity.bodyFat.scan.DeviceDialog;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.r4.fatsaid.babyMode.BabyModeActivity;
import com.ixbelor.shanshanpendi.ui.dialog.CustomProgressDialog;
import com.ixbelor.shanshanpendi.utils.AppUtil;
import com.ixbelor.shanshanpendi.utils.HttpUtils;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.vallalix.ujk.protocol.BodyFatTask;
import com.vallalix.ujk.ui.activity.ActivityFindDevices;
import com.vallalix.ujk.utils.ToastUtil;
import com.ixbelor.framework.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends the BLE service base activity, so scanning, connecting and the scale callbacks
 * (onGetWeightData, onGetFatData, onStateChanged and others) come from that base. The class also
 * serves as the DeviceDialog scan listener and as the click listener for the title bar, the
 * settings icon and the switch-user button.
 */
public class ActivityFatSaid extends BleProfileServiceReadyActivity implements DeviceDialog.OnDeviceScanListener, View.OnClickListener {

    private static final String TAG = "ActivityFatSaid";

    /**
     * Unit code passed to binder.syncUnit during the post-connect sequence; nothing in this class
     * changes it from 0.
     */
    private byte unit = 0;
    /**
     * initData appends the newly built User here on every successful run, so the list grows with
     * each reload or child switch.
     */
    private List<User> userList = new ArrayList<>();
    /**
     * Profile built by initData from the default child: sex mapped to 1 or 2, age in whole years,
     * height and target weight. setStateTitle and onGetFatData push it to the scale. It stays null
     * until initData has completed once.
     */
    private User user = null;
    /**
     * Set in onServiceBinded and cleared in onServiceUnbinded. Each use in this class is guarded
     * either by isDeviceConnected() or by a binder != null check.
     */
    private WBYService.WBYBinder binder;

    private CircularRingPercentageView circularRingPercentageView;

    private TextView tv_body_fat_weight_value;
    private TextView tv_body_fat_weight_result;
    private TextView tv_body_fat_target;
    private TextView tv_bmi_value;
    private TextView tv_bmi_result;
    private TextView tv_body_fat_rate_value;
    private TextView tv_body_fat_rate_result;
    private ListView listview;

    private BodyFatAdapter bodyFatAdapter;
    /**
     * The same list instance is handed to BodyFatAdapter in onCreate. initData clears and refills
     * it and reloadViewAndUpRrquest edits its rows in place, so it must be mutated rather than
     * replaced, with notifyDataSetChanged afterwards.
     */
    private List<BodyFatModel> dataSource = new ArrayList<>();
    private CustomProgressDialog mProgressDialog;
    private DeviceDialog devicesDialog;

    /**
     * Latest reading from onGetFatData, or a placeholder that setBodyFatDataAndMoreFatData creates
     * when only a weight has arrived; the UI handler and the grading code both read it.
     */
    private BodyFatData bodyFatData;
    /**
     * Latest weight-only reading from onGetWeightData; it feeds the BMI fallback when a body-fat
     * reading carries no positive BMI.
     */
    private WeightData  weightdata;
    /**
     * Derived metrics from GetMoreFatData. onGetFatData recomputes it for every live reading,
     * while setBodyFatDataAndMoreFatData only fills it when it is still null.
     */
    private MoreFatData moreFatData;

    /**
     * Child profiles filled by getChildList; showMore and toActivity index into it by popup slot
     * position 0 to 4.
     */
    private JSONArray childArray;
    /**
     * Grading rule entries from the server. It stays null until the background request in
     * getBodyFatDescJudge stores a result, and reloadViewAndUpRrquest refuses to grade while it is
     * null.
     */
    private JSONArray descJudgeData;
    /**
     * Currently selected child. It supplies sex, birthday, height and target weight to grading,
     * BMI and the scale User; getChildList and switchDefaultChild replace it.
     */
    private JSONObject defaultChild;

    private Button btn_switch_user;
    /**
     * Switch-user popup, created on the first showMore and reused afterwards; switchDefaultChild
     * and the add and edit actions dismiss it.
     */
    private PopupWindow mMorePopupWindow;
    private ImageButton common_title_bar_btn_back;
    private ImageView bodyFatSetting;

    private LinearLayout ll_add_child;

    //评判结果计算完成后刷新界面
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // reloadViewAndUpRrquest posts this message. Because the Handler was created on the
            // activity's main thread, these view updates run there whichever thread posted. The
            // adapter refresh shows the rows already edited in dataSource, and BMI and fat rate
            // are read straight from the bodyFatData field. Example: a bundle whose BMI_desc is
            // "标准" sets both the weight result label and the BMI result label to that text.
            if (msg.what == R.id.MSG_UI_LOADING_SUCCESS) {
                bodyFatAdapter.notifyDataSetChanged();
                String BMI_desc = msg.getData().getString("BMI_desc");
                tv_body_fat_weight_result.setText(BMI_desc);
                tv_bmi_result.setText(BMI_desc);
                tv_bmi_value.setText(String.format("%.1f", bodyFatData.getBmi()));
                tv_body_fat_rate_value.setText(String.format("%.1f", bodyFatData.getBfr()));
                tv_body_fat_rate_result.setText(msg.getData().getString("fatRate_desc"));
            }
        }
    };

    /**
     * Both server loads start before the views exist. Their results are consumed only by later
     * callbacks, which depend on initView having already run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fat_said);

        //初始化体脂秤评判标准分析 数据
        getBodyFatDescJudge();
        //获取子用户列表
        getChildList();

        //初始化view
        initView();

        //添加 listView adapter
        bodyFatAdapter = new BodyFatAdapter(this, dataSource);
        // The adapter is bound while dataSource is still empty; rows appear once initData fills
        // the list after the last-record request returns.
        listview.setAdapter(bodyFatAdapter);


        //检查定位权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Requests fine location under request code 10000 when it has not been granted.
            // onCreate does not wait for the answer, and the scan started in onResume does not
            // consult it.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    10000);
        }
        //确认设备是否能够支持Ble,不能支持就提示
        if (!ensureBLESupported()) {
            ToastUtil.showMessage(R.string.not_support_ble);
        }
        //判断手机蓝牙状态，没有开启则提示开启
        if (!isBLEEnabled()) {
            showBLEDialog();
        }
        //初始化连接设备dialog
        devicesDialog = new DeviceDialog(this, this);
    }

    /**
     * Android calls onResume right after onCreate, so when UserManager reports user info the child
     * list is fetched twice at launch. When no scale is connected and BLE is supported, it starts
     * a scan and shows the connecting dialog. The dialog is built once and reused on later
     * resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if(UserManager.getUserInfo() != null){
            getChildList();
        }

        if (!isDeviceConnected()) {
            if (ensureBLESupported()) {
                scan();
                //初始化搜索框
                if (mProgressDialog == null) {
                    mProgressDialog = new CustomProgressDialog(this, "正在连接设备...");
                    mProgressDialog.setCancelable(true);
                    // Cancelling the dialog calls stop(), which stops the scan. scanTimeOut,
                    // onError or a successful connection in onStateChanged also dismiss the
                    // dialog.
                    mProgressDialog.setCalcanCallback(new CustomProgressDialog.CancelCallback() {
                        @Override
                        public void cancel() {
                            stop();
                        }
                    });
                }
                mProgressDialog.show();
            }
        }
    }

    /**
     * 初始化体脂秤评判标准分析 数据
     */
    private void getBodyFatDescJudge(){
        // The request runs on a new thread and only stores the response object; nothing retries
        // it. If the object comes back null, grading in reloadViewAndUpRrquest stays disabled for
        // the life of the activity.
        new Thread(new Runnable() {
            @Override
            public void run() {
                BaseHttpResponse response = new BodyFatTask().getBodyFatDescJudge();
                // The cast expects a JSONArray of rule entries, each of which may hold a
                // bodyFatDecTree with a rootFieldCode and a subTreeList.
                descJudgeData = (JSONArray) response.getObject();
            }
        }).start();
    }

    /**
     * 获取子用户列表数据
     */
    private  void getChildList(){
        // Runs on a worker thread. It fetches the children and picks the default. It then either
        // makes the first child current or loads the flagged child's last record, and finally
        // posts the chosen nickname to the switch-user button on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean flag = false;
                BaseHttpResponse response = new BodyFatTask().getBodyFatChildList();
                childArray = (JSONArray) response.getObject();
                String switchUserName = "";
                try {
                    // Child 0 is taken first, then any child whose isCurrentUse is "Y" overrides
                    // it, and the last such child wins. Example: flags N, Y, Y select child 2 with
                    // flag set; flags N, N select child 0 with flag clear. An empty array selects
                    // nothing new, so defaultChild stays as it was.
                    for (int i = 0; i < childArray.length(); i++) {
                        JSONObject childItem = childArray.getJSONObject(i);
                        if(i == 0){
                            switchUserName = childItem.getString("nickname");
                            defaultChild = childItem;
                        }
                        if(childItem.getString("isCurrentUse").equals("Y")){
                            switchUserName = childItem.getString("nickname");
                            defaultChild = childItem;
                            flag = true;
                        }
                    }
                    //如果没有默认则切换用户成第一个用户
                    if(!flag){
                        // With no child flagged, the first child is made current on the server.
                        // switchDefaultChild fetches that child's last record itself, so
                        // requestLastTwoRecord is called directly only in the flagged case.
                        switchDefaultChild(defaultChild);
                    }else{
                        requestLastTwoRecord(defaultChild.getInt("id"));
                    }

                    // Copied into an effectively final local so the UI runnable can capture it.
                    String ni = switchUserName;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            btn_switch_user.setText(ni);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();

    }

    /**
     * 根据评判标准计算各项评价，刷新列表并提交测量数据
     * @param isHistory
     * @param bodyFatData
     * @param moreFatData
     */
    private void reloadViewAndUpRrquest(boolean isHistory, BodyFatData bodyFatData, MoreFatData moreFatData){
        // Nothing is graded, shown or submitted until the rule tree has loaded; the reading is
        // dropped with a toast.
        if(descJudgeData == null){
            ToastUtil.showMessage("网络请求体脂秤评判标准数据失败！");
            return;
        }
        //提交接口需要的参数
        String sex = "男";
        try {
            // Sex 0 maps to "男" and any other value to "女". Each graded metric's branch lookup
            // matches these strings against the per-sex branches of the rule tree, trimmed and
            // case-insensitively.
            if(defaultChild.getInt("sex") == 0){
                sex = "男";
            }else{
                sex  ="女";
            }
            String birthday = defaultChild.getString("birthday");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String currentDate = sdf.format(new Date());

            // A birthday not in yyyy-MM-dd form throws here. The outer catch then skips all
            // grading, the list updates and the submission.
            Date bir = sdf.parse(birthday);

            // A missing date or time is filled from the device clock, formatted yyyy-MM-dd and
            // HH:mm:ss respectively.
            if(bodyFatData.getDate() == null){
                bodyFatData.setDate(currentDate);
            }
            if(bodyFatData.getTime() == null){
                sdf = new SimpleDateFormat("HH:mm:ss");
                bodyFatData.setTime(sdf.format(new Date()));
            }

            // When the scale gave no BMI, the value currently shown in the BMI label is reused;
            // setBodyFatDataAndMoreFatData writes that label with one decimal, such as "22.5".
            // Label text that is not a number throws, and the outer catch abandons the whole
            // update.
            if(bodyFatData.getBmi() <= 0){
                bodyFatData.setBmi(Double.valueOf(tv_bmi_value.getText().toString()).doubleValue());
            }

            //计算年龄
            Calendar cal = Calendar.getInstance();
            // 当前年
            int yearNow = cal.get(Calendar.YEAR);
            cal.setTime(bir);
            // 生日
            int yearBirth = cal.get(Calendar.YEAR);
            // Age is a difference of calendar years only. Before this year's birthday a person
            // therefore counts one year older than their true age.
            int ageNow = yearNow - yearBirth;

            String result = "";
            String weightsum_desc = "";
            String fatlevel_desc = "";
            String BMI_desc = "";
            String muscle_desc = "";
            String moisture_desc = "";
            String boneMass_desc = "";
            String BMR_desc = "";
            String visceralFat_desc = "";
            String subcutaneousFat_desc = "";
            String proteinRate_desc = "";
            String physicalAge_desc = "";
            String fat_desc = "";
            String muscleMass_desc = "";
            String protein_desc = "";
            String fatRate_desc = "";

            // rex is the reading's weight divided by 10; it feeds the BMR formula and picks the
            // bone-mass band. Example: weight 65.0 gives rex 6.5.
            double rex = bodyFatData.getWeight() / 10;
            // Each rule entry is dispatched on rootFieldCode, compared case-insensitively, and
            // entries without bodyFatDecTree are skipped. A metric with no entry keeps an empty
            // description. Every branch except BMI runs only when its reading is positive.
            for(int i=0; i< descJudgeData.length(); i++){
                JSONObject obj = (JSONObject) descJudgeData.get(i);
                if(!obj.has("bodyFatDecTree")){
                    continue;
                }
                JSONObject contents = (JSONObject) obj.get("bodyFatDecTree");
                String rootFieldCode = contents.getString("rootFieldCode");
                if(rootFieldCode.equalsIgnoreCase("BMI")){
                    JSONArray arr = contents.getJSONArray("subTreeList");
                    String t1 = ((JSONObject)arr.get(0)).getString("values");
                    Integer level = interceptWithString(t1);
                    // Each threshold string holds a comparator followed by a number.
                    // interceptWithString counts the characters after the last comparator, so
                    // substring keeps only the number. Example: "<18.5" yields 4 and parses to
                    // 18.5.
                    Double tc1 = Double.valueOf(t1.substring(t1.length()-level));
                    String t2 = ((JSONObject)arr.get(1)).getString("values");
                    level = interceptWithString(t2);
                    Double tc2 = Double.valueOf(t2.substring(t2.length()-level));
                    String t3 = ((JSONObject)arr.get(2)).getString("values");
                    level = interceptWithString(t3);
                    Double tc3 = Double.valueOf(t3.substring(t3.length()-level));
                    // Second fallback: if BMI is still not positive, it is computed from the
                    // weight reading and the profile height divided by 100. Example: height 170
                    // and weight 65.0 give 65.0 / 2.89 ≈ 22.49. A null weightdata throws here and
                    // the outer catch ends the update.
                    if(bodyFatData.getBmi() <= 0){
                        float height = Float.parseFloat(""+defaultChild.getInt("height"))/100;
                        double weight = weightdata.getWeight();
                        double h2 = height * height;
                        bodyFatData.setBmi(weight / h2);
                    }

                    // Three ascending thresholds give four bands, each lower bound inclusive.
                    // Example: with thresholds 18.5, 24 and 28, a BMI of 24.0 is "偏胖" because 24.0
                    // is not below 24.
                    if(bodyFatData.getBmi() < tc1){
                        result = "偏瘦";
                    }else if(bodyFatData.getBmi() < tc2 && bodyFatData.getBmi() >= tc1){
                        result = "标准";
                    }else if(bodyFatData.getBmi() < tc3 && bodyFatData.getBmi() >= tc2){
                        result = "偏胖";
                    }else{
                        result = "肥胖";
                    }
                    BMI_desc = result;
                }else if (rootFieldCode.equalsIgnoreCase("fatRate")){
                    // Fat rate is graded only for a positive reading, and only inside the branch
                    // whose values equal the profile's sex string. A tree without a matching sex
                    // branch leaves fatRate_desc empty.
                    if(bodyFatData.getBfr() > 0){
                        JSONArray arr = contents.getJSONArray("subTreeList");
                        for(int j=0; j<arr.length(); j++){
                            JSONObject item = (JSONObject) arr.get(j);
                            String values = item.getString("values");
                            if(values.trim().equalsIgnoreCase(sex)){
                                JSONArray ageArr = item.getJSONArray("subTreeList");
                                String t1 = ((JSONObject)ageArr.get(0)).getString("values");
                                Integer level = interceptWithString(t1);
                                Double vv = Double.valueOf(t1.substring(t1.length()-level));
                                // The number in the first age entry splits ages into two groups.
                                // Ages below it use the first group's thresholds; that age or
                                // older uses the second group's. Example: a boundary of 40 sends
                                // age 39 to the first group and age 40 to the second.
                                if(ageNow < vv){
                                    JSONArray subT = ((JSONObject)ageArr.get(0)).getJSONArray("subTreeList");
                                    String s1 = ((JSONObject)subT.get(0)).getString("values");
                                    Integer level2 = interceptWithString(s1);
                                    Double vv1 = Double.valueOf(s1.substring(s1.length()-level2));
                                    String s2 = ((JSONObject)subT.get(1)).getString("values");
                                    Integer level3 = interceptWithString(s2);
                                    Double vv2 = Double.valueOf(s2.substring(s2.length()-level3));
                                    String s3 = ((JSONObject)subT.get(2)).getString("values");
                                    Integer level4 = interceptWithString(s3);
                                    Double vv3 = Double.valueOf(s3.substring(s3.length()-level4));
                                    // Three thresholds grade the reading into four bands with
                                    // inclusive lower bounds. Example: with thresholds 20, 25 and
                                    // 30, a fat rate of 25.0 gives "偏高".
                                    if(bodyFatData.getBfr() < vv1){result = "偏低";}
                                    else if(bodyFatData.getBfr() >= vv1 && bodyFatData.getBfr() < vv2){result= "标准";}
                                    else if(bodyFatData.getBfr() >= vv2 && bodyFatData.getBfr() < vv3){result= "偏高";}
                                    else{result= "高";}
                                }else{
                                    // Same four-band grading as above, using the second age
                                    // group's thresholds.
                                    JSONArray subT = ((JSONObject)ageArr.get(1)).getJSONArray("subTreeList");
                                    String s1 = ((JSONObject)subT.get(0)).getString("values");
                                    Integer level2 = interceptWithString(s1);
                                    Double vv1 = Double.valueOf(s1.substring(s1.length()-level2));
                                    String s2 = ((JSONObject)subT.get(1)).getString("values");
                                    Integer level3 = interceptWithString(s2);
                                    Double vv2 = Double.valueOf(s2.substring(s2.length()-level3));
                                    String s3 = ((JSONObject)subT.get(2)).getString("values");
                                    Integer level4 = interceptWithString(s3);
                                    Double vv3 = Double.valueOf(s3.substring(s3.length()-level4));
                                    if(bodyFatData.getBfr() < vv1){result = "偏低";}
                                    else if(bodyFatData.getBfr() >= vv1 && bodyFatData.getBfr() < vv2){result= "标准";}
                                    else if(bodyFatData.getBfr() >= vv2 && bodyFatData.getBfr() < vv3){result= "偏高";}
                                    else{result= "高";}
                                }
                                fatRate_desc = result;
                            }
                        }
                    }
                }else if(rootFieldCode.equalsIgnoreCase("BMR")){
                    // BMR is graded by comparing the measured value with a target computed from a
                    // formula string. The sex branch supplies both the age boundaries and the
                    // formula for each age group.
                    if(bodyFatData.getBmr() > 0){
                        JSONArray arr = contents.getJSONArray("subTreeList");

                        for(int j=0; j<arr.length(); j++) {
                            JSONObject item = (JSONObject) arr.get(j);
                            String values = item.getString("values");
                            if(values.trim().equalsIgnoreCase(sex)){
                                JSONArray baseArr =  item.getJSONArray("subTreeList");
                                String t1 = ((JSONObject) baseArr.get(0)).getString("values");
                                // The first four entries give the age upper bounds ta to td. They
                                // are parsed with Integer.valueOf, so they must be whole numbers.
                                String ta = t1.substring(t1.length() - interceptWithString(t1));
                                String t2 = ((JSONObject) baseArr.get(1)).getString("values");
                                String tb = t2.substring(t2.length() - interceptWithString(t2));
                                String t3 = ((JSONObject) baseArr.get(2)).getString("values");
                                String tc = t3.substring(t3.length() - interceptWithString(t3));
                                String t4 = ((JSONObject) baseArr.get(3)).getString("values");
                                String td = t4.substring(t4.length() - interceptWithString(t4));

                                //按年龄段选择基础代谢公式
                                int group;
                                // Upper bounds are inclusive: up to ta is group 0, up to tb group
                                // 1, up to tc group 2, up to td group 3, and above td group 4.
                                // Example: bounds 17, 29, 49 and 69 put age 29 in group 1 and age
                                // 70 in group 4. Group 4 reads a fifth entry of the branch.
                                if(ageNow <= Integer.valueOf(ta)){
                                    group = 0;
                                }else if(ageNow > Integer.valueOf(ta) && ageNow <= Integer.valueOf(tb)){
                                    group = 1;
                                }else if(ageNow > Integer.valueOf(tb) && ageNow <= Integer.valueOf(tc)){
                                    group = 2;
                                }else if(ageNow > Integer.valueOf(tc) && ageNow <= Integer.valueOf(td)){
                                    group = 3;
                                }else{
                                    group = 4;
                                }
                                // The formula text is the second item of the chosen age entry's
                                // subTreeList.
                                JSONArray info = ((JSONObject) baseArr.get(group)).getJSONArray("subTreeList");
                                String formula = ((JSONObject) info.get(1)).getString("values");
                                //公式形如 (系数m±常数)，取出系数与常数
                                int newI = formula.indexOf("(");
                                int endIndex = formula.indexOf("m");
                                // factor is the text between "(" and the first "m"; the index
                                // arithmetic reduces to endIndex. Example: "(22.7m+495)" has "("
                                // at 0 and "m" at 5, so factor is "22.7".
                                String factor = formula.substring(newI + 1, newI + 1 + (endIndex - newI - 1));
                                newI = formula.indexOf("m");
                                endIndex = formula.indexOf(")");
                                // offset starts two characters after "m", skipping the sign, and
                                // ends before ")". Example: in "(22.7m+495)" it takes indexes 7 to
                                // 9, giving "495".
                                String offset = formula.substring(newI + 1 + 1, newI + 1 + 1 + (endIndex - newI - 1 - 1));
                                double bmr;
                                // The sign character is never read, so the operation depends on
                                // the group alone: group 0 subtracts the offset and every other
                                // group adds it. Example: factor 22.7, offset 495 and rex 6.5 give
                                // 22.7 × 6.5 + 495 = 642.55 in any group but 0.
                                if(group == 0){
                                    bmr = (Double.valueOf(factor) * rex - Double.valueOf(offset));
                                }else{
                                    bmr = (Double.valueOf(factor) * rex + Double.valueOf(offset));
                                }
                                // A measured BMR at or above the formula result is "优"; anything
                                // below it is "不达标".
                                if(bodyFatData.getBmr() >= bmr){result = "优";}
                                else{result= "不达标";}
                                BMR_desc = result;
                            }
                        }
                    }
                }else if(rootFieldCode.equalsIgnoreCase("muscle")){
                    // Muscle rate uses two sex-specific thresholds with an exclusive upper bound:
                    // below ta is "不足", from ta up to but excluding tb is "标准", and tb or more is
                    // "优". The same result also labels the muscle mass row.
                    if(bodyFatData.getRom() > 0){
                        JSONArray arr = contents.getJSONArray("subTreeList");
                        for(int j=0; j<arr.length(); j++){
                            JSONObject item = (JSONObject) arr.get(j);
                            String values = item.getString("values");
                            if(values.trim().equalsIgnoreCase(sex)){
                                JSONArray info = item.getJSONArray("subTreeList");
                                String t1 = ((JSONObject) info.get(0)).getString("values");
                                Integer level = interceptWithString(t1);
                                Double ta = Double.valueOf(t1.substring(t1.length()-level));

                                String t2 = ((JSONObject) info.get(1)).getString("values");
                                Integer level2 = interceptWithString(t2);
                                Double tb = Double.valueOf(t2.substring(t2.length()-level2));
                                if(bodyFatData.getRom() < ta){result = "不足";}
                                else if(bodyFatData.getRom() >= ta && bodyFatData.getRom() < tb){result= "标准";}
                                else{result= "优";}
                                muscleMass_desc = result;
                                muscle_desc = result;
                            }
                        }
                    }
                }else if(rootFieldCode.equalsIgnoreCase("moisture")){
                    // Moisture follows the muscle pattern: two sex-specific thresholds with
                    // inclusive lower bounds, graded "不足", "标准" or "优".
                    if(bodyFatData.getVwc() > 0){
                        JSONArray arr = contents.getJSONArray("subTreeList");
                        for(int j=0; j<arr.length(); j++){
                            JSONObject item = (JSONObject) arr.get(j);
                            String values = item.getString("values");
                            if(values.trim().equalsIgnoreCase(sex)){
                                JSONArray info = item.getJSONArray("subTreeList");
                                String t1 = ((JSONObject) info.get(0)).getString("values");
                                Integer level = interceptWithString(t1);
                                Double ta = Double.valueOf(t1.substring(t1.length()-level));

                                String t2 = ((JSONObject) info.get(1)).getString("values");
                                Integer level2 = interceptWithString(t2);
                                Double tb = Double.valueOf(t2.substring(t2.length()-level2));
                                if(bodyFatData.getVwc() < ta){result = "不足";}
                                else if(bodyFatData.getVwc() >= ta && bodyFatData.getVwc() < tb){result= "标准";}
                                else{result= "优";}
                                moisture_desc = result;
                            }
                        }
                    }
                }else if(rootFieldCode.equalsIgnoreCase("visceralFat")){
                    // Visceral fat uses one pair of thresholds for both sexes, and the lowest band
                    // is "标准" here. Example: with thresholds 10 and 15, a reading of 9 is "标准", 10
                    // is "警惕" and 15 is "危险".
                    if(bodyFatData.getUvi() > 0){
                        JSONArray arr = contents.getJSONArray("subTreeList");
                        String t1 = ((JSONObject) arr.get(0)).getString("values");
                        Integer level = interceptWithString(t1);
                        Double ta = Double.valueOf(t1.substring(t1.length()-level));

                        String t2 = ((JSONObject) arr.get(1)).getString("values");
                        Integer level2 = interceptWithString(t2);
                        Double tb = Double.valueOf(t2.substring(t2.length()-level2));
                        if(bodyFatData.getUvi() < ta){result = "标准";}
                        else if(bodyFatData.getUvi() >= ta && bodyFatData.getUvi() < tb){result= "警惕";}
                        else{result= "危险";}
                        visceralFat_desc = result;
                    }
                }else if(rootFieldCode.equalsIgnoreCase("boneMass")){
                    // Bone mass is graded in two steps. First rex chooses one of three weight
                    // bands in the sex branch; then that band's own pair of thresholds grades the
                    // reading.
                    if(bodyFatData.getBm() > 0){
                        JSONArray arr = contents.getJSONArray("subTreeList");
                        for(int j=0; j<arr.length(); j++){
                            JSONObject item = (JSONObject) arr.get(j);
                            String values = item.getString("values");
                            if(values.trim().equalsIgnoreCase(sex)){
                                JSONArray info = item.getJSONArray("subTreeList");
                                String t1 = ((JSONObject) info.get(0)).getString("values");
                                Integer level = interceptWithString(t1);
                                Double ta = Double.valueOf(t1.substring(t1.length()-level));

                                String t2 = ((JSONObject) info.get(1)).getString("values");
                                Integer level2 = interceptWithString(t2);
                                Double tb = Double.valueOf(t2.substring(t2.length()-level2));
                                // rex picks one of three weight bands. A rex exactly equal to ta
                                // falls into the second band.
                                if(rex < ta){
                                    // The band entry's subTreeList holds the lower and upper
                                    // thresholds for the bone-mass reading itself.
                                    JSONArray info_arr = ((JSONObject) info.get(0)).getJSONArray("subTreeList");
                                    t1 = ((JSONObject) info_arr.get(0)).getString("values");
                                    level = interceptWithString(t1);
                                    Double ta1 = Double.valueOf(t1.substring(t1.length()-level));
                                    t2 = ((JSONObject) info_arr.get(1)).getString("values");
                                    level2 = interceptWithString(t2);
                                    Double tb1 = Double.valueOf(t2.substring(t2.length()-level2));
                                    // Within a band the upper bound is inclusive, unlike the
                                    // muscle and moisture grades, so a reading equal to tb1 is
                                    // still "标准".
                                    if(bodyFatData.getBm() < ta1){result = "不足";}
                                    else if(bodyFatData.getBm() >= ta1 && bodyFatData.getBm() <= tb1){
                                        result= "标准";
                                    }else{
                                        result= "优";
                                    }
                                }else if(rex >= ta && rex <= tb){
                                    JSONArray info_arr = ((JSONObject) info.get(1)).getJSONArray("subTreeList");
                                    t1 = ((JSONObject) info_arr.get(0)).getString("values");
                                    level = interceptWithString(t1);
                                    Double ta1 = Double.valueOf(t1.substring(t1.length()-level));
                                    t2 = ((JSONObject) info_arr.get(1)).getString("values");
                                    level2 = interceptWithString(t2);
                                    Double tb1 = Double.valueOf(t2.substring(t2.length()-level2));
                                    if(bodyFatData.getBm() < ta1){result = "不足";}
                                    else if(bodyFatData.getBm() >= ta1 && bodyFatData.getBm() <= tb1){
                                        result= "标准";
                                    }else{
                                        result= "优";
                                    }
                                }else{
                                    JSONArray info_arr = ((JSONObject) info.get(2)).getJSONArray("subTreeList");
                                    t1 = ((JSONObject) info_arr.get(0)).getString("values");
                                    level = interceptWithString(t1);
                                    Double ta1 = Double.valueOf(t1.substring(t1.length()-level));
                                    t2 = ((JSONObject) info_arr.get(1)).getString("values");
                                    level2 = interceptWithString(t2);
                                    Double tb1 = Double.valueOf(t2.substring(t2.length()-level2));
                                    if(bodyFatData.getBm() < ta1){result = "不足";}
                                    else if(bodyFatData.getBm() >= ta1 && bodyFatData.getBm() <= tb1){
                                        result= "标准";
                                    }else{
                                        result= "优";
                                    }
                                }
                                boneMass_desc = result;
                            }
                        }
                    }
                }else if(rootFieldCode.equalsIgnoreCase("proteinRate")){
                    // Protein rate uses two sex-specific thresholds with an inclusive upper bound.
                    // The result labels both the rate row and the protein mass row.
                    if(bodyFatData.getPp() > 0){
                        JSONArray arr = contents.getJSONArray("subTreeList");
                        for(int j=0; j<arr.length(); j++){
                            JSONObject item = (JSONObject) arr.get(j);
                            String values = item.getString("values");
                            if(values.trim().equalsIgnoreCase(sex)){
                                JSONArray info = item.getJSONArray("subTreeList");
                                String t1 = ((JSONObject) info.get(0)).getString("values");
                                Integer level = interceptWithString(t1);
                                Double ta = Double.valueOf(t1.substring(t1.length()-level));

                                String t2 = ((JSONObject) info.get(1)).getString("values");
                                Integer level2 = interceptWithString(t2);
                                Double tb = Double.valueOf(t2.substring(t2.length()-level2));
                                if(bodyFatData.getPp() < ta){result = "不足";}
                                else if(bodyFatData.getPp() >= ta && bodyFatData.getPp() <= tb){result= "标准";}
                                else{result= "优";}
                                proteinRate_desc = result;
                                protein_desc = result;
                            }
                        }
                    }
                }else if (rootFieldCode.equalsIgnoreCase("subcutaneousFat")){
                    // Subcutaneous fat uses two sex-specific thresholds with an exclusive upper
                    // bound, graded "不足", "标准" or "偏高". The result also labels the fat mass row.
                    if(bodyFatData.getSfr() > 0){
                        JSONArray arr = contents.getJSONArray("subTreeList");
                        for(int j=0; j<arr.length(); j++){
                            JSONObject item = (JSONObject) arr.get(j);
                            String values = item.getString("values");
                            if(values.trim().equalsIgnoreCase(sex)){
                                JSONArray info = item.getJSONArray("subTreeList");
                                String t1 = ((JSONObject) info.get(0)).getString("values");
                                Integer level = interceptWithString(t1);
                                Double ta = Double.valueOf(t1.substring(t1.length()-level));

                                String t2 = ((JSONObject) info.get(1)).getString("values");
                                Integer level2 = interceptWithString(t2);
                                Double tb = Double.valueOf(t2.substring(t2.length()-level2));
                                if(bodyFatData.getSfr() < ta){result = "不足";}
                                else if(bodyFatData.getSfr() >= ta && bodyFatData.getSfr() < tb){result= "标准";}
                                else{result= "偏高";}
                                subcutaneousFat_desc = result;
                                fat_desc = result;
                            }
                        }
                    }
                }
            }
            // Body age is graded against the calendar age: a larger body age is "偏大", an equal one
            // "标准" and a smaller one "优". Example: age 30 with body age 33 gives "偏大". A body age
            // of zero or less leaves the description empty.
            String content ="不足";
            try {
                if(bodyFatData.getBodyAge() > 0){
                    if(ageNow < bodyFatData.getBodyAge()){
                        content="偏大";
                    }else if(ageNow == bodyFatData.getBodyAge()){
                        content="标准";
                    }else{
                        content="优";
                    }
                    physicalAge_desc = content;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Rows are addressed by position, so indexes 0 to 14 must match the order initData
            // adds them: muscle, moisture, boneMass, BMR, visceralFat, subcutaneousFat,
            // proteinRate, physicalAge, standardWeight, controlWeight, fat, removeFatWeight,
            // muscleMass, protein, fatlevel. If initData has not filled the list yet, get(0)
            // throws and the outer catch skips everything below, including the submission.
            if(bodyFatData.getRom() > 0){
                dataSource.get(0).setFieldValue(String.format("%.1f %%", bodyFatData.getRom()));
            }else{
                // A reading of zero or less shows "--" instead of a number; the description
                // written next may still be empty.
                dataSource.get(0).setFieldValue("--");
            }
            dataSource.get(0).setFieldValueDesc(muscle_desc);

            if(bodyFatData.getVwc() > 0){
                dataSource.get(1).setFieldValue(String.format("%.1f %%", bodyFatData.getVwc()));
            }else{
                dataSource.get(1).setFieldValue("--");
            }
            dataSource.get(1).setFieldValueDesc(moisture_desc);

            if(bodyFatData.getBm() > 0){
                dataSource.get(2).setFieldValue(String.format("%.1f kg", bodyFatData.getBm()));
            }else{
                dataSource.get(2).setFieldValue("--");
            }
            dataSource.get(2).setFieldValueDesc(boneMass_desc);

            if(bodyFatData.getBmr() > 0){
                dataSource.get(3).setFieldValue(String.format("%.1f kcal", bodyFatData.getBmr()));
            }else{
                dataSource.get(3).setFieldValue("--");
            }
            dataSource.get(3).setFieldValueDesc(BMR_desc);


            if(bodyFatData.getUvi() > 0){
                dataSource.get(4).setFieldValue(String.format("%.1f", (double) bodyFatData.getUvi()));
            }else{
                dataSource.get(4).setFieldValue("--");
            }
            dataSource.get(4).setFieldValueDesc(visceralFat_desc);


            if(bodyFatData.getSfr() > 0){
                dataSource.get(5).setFieldValue(String.format("%.1f %%", bodyFatData.getSfr()));
            }else{
                dataSource.get(5).setFieldValue("--");
            }
            dataSource.get(5).setFieldValueDesc(subcutaneousFat_desc);


            if(bodyFatData.getPp() > 0){
                dataSource.get(6).setFieldValue(String.format("%.1f %%", bodyFatData.getPp()));
            }else{
                dataSource.get(6).setFieldValue("--");
            }
            dataSource.get(6).setFieldValueDesc(proteinRate_desc);

            // Physical age, standard weight and control weight are written unconditionally, so a
            // zero shows as "0" or "0.0 kg" rather than "--".
            dataSource.get(7).setFieldValue(String.format("%d", bodyFatData.getBodyAge()));
            dataSource.get(7).setFieldValueDesc(physicalAge_desc);

            dataSource.get(8).setFieldValue(String.format("%.1f kg", moreFatData.getStandardWeight()));
            dataSource.get(9).setFieldValue(String.format("%.1f kg", moreFatData.getControlWeight()));

            // Among the MoreFatData rows, fat, muscle mass and protein show "--" when not
            // positive, while removeFatWeight is written unconditionally.
            if(moreFatData.getFat() > 0){
                dataSource.get(10).setFieldValue(String.format("%.1f kg", moreFatData.getFat()));
            }else{
                dataSource.get(10).setFieldValue("--");
            }
            dataSource.get(10).setFieldValueDesc(fat_desc);

            dataSource.get(11).setFieldValue(String.format("%.1f kg", moreFatData.getRemoveFatWeight()));

            if(moreFatData.getMuscleMass() > 0){
                dataSource.get(12).setFieldValue(String.format("%.1f kg", moreFatData.getMuscleMass()));
            }else{
                dataSource.get(12).setFieldValue("--");
            }
            dataSource.get(12).setFieldValueDesc(muscleMass_desc);

            if(moreFatData.getProtein() > 0){
                dataSource.get(13).setFieldValue(String.format("%.1f kg", moreFatData.getProtein()));
            }else{
                dataSource.get(13).setFieldValue("--");
            }
            dataSource.get(13).setFieldValueDesc(protein_desc);

            // Maps the library's fat level to a label. OVER and FAT share "偏重", and any level
            // outside the five listed gets an empty label. Only row 14's description is set; its
            // value stays as initData left it.
            if(moreFatData.getFatLevel() == MoreFatData.FatLevel.UNDER){
                result = "体重不足";
            }else if(moreFatData.getFatLevel() == MoreFatData.FatLevel.THIN){
                result = "偏瘦";
            }else if(moreFatData.getFatLevel() == MoreFatData.FatLevel.NORMAL){
                result = "标准";
            }else if(moreFatData.getFatLevel() == MoreFatData.FatLevel.OVER){
                result = "偏重";
            }else if(moreFatData.getFatLevel() == MoreFatData.FatLevel.FAT){
                result = "偏重";
            }else{
                result = "";
            }
            fatlevel_desc = result;
            dataSource.get(14).setFieldValueDesc(result);

            // The message carries the descriptions to the UI handler, which also refreshes the
            // adapter so that the row edits above become visible.
            Message msg = handler.obtainMessage(R.id.MSG_UI_LOADING_SUCCESS);

            Bundle data = new Bundle();
            data.putString("BMI_desc", BMI_desc);
            data.putString("fatlevel_desc", BMI_desc);
            data.putString("fatRate_desc", fatRate_desc);
            msg.setData(data);

            handler.sendMessage(msg);

            // Every value in the payload is preformatted text, mostly with one decimal. Visceral
            // fat, physical age and fat level are sent as integers, fat level as the enum ordinal,
            // and weightsum_desc reuses the BMI grade.
            HashMap hashMap = new HashMap<String, String>();
            hashMap.put("weightsum", String.format("%.1f", bodyFatData.getWeight()));
            hashMap.put("weightsum_desc", BMI_desc);
            hashMap.put("BMI", String.format("%.1f", bodyFatData.getBmi()));
            hashMap.put("BMI_desc", BMI_desc);
            hashMap.put("fatRate", String.format("%.1f", bodyFatData.getBfr()));
            hashMap.put("fatRate_desc", fatRate_desc);
            hashMap.put("muscle", String.format("%.1f %%", bodyFatData.getRom()));
            hashMap.put("muscle_desc", muscle_desc);
            hashMap.put("moisture", String.format("%.1f", bodyFatData.getVwc()));
            hashMap.put("moisture_desc", moisture_desc);
            hashMap.put("boneMass", String.format("%.1f", bodyFatData.getBm()));
            hashMap.put("boneMass_desc", boneMass_desc);
            hashMap.put("BMR", String.format("%.1f", bodyFatData.getBmr()));
            hashMap.put("BMR_desc", BMR_desc);
            hashMap.put("visceralFat", String.format("%d", bodyFatData.getUvi()));
            hashMap.put("visceralFat_desc", visceralFat_desc);
            hashMap.put("subcutaneousFat", String.format("%.1f", bodyFatData.getSfr()));
            hashMap.put("subcutaneousFat_desc", subcutaneousFat_desc);
            hashMap.put("proteinRate", String.format("%.1f", bodyFatData.getPp()));
            hashMap.put("proteinRate_desc", proteinRate_desc);
            hashMap.put("physicalAge", String.format("%d", bodyFatData.getBodyAge()));
            hashMap.put("physicalAge_desc", physicalAge_desc);
            hashMap.put("standardWeight", String.format("%.1f", moreFatData.getStandardWeight()));
            hashMap.put("controlWeight", String.format("%.1f", moreFatData.getControlWeight()));
            hashMap.put("fat", String.format("%.1f", moreFatData.getFat()));
            hashMap.put("fat_desc", fat_desc);
            hashMap.put("removeFatWeight", String.format("%.1f", moreFatData.getRemoveFatWeight()));
            hashMap.put("muscleMass", String.format("%.1f", moreFatData.getMuscleMass()));
            hashMap.put("muscleMass_desc", muscleMass_desc);
            hashMap.put("protein", String.format("%.1f", moreFatData.getProtein()));
            hashMap.put("protein_desc", protein_desc);
            // A null fat level makes ordinal() throw here, and the catch below then drops the
            // submission.
            hashMap.put("fatlevel", String.format("%d", moreFatData.getFatLevel().ordinal()));
            hashMap.put("fatlevel_desc", fatlevel_desc);
            // The submission runs on its own thread, so this method returns before the server
            // answers.
            requestFatDataSubmit(hashMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据返回数据  初始化显示视图 数据
     * @param jsonArray
     * @param object
     */
    private void initData(JSONArray jsonArray, JSONObject object){
        // Resets the header and rebuilds all fifteen list rows from a record's field array, then
        // derives the scale User from the child profile. A null array means no record: the header
        // shows zeros and the rows keep their defaults.
        try {
            // targetWeight is read as an int first. A profile without it throws and skips
            // everything below, leaving dataSource and user untouched.
            int targetWeight = object.getInt("targetWeight");
            tv_body_fat_target.setText(String.format("目标%skg", targetWeight));
            if(jsonArray == null){
                tv_body_fat_weight_value.setText("0.0");
                tv_body_fat_weight_result.setText("");
                tv_bmi_value.setText("0.0");
                tv_bmi_result.setText("");
                tv_body_fat_rate_value.setText("0.0");
                tv_body_fat_rate_result.setText("");
            }

            // Each row starts with its icon, its title, a default value and the field code that
            // record entries are matched against.
            BodyFatModel muscle = new BodyFatModel(R.drawable.muscle, "肌肉率", "0.0", "muscle", "");
            BodyFatModel moisture = new BodyFatModel(R.drawable.moisture, "水分", "0.0", "moisture", "");
            BodyFatModel boneMass = new BodyFatModel(R.drawable.bone_mass, "骨量", "0.0", "boneMass", "");
            BodyFatModel bmr = new BodyFatModel(R.drawable.bmr, "基础代谢率", "0.0", "BMR", "");
            BodyFatModel visceralFat = new BodyFatModel(R.drawable.visceral_fat, "内脏脂肪", "0", "visceralFat", "");
            BodyFatModel subcutaneousFat = new BodyFatModel(R.drawable.subcutaneous_fat, "皮下脂肪", "0.0", "subcutaneousFat", "");
            BodyFatModel proteinRate = new BodyFatModel(R.drawable.protein_rate, "蛋白率", "0.0", "proteinRate", "");
            BodyFatModel physicalAge = new BodyFatModel(R.drawable.physical_age, "身体年龄", "0.0", "physicalAge", "");
            BodyFatModel standardWeight = new BodyFatModel(R.drawable.standard_weight, "标准体重", "0", "standardWeight", "");
            BodyFatModel controlWeight = new BodyFatModel(R.drawable.control_weight, "体重控制量", "0.0", "controlWeight", "");
            BodyFatModel fat = new BodyFatModel(R.drawable.fat, "脂肪量", "0.0", "fat", "");
            BodyFatModel removeFatWeight = new BodyFatModel(R.drawable.remove_fat_weight, "去脂体重", "0", "removeFatWeight", "");
            BodyFatModel muscleMass = new BodyFatModel(R.drawable.muscle_mass, "肌肉量", "0.0", "muscleMass", "");
            BodyFatModel protein = new BodyFatModel(R.drawable.protein, "蛋白量", "0.0", "protein", "");
            BodyFatModel fatlevel = new BodyFatModel(R.drawable.fatlevel, "肥胖等级", "", "fatlevel", "");

            // Each entry is checked against every field code case-insensitively, so entries may
            // arrive in any order. An unknown code is ignored, and a later duplicate overwrites an
            // earlier one.
            if(jsonArray != null){
                for (int i = 0; i < jsonArray.length(); i++) {
                    String fieldCode = ((JSONObject) jsonArray.get(i)).getString("fieldCode");

                    if (fieldCode.equalsIgnoreCase("weightsum")) {
                        tv_body_fat_weight_value.setText(((JSONObject) jsonArray.get(i)).getString("fieldValue"));
                        tv_body_fat_weight_result.setText(((JSONObject) jsonArray.get(i)).getString("fieldValueDesc"));
                    }

                    if (fieldCode.equalsIgnoreCase("BMI")) {

                        tv_bmi_value.setText(((JSONObject) jsonArray.get(i)).getString("fieldValue"));
                        tv_bmi_result.setText(((JSONObject) jsonArray.get(i)).getString("fieldValueDesc"));
                    }

                    if (fieldCode.equalsIgnoreCase("fatRate")) {
                        tv_body_fat_rate_value.setText(String.format("%.1f", Double.valueOf(((JSONObject) jsonArray.get(i)).getString("fieldValue"))));
                        String result = ((JSONObject) jsonArray.get(i)).getString("fieldValueDesc");
                        // The literal text "null" is skipped as a description for fat rate, muscle
                        // and moisture, so those labels keep their previous or default text.
                        if(result!= null && !(result.equalsIgnoreCase("null"))){
                            tv_body_fat_rate_result.setText(result);
                        }
                    }

                    if (fieldCode.equalsIgnoreCase("muscle")) {
                        // Muscle's value is shown exactly as received, while most other numeric
                        // fields are reparsed and reformatted to one decimal with a unit. A
                        // non-numeric value in one of those fields throws and aborts the rebuild.
                        muscle.setFieldValue(jsonArray.getJSONObject(i).getString("fieldValue"));
                        String result = ((JSONObject) jsonArray.get(i)).getString("fieldValueDesc");
                        if(result!= null && !(result.equalsIgnoreCase("null"))){
                            muscle.setFieldValueDesc(result);
                        }
                    }
                    if (fieldCode.equalsIgnoreCase("moisture")) {
                        moisture.setFieldValue(String.format("%.1f %%", Double.valueOf(((JSONObject) jsonArray.get(i)).getString("fieldValue"))));
                        String result = ((JSONObject) jsonArray.get(i)).getString("fieldValueDesc");
                        if(result!= null && !(result.equalsIgnoreCase("null"))){
                            moisture.setFieldValueDesc(result);
                        }
                    }
                    if (fieldCode.equalsIgnoreCase("boneMass")) {
                        boneMass.setFieldValue(String.format("%.1f kg", Double.valueOf(((JSONObject) jsonArray.get(i)).getString("fieldValue"))));
                        boneMass.setFieldValueDesc(((JSONObject) jsonArray.get(i)).getString("fieldValueDesc"));
                    }
                    if (fieldCode.equalsIgnoreCase("BMR")) {
                        bmr.setFieldValue(String.format("%.1f kcal", Double.valueOf(((JSONObject) jsonArray.get(i)).getString("fieldValue"))));
                        bmr.setFieldValueDesc(((JSONObject) jsonArray.get(i)).getString("fieldValueDesc"));
                    }
                    if (fieldCode.equalsIgnoreCase("visceralFat")) {
                        visceralFat.setFieldValue(((JSONObject) jsonArray.get(i)).getString("fieldValue"));
                        visceralFat.setFieldValueDesc(((JSONObject) jsonArray.get(i)).getString("fieldValueDesc"));
                    }
                    if (fieldCode.equalsIgnoreCase("subcutaneousFat")) {
                        subcutaneousFat.setFieldValue(String.format("%.1f %%", Double.valueOf(((JSONObject) jsonArray.get(i)).getString("fieldValue"))));
                        subcutaneousFat.setFieldValueDesc(((JSONObject) jsonArray.get(i)).getString("fieldValueDesc"));
                    }
                    if (fieldCode.equalsIgnoreCase("proteinRate")) {
                        proteinRate.setFieldValue(String.format("%.1f %%", Double.valueOf(((JSONObject) jsonArray.get(i)).getString("fieldValue"))));
                        proteinRate.setFieldValueDesc(((JSONObject) jsonArray.get(i)).getString("fieldValueDesc"));
                    }
                    if (fieldCode.equalsIgnoreCase("physicalAge")) {
                        physicalAge.setFieldValue(((JSONObject) jsonArray.get(i)).getString("fieldValue"));
                        physicalAge.setFieldValueDesc(((JSONObject) jsonArray.get(i)).getString("fieldValueDesc"));
                    }
                    if (fieldCode.equalsIgnoreCase("standardWeight")) {
                        standardWeight.setFieldValue(String.format("%.1f kg", Double.valueOf(((JSONObject) jsonArray.get(i)).getString("fieldValue"))));
                    }
                    if (fieldCode.equalsIgnoreCase("controlWeight")) {
                        controlWeight.setFieldValue(String.format("%.1f kg", Double.valueOf(((JSONObject) jsonArray.get(i)).getString("fieldValue"))));
                    }
                    if (fieldCode.equalsIgnoreCase("fat")) {
                        fat.setFieldValue(String.format("%.1f kg", Double.valueOf(((JSONObject) jsonArray.get(i)).getString("fieldValue"))));
                        fat.setFieldValueDesc(((JSONObject) jsonArray.get(i)).getString("fieldValueDesc"));
                    }
                    if (fieldCode.equalsIgnoreCase("removeFatWeight")) {
                        removeFatWeight.setFieldValue(String.format("%.1f kg", Double.valueOf(((JSONObject) jsonArray.get(i)).getString("fieldValue"))));
                    }
                    if (fieldCode.equalsIgnoreCase("muscleMass")) {
                        muscleMass.setFieldValue(String.format("%.1f kg", Double.valueOf(((JSONObject) jsonArray.get(i)).getString("fieldValue"))));
                        muscleMass.setFieldValueDesc(((JSONObject) jsonArray.get(i)).getString("fieldValueDesc"));
                    }
                    if (fieldCode.equalsIgnoreCase("protein")) {
                        protein.setFieldValue(String.format("%.1f kg", Double.valueOf(((JSONObject) jsonArray.get(i)).getString("fieldValue"))));
                        protein.setFieldValueDesc(((JSONObject) jsonArray.get(i)).getString("fieldValueDesc"));
                    }
                    if (fieldCode.equalsIgnoreCase("fatlevel")) {
                        fatlevel.setFieldValueDesc(((JSONObject) jsonArray.get(i)).getString("fieldValueDesc"));
                    }
                }
            }
            // The list is rebuilt only after all parsing has succeeded. The fixed add order is the
            // index contract that reloadViewAndUpRrquest relies on.
            dataSource.clear();
            dataSource.add(muscle);
            dataSource.add(moisture);
            dataSource.add(boneMass);
            dataSource.add(bmr);
            dataSource.add(visceralFat);
            dataSource.add(subcutaneousFat);
            dataSource.add(proteinRate);
            dataSource.add(physicalAge);
            dataSource.add(standardWeight);
            dataSource.add(controlWeight);
            dataSource.add(fat);
            dataSource.add(removeFatWeight);
            dataSource.add(muscleMass);
            dataSource.add(protein);
            dataSource.add(fatlevel);
            bodyFatAdapter.notifyDataSetChanged();

            // Converts the int target weight through Double and back to int, leaving the value
            // unchanged.
            int targetWeightInt = (int)Double.valueOf(targetWeight).doubleValue();
            int sexInt = 1;
            // Profile sex 0 becomes 1 for the scale and any other value becomes 2, the same
            // mapping used in onGetFatData and setBodyFatDataAndMoreFatData.
            if(defaultChild.getInt("sex") == 0){
                sexInt = 1;
            }else{
                sexInt = 2;
            }

            String birthday = defaultChild.getString("birthday");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date bir = sdf.parse(birthday);

            //计算年龄
            Calendar cal = Calendar.getInstance();
            // 当前年
            int yearNow = cal.get(Calendar.YEAR);
            cal.setTime(bir);
            // 生日
            int yearBirth = cal.get(Calendar.YEAR);
            // Whole-year age from calendar years only, computed the same way as in
            // reloadViewAndUpRrquest.
            int ageNow = yearNow - yearBirth;

            int heightInt = object.getInt("height");

            // Height is read from the object argument, which updateSwitchUserUI, the only caller,
            // passes as defaultChild. The first argument 1 and the last argument 520 are the same
            // for every User built here.
            user = new User(1, sexInt, ageNow, heightInt, targetWeightInt, 520);
            userList.add(user);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Android calls onContentChanged after setContentView, so the title bar looked up here already
     * exists. The method tints the status and navigation bars and, from API 19, makes the status
     * bar translucent.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        tintManager.setTintColor(getResources().getColor(R.color.system_bg));
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
        }

        // The shared title bar is adjusted through AppUtil.adjustStatusBar only when the layout
        // includes it.
        View inclView = findViewById(R.id.common_title_bar_layout);
        if (inclView != null) {
            AppUtil.adjustStatusBar(inclView, this);
        }

    }

    /**
     * Sets or clears only the translucent-status flag and leaves the other window flags as they
     * were: on ORs the bit in, off ANDs with its complement.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * 提交接口
     * @param hashMap
     */
    private void requestFatDataSubmit(Map<String, String> hashMap){
        //提交接口需要的参数
        HashMap<String, Object> param = new HashMap<String, Object>(hashMap);
        // Copies the string map into an Object-valued map, logs it as JSON and sends it from a
        // worker thread. Only status code "0000" shows the success toast; any other outcome leaves
        // at most a stack trace.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e(TAG, "run: " + JsonUtil.toJson(param));
                    BaseHttpResponse response = new BodyFatTask().reloadViewAndUpRrquest(param);
                    if (response != null && "0000".equals(response.getStatusCode())) {

                        ToastUtil.showMessage("提交成功");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Scans from the last character back towards index 1, counting characters until it meets '>',
     * '<' or '='. Callers use the count with substring(length - count) to keep the trailing
     * number. Example: ">=24" stops at "=" after counting 2, giving "24". Index 0 is never
     * examined, so the count is at most length - 1.
     */
    private Integer interceptWithString(String sourceStr){
        int level = 0;
        for (int i = sourceStr.length() - 1; i > 0; i--) {
            String subStr = sourceStr.substring(i,i+1);
            if(subStr.equalsIgnoreCase(">") || subStr.equalsIgnoreCase("<") || subStr.equalsIgnoreCase("=")){
                break;
            }
            level++;
        }
        return level;
    }

    /**
     * 启动新界面
     */
    public static Intent newInstance() {
        // Builds an explicit intent with the application context, so callers need no activity
        // instance to create it.
        return new Intent(VallaLixApplication.getInstance(), ActivityFatSaid.class);
    }

    /**
     * Looks up the header views and wires the settings icon, the back button and the switch-user
     * button to onClick. The ring starts at 0, and setStateTitle moves it to 100 on connection.
     */
    private void initView() {
        circularRingPercentageView = (CircularRingPercentageView) findViewById(R.id.circularRingPercentageView);
        circularRingPercentageView.setProgress(0);

        tv_body_fat_weight_value = (TextView) findViewById(R.id.tv_body_fat_weight_value);
        tv_body_fat_weight_result = (TextView) findViewById(R.id.tv_body_fat_weight_result);
        tv_body_fat_target = (TextView) findViewById(R.id.tv_body_fat_target);
        tv_bmi_value = (TextView) findViewById(R.id.tv_bmi_value);
        tv_bmi_result = (TextView) findViewById(R.id.tv_bmi_result);
        tv_body_fat_rate_value = (TextView) findViewById(R.id.tv_body_fat_rate_value);
        tv_body_fat_rate_result = (TextView) findViewById(R.id.tv_body_fat_rate_result);

        listview = (ListView) findViewById(R.id.listview);


        bodyFatSetting = (ImageView) findViewById(R.id.bodyFatSetting);
        bodyFatSetting.setColorFilter(getResources().getColor(R.color.white));
        bodyFatSetting.setOnClickListener(this);

        common_title_bar_btn_back = (ImageButton) findViewById(R.id.common_title_bar_btn_back);
        common_title_bar_btn_back.setOnClickListener(this);

        btn_switch_user = (Button) findViewById(R.id.btn_switch_user);
        btn_switch_user.setOnClickListener(this);

    }

    /**
     * Dispatches on view id. The settings case builds a new popup menu on every click and routes
     * by item title text, not by the item ids 1 and 2.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.circularRingPercentageView:
                startActivity(new Intent(this, ActivityFindDevices.class));
                break;
            case R.id.common_title_bar_btn_back:
                this.finish();
                break;
            case R.id.bodyFatSetting:
                try {
                    final PopupMenu popup = new PopupMenu(this, v);
                    final Menu menu = popup.getMenu();
                    menu.add(0, 1, 0, "历史记录");
                    menu.add(0, 2, 1, "抱婴模式");
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {

                            if(item.toString().equals("历史记录")){
                                startActivity(new Intent(getApplicationContext(), BodyFatHistoryActivity.class));
                            }else if(item.toString().equals("抱婴模式")){
                                // Scanning stops and any connected scale is disconnected before
                                // baby mode opens. onResume starts a new scan when this screen
                                // comes back.
                                stopScan();
                                if(isDeviceConnected()){
                                    binder.disconnect();
                                }
                                Intent intent = new Intent(getApplicationContext(), BabyModeActivity.class);
                                startActivity(intent);
                            }
                            return true;
                        }
                    });
                    popup.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_switch_user:
                try {
                    showMore(v);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Asks the server to make the given child current. On a non-null reply the returned object
     * becomes defaultChild, the button and the popup are updated on the UI thread, and that
     * child's last record is fetched. A JSON error while reading the id propagates to the caller.
     */
    private void switchDefaultChild(JSONObject changeChild) throws Exception{
        HashMap<String, Object> params = new HashMap<>();
        params.put("interfacename", "4.2.7.userchild.bodyfat.switchChild");
        final int childId = changeChild.getInt("id");
        params.put("childId", childId);

        // The callback is built with this activity, a false flag and a waiting message; what
        // onParseType returns determines what onSuccess receives.
        HttpUtils.PostJson(UrlManager.API_HOME_BUSAPI_ROUTING,
                params, new HttpUtils.CommonCallBack<JSONObject>(this, false, "请稍后...") {
                    @Override
                    public void onSuccess(JSONObject o, ResponseParam param) {
                        if(o != null){
                            defaultChild = o;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        btn_switch_user.setText(defaultChild.getString("nickname"));
                                        // When this runs before the popup has ever been created,
                                        // dismiss throws after the button text is already set, and
                                        // the catch keeps the runnable from failing.
                                        mMorePopupWindow.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            requestLastTwoRecord(childId);
                        }
                    }

                    @Override
                    public ResponseParam<JSONObject> onParseType(String response) {
                        try {
                            JSONObject responseData = new JSONObject(response);
                            ResponseParam resultParam = new ResponseParam();
                            // Only status "0000" stores the data object; other codes show
                            // statusmsg as a toast. Text that does not parse as JSON returns null.
                            if (responseData.getString("statuscode").equals("0000")){
                                JSONObject object = responseData.getJSONObject("data");
                                resultParam.setData(object);
                            }else{
                                ToastUtil.showMessage(responseData.getString("statusmsg"));
                            }
                            resultParam.setStatuscode(responseData.getString("statuscode"));
                            resultParam.setStatusmsg(responseData.getString("statusmsg"));
                            return resultParam;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                });
    }

    /**
     * Fetches the latest record and hands it to updateSwitchUserUI on the UI thread.
     */
    private void requestLastTwoRecord(int childId){
        HashMap<String, Object> params = new HashMap<>();
        params.put("interfacename", "ih.bodyfat.getLastTwoRecord");
        HttpUtils.PostJson(UrlManager.API_HOME_BUSAPI_ROUTING ,
                params, new HttpUtils.CommonCallBack<JSONObject>(this, false, "请稍后...") {
                    @Override
                    public void onSuccess(JSONObject o, ResponseParam param) {
                        final JSONObject lastRecord = o;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateSwitchUserUI(lastRecord);
                            }
                        });
                    }

                    @Override
                    public ResponseParam<JSONObject> onParseType(String response) {
                        try {
                            JSONObject responseData = new JSONObject(response);
                            ResponseParam resultParam = new ResponseParam();

                            if (responseData.getString("statuscode").equals("0000")) {
                                // A "0000" reply whose data is null or an empty string stores no
                                // data object in the result.
                                if(!responseData.isNull("data") && !responseData.get("data").equals("")){
                                    JSONObject object = responseData.getJSONObject("data");
                                    resultParam.setData(object);
                                }
                            } else {
                                ToastUtil.showMessage(responseData.getString("statusmsg"));
                            }
                            resultParam.setStatuscode(responseData.getString("statuscode"));
                            resultParam.setStatusmsg(responseData.getString("statusmsg"));
                            return resultParam;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                });
    }

    /**
     * Passes the reply's "last" array to initData when a reply is present, and rebuilds with no
     * record otherwise. A reply lacking "last" throws, and the catch leaves the screen as it was.
     */
    private void updateSwitchUserUI(JSONObject lastRecord){
        try {
            if(lastRecord != null){
                JSONArray last = lastRecord.getJSONArray("last");
                initData(last, defaultChild);
            }else{
                initData(null, defaultChild);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Toggles the switch-user popup: one click shows it under the anchor, the next dismisses it.
     * The window is created once, but slot visibility, names and listeners are rebuilt from
     * childArray on every opening.
     */
    private void showMore(View anchorView) throws Exception{
        if (mMorePopupWindow == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View contentView = layoutInflater.inflate(R.layout.view_popup_bodyfat_switch_user, null, false);
            mMorePopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mMorePopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mMorePopupWindow.setOutsideTouchable(true);
            mMorePopupWindow.setTouchable(true);
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        }

        if (mMorePopupWindow.isShowing()) {
            mMorePopupWindow.dismiss();
        } else {
            View contentView = mMorePopupWindow.getContentView();

            LinearLayout ll_item1 = (LinearLayout) contentView.findViewById(R.id.ll_item1);
            LinearLayout ll_item2 = (LinearLayout) contentView.findViewById(R.id.ll_item2);
            LinearLayout ll_item3 = (LinearLayout) contentView.findViewById(R.id.ll_item3);
            LinearLayout ll_item4 = (LinearLayout) contentView.findViewById(R.id.ll_item4);
            LinearLayout ll_item5 = (LinearLayout) contentView.findViewById(R.id.ll_item5);
            LinearLayout ll_add_child = (LinearLayout) contentView.findViewById(R.id.ll_add_child);
            ll_add_child.setVisibility(View.VISIBLE);

            // Five fixed slots show one row per child. The add-child row appears for fewer than
            // five children and is hidden at five or more, and children past the fifth get no
            // slot.
            if(childArray.length() == 0){
                ll_item1.setVisibility(View.GONE);
                ll_item2.setVisibility(View.GONE);
                ll_item3.setVisibility(View.GONE);
                ll_item4.setVisibility(View.GONE);
                ll_item5.setVisibility(View.GONE);
            }else if(childArray.length() == 1){
                ll_item1.setVisibility(View.VISIBLE);
                ll_item2.setVisibility(View.GONE);
                ll_item3.setVisibility(View.GONE);
                ll_item4.setVisibility(View.GONE);
                ll_item5.setVisibility(View.GONE);
            }else if(childArray.length() == 2){
                ll_item1.setVisibility(View.VISIBLE);
                ll_item2.setVisibility(View.VISIBLE);
                ll_item3.setVisibility(View.GONE);
                ll_item4.setVisibility(View.GONE);
                ll_item5.setVisibility(View.GONE);
            }else if(childArray.length() == 3){
                ll_item1.setVisibility(View.VISIBLE);
                ll_item2.setVisibility(View.VISIBLE);
                ll_item3.setVisibility(View.VISIBLE);
                ll_item4.setVisibility(View.GONE);
                ll_item5.setVisibility(View.GONE);
            }else if(childArray.length() == 4){
                ll_item1.setVisibility(View.VISIBLE);
                ll_item2.setVisibility(View.VISIBLE);
                ll_item3.setVisibility(View.VISIBLE);
                ll_item4.setVisibility(View.VISIBLE);
                ll_item5.setVisibility(View.GONE);
            }else if(childArray.length() >= 5){
                ll_item1.setVisibility(View.VISIBLE);
                ll_item2.setVisibility(View.VISIBLE);
                ll_item3.setVisibility(View.VISIBLE);
                ll_item4.setVisibility(View.VISIBLE);
                ll_item5.setVisibility(View.VISIBLE);
                ll_add_child.setVisibility(View.GONE);
            }

            LinearLayout ll_info1 = (LinearLayout) contentView.findViewById(R.id.ll_info1);
            // Each filled slot gets the child's nickname, a tap handler that switches to that
            // child, and a settings handler that opens its editor through toActivity with the same
            // index.
            if(childArray.length() > 0){
                TextView tv_info1 = (TextView) contentView.findViewById(R.id.tv_info1);
                tv_info1.setText(childArray.getJSONObject(0).getString("nickname"));

                LinearLayout ll_setting1 = (LinearLayout) contentView.findViewById(R.id.ll_setting1);
                ll_info1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        System.out.printf("点击了用户信息：" + v);

                        //切换用户
                        try {
                            switchDefaultChild(childArray.getJSONObject(0));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                ll_setting1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        System.out.printf("点击了设置信息：" + v);
                        //编辑用户
                        toActivity(0);
                    }
                });
            }

            LinearLayout ll_info2 = (LinearLayout) contentView.findViewById(R.id.ll_info2);
            if(childArray.length() > 1){
                TextView tv_info2 = (TextView) contentView.findViewById(R.id.tv_info2);
                tv_info2.setText(childArray.getJSONObject(1).getString("nickname"));

                LinearLayout ll_setting2 = (LinearLayout) contentView.findViewById(R.id.ll_setting2);
                ll_info2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        System.out.printf("点击了用户信息：" + v);

                        //切换用户
                        try {
                            switchDefaultChild(childArray.getJSONObject(1));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                ll_setting2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        System.out.printf("点击了设置信息：" + v);
                        //编辑用户
                        toActivity(1);
                    }
                });
            }

            LinearLayout ll_info3 = (LinearLayout) contentView.findViewById(R.id.ll_info3);
            if(childArray.length() > 2){
                TextView tv_info3 = (TextView) contentView.findViewById(R.id.tv_info3);
                tv_info3.setText(childArray.getJSONObject(2).getString("nickname"));

                LinearLayout ll_setting3 = (LinearLayout) contentView.findViewById(R.id.ll_setting3);
                ll_info3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        System.out.printf("点击了用户信息：" + v);

                        //切换用户
                        try {
                            switchDefaultChild(childArray.getJSONObject(2));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                ll_setting3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        System.out.printf("点击了设置信息：" + v);
                        //编辑用户
                        toActivity(2);
                    }
                });
            }


            LinearLayout ll_info4 = (LinearLayout) contentView.findViewById(R.id.ll_info4);
            if(childArray.length() > 3){
                TextView tv_info4 = (TextView) contentView.findViewById(R.id.tv_info4);
                tv_info4.setText(childArray.getJSONObject(3).getString("nickname"));

                LinearLayout ll_setting4 = (LinearLayout) contentView.findViewById(R.id.ll_setting4);
                ll_info4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        System.out.printf("点击了用户信息：" + v);

                        //切换用户
                        try {
                            switchDefaultChild(childArray.getJSONObject(3));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                ll_setting4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        System.out.printf("点击了设置信息：" + v);
                        //编辑用户
                        toActivity(3);
                    }
                });
            }

            LinearLayout ll_info5 = (LinearLayout) contentView.findViewById(R.id.ll_info5);
            if(childArray.length() > 4){
                TextView tv_info5 = (TextView) contentView.findViewById(R.id.tv_info5);
                tv_info5.setText(childArray.getJSONObject(4).getString("nickname"));

                LinearLayout ll_setting5 = (LinearLayout) contentView.findViewById(R.id.ll_setting5);
                ll_info5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        System.out.printf("点击了用户信息：" + v);

                        //切换用户
                        try {
                            switchDefaultChild(childArray.getJSONObject(4));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                ll_setting5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        System.out.printf("点击了设置信息：" + v);
                        //编辑用户
                        toActivity(4);
                    }
                });
            }

            // The add-child row opens ActivityFatSaidChild with request code 999. When this screen
            // resumes, onResume reloads the child list if UserManager reports user info.
            if(childArray.length() < 5){
                LinearLayout ll_add_bodyfat = (LinearLayout) contentView.findViewById(R.id.ll_add_child);
                ll_add_bodyfat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ActivityFatSaid.this, ActivityFatSaidChild.class);
                        startActivityForResult(intent, 999);
                        mMorePopupWindow.dismiss();
                    }
                });
            }

            // Shown below the anchor and aligned to its start edge.
            PopupWindowCompat.showAsDropDown(mMorePopupWindow, anchorView, 0, 0, Gravity.START);
        }
    }

    /**
     * Passes the chosen child's fields as extras to the editor under request code 999; height goes
     * as a string, the other numbers as ints. A bad index or a missing field is caught, and
     * nothing opens.
     */
    private void toActivity(int position){
        try {
            Intent intent = new Intent(ActivityFatSaid.this, ActivityFatSaidChild.class);
            JSONObject childItem = childArray.getJSONObject(position);
            intent.putExtra("childId", childItem.getInt("id"));
            intent.putExtra("nickname", childItem.getString("nickname"));
            intent.putExtra("sex", childItem.getInt("sex"));
            intent.putExtra("birthday", childItem.getString("birthday"));
            intent.putExtra("height", childItem.getString("height"));
            intent.putExtra("targetWeight", childItem.getInt("targetWeight"));

            startActivityForResult(intent, 999);

            if(mMorePopupWindow != null){
                mMorePopupWindow.dismiss();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The base class reports the bound service here; the binder is kept for disconnecting, syncing
     * and version queries.
     */
    @Override
    protected void onServiceBinded(WBYService.WBYBinder binder) {
        this.binder = binder;
    }

    @Override
    protected void onServiceUnbinded() {
        binder = null;
    }


    /**
     * Each device the scan reports is logged and connected at once, with no filtering by name or
     * signal strength.
     */
    @Override
    protected void getZalvotiaDevice(BluetoothDevice device, int rssi) {
        L.e(TAG, "name: " + device.getName() + "; address: " + device.getAddress());
        connect(device);
        L.e(TAG, "开始连接设备...");

    }



    /**
     * Scanning stops and a connected scale is disconnected before the base class tears down.
     */
    @Override
    protected void onDestroy() {
        stopScan();
        if (isDeviceConnected()) {
            binder.disconnect();
        }
        super.onDestroy();
    }

    /**
     * scan, stop and connect implement DeviceDialog's listener by forwarding to the base class's
     * startScan, stopScan and startConncet.
     */
    @Override
    public void scan() {
        startScan();
    }

    /**
     * On scan timeout the connecting dialog closes and a long toast says no device was found.
     */
    @Override
    protected void scanTimeOut() {
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
        ToastUtil.showMessage("未找到设备，请退出重试！", Toast.LENGTH_LONG);
    }



    @Override
    protected void onStop() {
        super.onStop();
        bluetoothTurningOff();
    }

    @Override
    public void stop() {
        stopScan();
    }

    @Override
    public void connect(BluetoothDevice device) {
        startConncet(device.getAddress());
    }



    /**
     * State codes follow the comment below. On connect the dialog closes and setStateTitle starts
     * the sync sequence. Once notifications are enabled the BLE version is queried, and its answer
     * arrives in onGetResult with type 0.
     */
    @Override
    public void onStateChanged(String name, int bleState) {
        super.onStateChanged(name, bleState);
        //0 断开，1 已连接，2 发现服务，3 通知开启成功
        switch (bleState) {
            case 0:
                showInfo(getString(R.string.state_disconnected));
                setStateTitle(name, bleState);
                break;
            case 1:
                // Expects the dialog created when onResume started the scan.
                mProgressDialog.dismiss();
                ToastUtil.showMessage("设备连接成功!");
                showInfo(getString(R.string.state_connected, name));
                setStateTitle(name, bleState);
                break;
            case 2:
                showInfo(getString(R.string.state_service_discovered));
                break;
            case 3:
                showInfo(getString(R.string.state_indication_success));
                if (binder != null)
                    binder.queryBleVersion();
                break;
        }
    }

    /**
     * 设置界面连接UI
     *
     * @param name
     * @param bleState
     */
    private void setStateTitle(String name, int bleState) {
        // Switches to the UI thread because the ring view is updated here.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (bleState) {
                    case 0:
                        //设置未连接状态UI
                        L.e(TAG, "状态已断开连接");
                        circularRingPercentageView.setProgress(0);
                        break;
                    case 1:
                        //设置连接上状态UI，延迟1.5秒后发送同步指令
                        circularRingPercentageView.setProgress(100);
                        // After connection the scale is configured in timed steps: the user at 1.5
                        // s, the unit 0.2 s later, then the date and a user update 0.2 s after
                        // that, about 1.9 s in all. Each step checks the connection again, so a
                        // disconnect partway through skips the remaining calls.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isDeviceConnected()) {
                                    binder.syncUser(user);
                                }
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isDeviceConnected()) {
                                            binder.syncUnit(unit);
                                        }
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (isDeviceConnected()) {
                                                    binder.syncDate();
                                                    binder.updateUser(user);
                                                }
                                            }
                                        }, 200);
                                    }
                                }, 200);
                            }
                        }, 1500);
                        break;
                }
            }
        });
    }


    private void setDefault() {
        tv_body_fat_weight_value.setText("0.0");
        tv_bmi_value.setText("0.0");
        tv_body_fat_rate_value.setText("0.0");
    }

    /**
     * Any error stops scanning and closes the connecting dialog.
     */
    @Override
    public void onError(String name, int state) {
        showInfo(getString(R.string.state_error, name, state));
        stopScan();
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
    }

    /**
     * Stores the weight, then on the UI thread shows it with one decimal and reruns the header
     * update. That update computes a BMI from this weight when no positive BMI is available.
     */
    @Override
    public void onGetWeightData(WeightData weightData) {
        weightdata = weightData;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_body_fat_weight_value.setText(String.format("%.1f", weightData.getWeight()));
                setBodyFatDataAndMoreFatData();
            }
        });
    }

    /**
     * Maps each scale setting status to its string resource and passes the text to showInfo.
     */
    @Override
    public void onGetSettingStatus(ZalvotiaBleConfig.SettingStatus status) {
        switch (status) {
            case NORMAL:
                showInfo(getString(R.string.settings_status, getString(R.string.normal)));
                break;
            case LOW_POWER:
                showInfo(getString(R.string.settings_status, getString(R.string.low_power)));
                break;
            case LOW_VOLTAGE:
                showInfo(getString(R.string.settings_status, getString(R.string.low_voltage)));
                break;
            case ERROR:
                showInfo(getString(R.string.settings_status, getString(R.string.error)));
                break;
            case TIME_OUT:
                showInfo(getString(R.string.settings_status, getString(R.string.time_out)));
                break;
            case UNSTABLE:
                showInfo(getString(R.string.settings_status, getString(R.string.unstable)));
                break;
            case SET_UNIT_SUCCESS:
                showInfo(getString(R.string.settings_status, getString(R.string.set_unit_success)));
                break;
            case SET_UNIT_FAILED:
                showInfo(getString(R.string.settings_status, getString(R.string.set_unit_failed)));
                break;
            case SET_TIME_SUCCESS:
                showInfo(getString(R.string.settings_status, getString(R.string.set_time_success)));
                break;
            case SET_TIME_FAILED:
                showInfo(getString(R.string.settings_status, getString(R.string.set_time_failed)));
                break;
            case SET_USER_SUCCESS:
                showInfo(getString(R.string.settings_status, getString(R.string.set_user_success)));
                break;
            case SET_USER_FAILED:
                showInfo(getString(R.string.settings_status, getString(R.string.set_user_failed)));
                break;
            case UPDATE_USER_LIST_SUCCESS:
                showInfo(getString(R.string.settings_status, getString(R.string.update_user_list_success)));
                break;
            case UPDATE_USER_LIST_FAILED:
                showInfo(getString(R.string.settings_status, getString(R.string.update_user_list_failed)));
                break;
            case UPDATE_USER_SUCCESS:
                showInfo(getString(R.string.settings_status, getString(R.string.update_user_success)));
                break;
            case UPDATE_USER_FAILED:
                showInfo(getString(R.string.settings_status, getString(R.string.update_user_failed)));
                break;
            case NO_HISTORY:
                showInfo(getString(R.string.settings_status, getString(R.string.no_history)));
                break;
            case HISTORY_START_SEND:
                showInfo(getString(R.string.settings_status, getString(R.string.history_start_send)));
                break;
            case HISTORY_SEND_OVER:
                showInfo(getString(R.string.settings_status, getString(R.string.history_send_over)));
                break;
            case NO_MATCH_USER:
                showInfo(getString(R.string.settings_status, getString(R.string.no_match_user)));
                break;
            case ADC_MEASURED_ING:
                showInfo(getString(R.string.settings_status, getString(R.string.adc_measured_ind)));
                break;
            case ADC_ERROR:
                showInfo(getString(R.string.settings_status, getString(R.string.adc_error)));
                break;
            case UNKNOWN:
                showInfo(getString(R.string.settings_status, getString(R.string.unknown)));
                break;
        }
    }

    /**
     * Result types 0 to 4 choose the string resource used to format the scale's reply; other types
     * are ignored.
     */
    @Override
    public void onGetResult(int resultType, String result) {
        switch (resultType) {
            case 0:
                showInfo(getString(R.string.ble_version, result));
                break;
            case 1:
                showInfo(getString(R.string.mcu_date, result));
                break;
            case 2:
                showInfo(getString(R.string.mcu_time, result));
                break;
            case 3:
                showInfo(getString(R.string.user_id, result));
                break;
            case 4:
                showInfo(getString(R.string.adc, result));
                break;
        }
    }

    /**
     * Stores the reading and refreshes the header. For a live reading it also derives MoreFatData,
     * grades and submits, refreshes again and resends the User. History readings are only
     * displayed.
     */
    @Override
    public void onGetFatData(boolean isHistory, BodyFatData bodyfatdata) {
        bodyFatData = bodyfatdata;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setBodyFatDataAndMoreFatData();
            }
        });
        if (isHistory) {
            showInfo(getString(R.string.history_data, bodyfatdata.toString()));
        } else {
            showInfo(getString(R.string.body_fat_data, bodyfatdata.toString()));

            // Weight is parsed from the header text that onGetWeightData or initData last wrote,
            // not from this reading.
            double wei = Double.valueOf(tv_body_fat_weight_value.getText().toString()).doubleValue();
            try {
                int sexInt = 1;
                if(defaultChild.getInt("sex") == 0){
                    sexInt = 1;
                }else{
                    sexInt = 2;
                }
                // GetMoreFatData receives the scale sex code, the profile height, the weight and
                // the fat, muscle and protein rates. The result replaces moreFatData for every
                // live reading.
                moreFatData = GetMoreFatData.getMoreFatData(sexInt, defaultChild.getInt("height"), wei, bodyfatdata.getBfr(), bodyfatdata.getRom(), bodyfatdata.getPp());

                // Grading and submission happen only when the reading carries both a date and a
                // time.
                if(bodyfatdata.getDate() != null && bodyfatdata.getTime() != null ){
                    try {
                        //刷新评判结果并提交接口
                        reloadViewAndUpRrquest(isHistory, bodyfatdata, moreFatData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            
            // A second header refresh after grading, so the BMI label reflects any BMI filled in
            // during grading.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setBodyFatDataAndMoreFatData();
                }
            });
            // The User is sent again after each live reading while the scale is connected.
            if (isDeviceConnected())
                binder.updateUser(user);
        }
    }

    /**
     * Refreshes the header from the stored readings. When no positive BMI is available, it builds
     * or fills bodyFatData from the profile and the weight, computes BMI locally, grades it and
     * writes the BMI label.
     */
    private void setBodyFatDataAndMoreFatData() {

        try {
            // Shows the profile's target weight; a missing field is caught and the rest of the
            // method still runs.
            if(!StringUtil.isBlank(defaultChild.getInt("targetWeight") + "")){
                tv_body_fat_target.setText(String.format("目标%skg", defaultChild.getInt("targetWeight")));
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        MoreFatData moreFatData = this.moreFatData;

        // With a reading present, its BMI and fat rate are shown with one decimal first; the
        // fallback below may overwrite the BMI label.
        if (bodyFatData != null) {
            tv_bmi_value.setText(String.format("%.1f", bodyFatData.getBmi()));
            tv_body_fat_rate_value.setText(String.format("%.1f", bodyFatData.getBfr()));
        }

        // Fallback taken when there is no reading or its BMI is not positive.
        if (bodyFatData == null || bodyFatData.getBmi() <= 0){
            try {
                // BMI is the weight over the square of the profile height divided by 100. Example:
                // height 170 and weight 65.0 give 65.0 / 2.89 ≈ 22.49, shown as "22.5".
                float height = Float.parseFloat(""+defaultChild.getInt("height"))/100;
                double bmi = height * height;
                if(weightdata != null){
                    double weight = weightdata.getWeight();
                    bmi = weight / bmi;
                }

                if(bodyFatData == null){bodyFatData = new BodyFatData();}
                // bodyFatData ends up holding a BMI of 0.0, so this branch runs again on the next
                // call. The computed value is kept only in the local bmi for the grade and the BMI
                // label below.
                bodyFatData.setBmi(bmi);
                bodyFatData.setBmi(0.0);

                int sexInt = 1;
                if(defaultChild.getInt("sex") == 0){
                    sexInt = 1;
                }else{
                    sexInt = 2;
                }
                bodyFatData.setSex(sexInt);
                SimpleDateFormat format = new SimpleDateFormat("yyyy");
                String year = format.format(new Date());
                int cure  = Integer.parseInt(year);

                // Age here is the current year minus the number before the first "-" in the
                // birthday; parse failures are caught and leave the age unset.
                if(!TextUtils.isEmpty(defaultChild.getString("birthday"))){
                    try {
                        Log.e(TAG, "setBodyFatDataAndMoreFatData: ");
                        String[] birthdayStr = defaultChild.getString("birthday").split("-");
                        int birthday  = Integer.parseInt(birthdayStr[0]);
                        int age = cure - birthday;
                        bodyFatData.setAge(age);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A weight reading is required here; without one this throws and the catch skips
                // the rest of the BMI update.
                bodyFatData.setWeight(weightdata.getWeight());
                bodyFatData.setHeight((int) Float.parseFloat(""+defaultChild.getInt("height")));

                int sex = 1;
                if(defaultChild.getInt("sex") == 0){
                    sex = 1;
                }else{
                    sex = 2;
                }

                // moreFatData is created here only when absent. Once it is set, later weight
                // readings do not refresh it; only onGetFatData does.
                if(this.moreFatData == null){

                    this.moreFatData = GetMoreFatData.getMoreFatData(sex, defaultChild.getInt("height"), weightdata.getWeight(), bodyFatData.getBfr(), bodyFatData.getRom(), bodyFatData.getPp());
                }
                String BMI_desc = "";
                //获取BMI评判标准 参数数据
                for(int i=0; i< descJudgeData.length(); i++){
                    // Only the first BMI rule entry is used, because the loop breaks after it. The
                    // labels here are "偏低", "标准", "偏高" and "高", not the labels
                    // reloadViewAndUpRrquest uses for BMI.
                    JSONObject obj = (JSONObject) descJudgeData.get(i);
                    if(!obj.has("bodyFatDecTree")){
                        continue;
                    }
                    JSONObject contents = (JSONObject) obj.get("bodyFatDecTree");
                    String rootFieldCode = contents.getString("rootFieldCode");
                    if(rootFieldCode.equalsIgnoreCase("BMI")){
                        JSONArray arr = contents.getJSONArray("subTreeList");
                        String t1 = ((JSONObject)arr.get(0)).getString("values");
                        Integer level = interceptWithString(t1);
                        Double tc1 = Double.valueOf(t1.substring(t1.length()-level));
                        String t2 = ((JSONObject)arr.get(1)).getString("values");
                        level = interceptWithString(t2);
                        Double tc2 = Double.valueOf(t2.substring(t2.length()-level));
                        String t3 = ((JSONObject)arr.get(2)).getString("values");
                        level = interceptWithString(t3);
                        Double tc3 = Double.valueOf(t3.substring(t3.length()-level));
                        // Same banding as in reloadViewAndUpRrquest, with inclusive lower bounds:
                        // below tc1, tc1 up to tc2, tc2 up to tc3, and tc3 or more. Example: with
                        // thresholds 18.5, 24 and 28, a BMI of 22.49 gives "标准".
                        if(bmi < tc1){
                            BMI_desc = "偏低";
                        }else if(bmi < tc2 && bmi >= tc1){
                            BMI_desc = "标准";
                        }else if(bmi < tc3 && bmi >= tc2){
                            BMI_desc = "偏高";
                        }else{
                            BMI_desc = "高";
                        }
                        Log.e(TAG, "BMI_desc: " + BMI_desc +  "   -- " + this.moreFatData.getFatLevel().name());

                        break;
                    }
                }

                tv_bmi_value.setText(String.format("%.1f", bmi));
                tv_bmi_result.setText(BMI_desc);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void showInfo(String info) {
        StringBuilder sb = new StringBuilder().append(ParseData.getCurrentTime()).append("\n\n").append(info);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

}
