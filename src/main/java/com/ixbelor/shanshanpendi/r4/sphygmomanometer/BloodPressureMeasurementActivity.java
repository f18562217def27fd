/*
 * Shows the latest blood-pressure reading on a dial chart, six level markers and text views, and
 * takes readings either from the server or from a Bluetooth meter. onCreate starts the Bluetooth
 * listener and calls requestLastOne, which stores its parsed record in bloodPressureModel. The
 * Bluetooth callback overwrites that same field, and both paths then send the lastOneReport UI
 * message so that handleUiMessage classifies and draws the reading. A qualifying device reading is
 * also posted to the server through requestPost. The listener is stopped in onStop and finish and
 * restarted in onRestart, and the connection button text changes through View.post so it is set on
 * the UI thread.
 */
package com.ixbelor.shanshanpendi.r4.sphygmomanometer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.base.ResponseParam;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.r4.sphygmomanometer.history.BloodPressureHistoryChartActivity;
import com.ixbelor.shanshanpendi.utils.HttpUtils;
import com.peldadex.ebelterhealth.bean.BloodO2Bean;
import com.peldadex.ebelterhealth.bean.BloodPressureBean;
import com.peldadex.ebelterhealth.bean.EarTemperatureBean;
import com.peldadex.ebelterhealth.bean.FpgBean;
import com.peldadex.ebelterhealth.bean.ThreeInOneBean;
import com.peldadex.ebelterhealth.bean.WeightBean;
import com.peldadex.ebelterhealth.bluetooth.BlueToothMessageListener;
import com.peldadex.ebelterhealth.bluetooth.IBlueToothMessageCallBack;
import com.vallalix.ujk.utils.ToastUtil;
import com.yuntongxun.ecdemo.common.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BloodPressureMeasurementActivity extends BaseTitleFragmentActivity implements View.OnClickListener {


    private static final String TAG = "BloodPressureMeasurementActivity";
    private TextView tv_last_measurement_time;
    DialChart03View chart = null;

    private ImageButton common_title_bar_btn_back;

    private BlueToothMessageListener btMsgListener;
    private Handler mHanlder;

    private TextView tv_result;
    private TextView tv_blood_pressure;
    private TextView tv_heart_rate;

    private Button button1;
    private Button button2;
    private Button button3;
    private Button button4;
    private Button button5;
    private Button button6;

    private Button manualEntryButton;
    private Button trendButton;

    /**
     * Gate for device readings. onReceiveMessage timestamps and may upload a reading only while
     * this is 0, then sets it to 1. Nothing in this class sets it back to 0, so later readings in
     * the same activity are still displayed but get no creation date and are not uploaded.
     */
    public int state = 0;
    /**
     * Upload counter for non-test device readings. setConnStateChange(2) sets it to 1, and a
     * qualifying reading increments it. The save request is sent only when it reaches exactly 2,
     * and then it is set to 3. Example: connect (1), then the first reading (2) uploads. Without a
     * prior connect notification, the first reading only moves it from 0 to 1.
     */
    public int numbers;

    private Button ib_conn_state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_pressure_measurement);
        setCommonTitle("测量血压");


        tv_last_measurement_time = (TextView)findViewById(R.id.tv_last_measurement_time);
        chart = (DialChart03View) findViewById(R.id.circle_view);

        button1 = (Button) findViewById(R.id.button1);
        button2 = (Button) findViewById(R.id.button2);
        button3 = (Button) findViewById(R.id.button3);
        button4 = (Button) findViewById(R.id.button4);
        button5 = (Button) findViewById(R.id.button5);
        button6 = (Button) findViewById(R.id.button6);

        button1.setBackgroundResource(R.drawable.shape_button_point_gray);
        button2.setBackgroundResource(R.drawable.shape_button_point_gray);
        button3.setBackgroundResource(R.drawable.shape_button_point_gray);
        button4.setBackgroundResource(R.drawable.shape_button_point_gray);
        button5.setBackgroundResource(R.drawable.shape_button_point_gray);
        button6.setBackgroundResource(R.drawable.shape_button_point_gray);

        tv_result = (TextView) findViewById(R.id.tv_result);
        tv_blood_pressure = (TextView) findViewById(R.id.tv_blood_pressure);
        tv_heart_rate = (TextView) findViewById(R.id.tv_heart_rate);

        manualEntryButton = (Button)findViewById(R.id.manualEntryButton);
        trendButton = (Button)findViewById(R.id.trendButton);

        manualEntryButton.setOnClickListener(this);
        trendButton.setOnClickListener(this);

        ib_conn_state = (Button) findViewById(R.id.ib_conn_state);
        ib_conn_state.setOnClickListener(this);

        common_title_bar_btn_back = (ImageButton) findViewById(R.id.common_title_bar_btn_back);
        common_title_bar_btn_back.setOnClickListener(this);

        // Listening starts before requestLastOne, so device readings can arrive while the server
        // request is pending. Whichever callback runs last decides what bloodPressureModel holds.
        btMsgListener = new BlueToothMessageListener(this, btMsgCallBack);
        btMsgListener.startListenerMessage();
        // The override only defers to the default dispatch and there is no handleMessage, so
        // messages sent here from onReceiveMessage have no visible effect in this class.
        mHanlder = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
            }
        };

        requestLastOne();

    }

    /**
     * Fetches the most recent stored record and hands it to handleUiMessage through the shared
     * bloodPressureModel field. It is called from onCreate and again after a manual entry returns.
     */
    private void requestLastOne() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("interfacename", "ih.bloodpressure.list");
        params.put("access_token", UserManager.getToken());
        // Page 0 with size 1 asks for just the newest record, and the parser reads only element 0.
        params.put("page", 0);
        params.put("size", 1);

        HttpUtils.PostJson(UrlManager.API_HOME_BUSAPI_ROUTING, params, new HttpUtils.CommonCallBack<BloodPressureModel>(this, false, "请稍后...") {

            @Override
            public void onSuccess(BloodPressureModel result, ResponseParam response) {
                BloodPressureMeasurementActivity.this.bloodPressureModel = result;
                BloodPressureMeasurementActivity.this.sendEmptyUiMessage(R.id.BloodPressureMeasurementActivity_lastOneReport);
            }

            @Override
            public ResponseParam<BloodPressureModel> onParseType(String string) throws Exception {
                JSONObject json = new JSONObject(string);

                ResponseParam<BloodPressureModel> response = new ResponseParam<>();
                response.setStatuscode(json.getString("statuscode"));
                response.setStatusmsg(json.getString("statusmsg"));

                if (json.has("datas")) {

                    JSONObject datasJson = json.getJSONObject("datas");
                    if (datasJson.has("content")) {
                        JSONArray jsonArray = datasJson.getJSONArray("content");
                        if (jsonArray.length() > 0) {
                            JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                            BloodPressureModel model = new BloodPressureModel();
                            model.setBloodSugar(jsonObject.getInt("bloodSugar"));
                            // Drops the last three characters of longer dates. Example: a
                            // "yyyy-MM-dd HH:mm:ss" value of 19 characters becomes 16 characters,
                            // ending at the minutes. Values of 4 characters or fewer are kept
                            // whole.
                            if (jsonObject.getString("createDate").length() > 4) {
                                model.setCreateDate(jsonObject.getString("createDate").substring(0, jsonObject.getString("createDate").length() - 3));
                            } else {
                                model.setCreateDate(jsonObject.getString("createDate"));
                            }

                            // getInt and getString throw when a field is missing, so a record
                            // without any of these keys makes onParseType throw instead of
                            // returning a partial model.
                            model.setHighPressure(jsonObject.getInt("highPressure"));
                            model.setId(jsonObject.getInt("id"));
                            model.setLowPressure(jsonObject.getInt("lowPressure"));
                            model.setModifyDate(jsonObject.getString("modifyDate"));
                            model.setStatus(jsonObject.getString("status"));
                            model.setUserid(jsonObject.getString("userid"));
                            // setData is reached only when content has at least one element. With
                            // no datas, no content or an empty array, the response carries no
                            // model.
                            response.setData(model);
                        }
                    }
                }

                return response;
            }
        });
    }

    private void requestPost(HashMap<String, Object> params) {

        HttpUtils.PostJson(UrlManager.API_HOME_BUSAPI_ROUTING, params, new HttpUtils.CommonCallBack<JSONObject>(this, false, "请稍后...") {

            @Override
            public void onSuccess(JSONObject result, ResponseParam response) {
                // Only status code "0000", in any letter case, gives a success toast and marks the
                // device list's last record for refresh. Other codes are silently ignored here.
                if (response.getStatuscode().equalsIgnoreCase("0000")) {
                    ToastUtil.showMessage("提交成功");
                    VallaLixApplication.getInstance().health_device_list_last_record_need_refresh = true;
                }
            }

            @Override
            public ResponseParam<JSONObject> onParseType(String string) throws Exception {
                JSONObject json = new JSONObject(string);

                ResponseParam<JSONObject> response = new ResponseParam<>();
                response.setStatuscode(json.getString("statuscode"));
                response.setStatusmsg(json.getString("statusmsg"));

                return response;
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Pairs with stopListenerMessage in onStop, so listening resumes when the activity comes
        // back to the foreground.
        btMsgListener.startListenerMessage();
    }

    @Override
    protected void onStop() {
        super.onStop();
        btMsgListener.stopListenerMessage();
        // Resets the label after listening stops, because stopping produces no state callback
        // here.
        ib_conn_state.post(new Runnable() {

            @Override
            public void run() {
                ib_conn_state.setText("未连接");
            }
        });
    }

    /**
     * Maps the listener's connection codes to the button label: 2 connected, 1 connecting, 0 not
     * connected, 999 searching. Any other value leaves the label unchanged. Only state 2 resets
     * numbers to 1, which arms the next device reading for upload.
     */
    public void setConnStateChange(int state) {
        if (state == 2) {
            numbers = 1;
            ib_conn_state.post(new Runnable() {

                @Override
                public void run() {
                    ib_conn_state.setText("已连接");
                }
            });
        } else if (state == 1) {
            ib_conn_state.post(new Runnable() {

                @Override
                public void run() {
                    ib_conn_state.setText("连接中");
                }
            });
        } else if (state == 0) {
            ib_conn_state.post(new Runnable() {

                @Override
                public void run() {
                    ib_conn_state.setText("未连接");
                }
            });
        } else if (state == 999) {// 正在搜索中
            ib_conn_state.post(new Runnable() {

                @Override
                public void run() {
                    ib_conn_state.setText("搜索中");
                }
            });

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_bar_btn_back:
                finish();
                break;

            case R.id.ib_conn_state:

                // While scanning it only shows a hint. When connected or connecting it restarts
                // listening. When not connected and not scanning it does nothing. The second check
                // runs independently, so a connected device gets both the restart and the
                // "connected" toast.
                if (btMsgListener.getScaning()) {
                    ToastUtil.showMessage("搜索设备中,请检查血压计是否开启");
                } else if (btMsgListener.getConnState() == 2 || btMsgListener.getConnState() == 1) {
                    btMsgListener.startListenerMessage();
                }
                if (btMsgListener.getConnState() == 2) {
                    ToastUtil.showMessage("血压计已连接");
                }

                break;

            case R.id.manualEntryButton:
                Intent intent3 = new Intent(this, ActivityAddBloodPressureMeasuremrementRecord.class);
                // The result is matched on ACT_MANUAL_INPUT in onActivityResult to reload the
                // newest record.
                startActivityForResult(intent3, ACT_MANUAL_INPUT);

                break;

            case R.id.trendButton:
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("interfacename", "ih.bloodpressure.dailyavgdata");

                // Opens the history chart only if the daily-average data holds a non-empty
                // pressList. Otherwise it shows a toast and does not navigate.
                HttpUtils.PostJson(UrlManager.API_HOME_BUSAPI_ROUTING, params, new HttpUtils.CommonCallBack<JSONObject>(this, false, "请稍后...") {

                    @Override
                    public void onSuccess(JSONObject result, ResponseParam response) {

                        try {
                            // isNull is checked before getJSONArray, which would throw on a
                            // missing or null key. Any remaining JSON error falls into the catch
                            // and shows a generic error toast.
                            if (result != null && (!result.isNull("pressList")) && result.getJSONArray("pressList").length() > 0) {
                                Intent i = new Intent(BloodPressureMeasurementActivity.this, BloodPressureHistoryChartActivity.class);
                                startActivity(i);
                            } else {
                                showToast("暂无血压历史记录");
                            }
                        } catch (Exception e) {
                            showToast("出错了");
                        }
                    }

                    @Override
                    public ResponseParam<JSONObject> onParseType(String string) throws Exception {
                        JSONObject json = new JSONObject(string);

                        ResponseParam<JSONObject> response = new ResponseParam<>();
                        response.setStatuscode(json.getString("statuscode"));
                        response.setStatusmsg(json.getString("statusmsg"));
                        // getJSONObject throws if mapdata is absent, so onParseType fails rather
                        // than returning an empty data object.
                        response.setData(json.getJSONObject("mapdata"));

                        return response;
                    }
                });

                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed results are ignored. Only an OK result for ACT_MANUAL_INPUT with a
        // non-null Intent triggers a reload.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case ACT_MANUAL_INPUT:
                if (data != null) {
                    requestLastOne();
                }
                break;
        }

    }

    @Override
    public void handleUiMessage(Message msg) {
        int what = msg.what;
        switch (what) {
            case R.id.BloodPressureMeasurementActivity_lastOneReport:

                // No model means nothing has been loaded or received yet, and the views keep their
                // current content.
                if (bloodPressureModel == null) {
                    return;
                }
                // A model with no date and all readings at zero is treated as empty and not shown.
                if (bloodPressureModel.getCreateDate() == null
                        && bloodPressureModel.getHighPressure() == 0
                        && bloodPressureModel.getLowPressure() == 0
                        && bloodPressureModel.getBloodSugar() == 0) {
                    return;
                }

                // Full classification, time, markers and dial run only when pulse, low and high
                // are all positive. Otherwise the else branch shows just the raw numbers.
                if (bloodPressureModel.getBloodSugar() > 0 &&
                        bloodPressureModel.getLowPressure() > 0 &&
                        bloodPressureModel.getHighPressure() > 0) {

                    // Cuts device timestamps in "yyyy-MM-dd HH:mm:ss" form to 16 characters, so
                    // they show minutes like the server dates trimmed in requestLastOne.
                    if (bloodPressureModel.getCreateDate() != null && bloodPressureModel.getCreateDate().length() > 16) {
                        bloodPressureModel.setCreateDate(bloodPressureModel.getCreateDate().substring(0, 16));
                    }

                    tv_last_measurement_time.setText(bloodPressureModel.getCreateDate());

                    int colorType = -1;
                    String result = "偏高";
                    String string = "";
                    if (bloodPressureModel != null) {
                        int highPress = 0;//高压：整数
                        int lowPress = 0;//低压：整数
                        // highPress reads the model's low-pressure field, which the Bluetooth path
                        // fills from getSbpData, and lowPress reads the high-pressure field,
                        // filled from getDbpData.
                        highPress = bloodPressureModel.getLowPressure();
                        lowPress = bloodPressureModel.getHighPressure();
                        //highPress对比低压
                        if (highPress <= 120) {
                            //lowPress对比高压
                            if (highPress >= 90 && lowPress >= 60 && lowPress <= 90) {
                                // Example: 115/75 falls in 90..120 with the second value in
                                // 60..90, so it gives "正常" and colorType 1. A value of 85 or 125
                                // for the second number gives "偏低" and 0.
                                result = "正常";
                                colorType = 1;
                            } else {
                                result = "偏低";
                                colorType = 0;
                            }

                        } else if (highPress <= 139) {
                            result = "偏高";
                            colorType = 2;
                        } else if (highPress >= 140 && highPress <= 159) {
                            // The 140 and higher bands change only colorType, so result keeps its
                            // initial "偏高" text.
                            colorType = 3;
                        } else if (highPress >= 160 && highPress <= 179) {
                            colorType = 4;

                        } else {
                            // Anything of 180 and above reaches this branch and gets the highest
                            // level, 5.
                            colorType = 5;
                        }
                        // Shown as highPress/lowPress. With the field swap above, this is the
                        // device's sbp over dbp.
                        string = String.format("%d/%d", highPress, lowPress);

                        tv_result.setText(result);
                        tv_blood_pressure.setText(string);
                        tv_heart_rate.setText(bloodPressureModel.getBloodSugar() + "");
                        swithButton(colorType);
                    }
                    // Maps level 0..5 onto the dial's 0-1 scale as 0.12 to 0.42 in steps of 0.06.
                    // Example: level 3 gives 0.12 + 0.18 = 0.30. Every branch above sets
                    // colorType, so -1 never reaches this line.
                    float status = 0.12f + colorType * 0.06f;
                    chart.setCurrentStatus(status);//状态0-1
                    chart.invalidate();
                } else {

                    int highPress = 0;//高压：整数
                    int lowPress = 0;//低压：整数

                    // The same field swap as the classified branch, but the last-measurement time,
                    // markers and dial are left unchanged.
                    highPress = bloodPressureModel.getLowPressure();
                    lowPress = bloodPressureModel.getHighPressure();

                    tv_heart_rate.setText(bloodPressureModel.getBloodSugar() + "");
                    tv_blood_pressure.setText(String.format("%d/%d", highPress, lowPress));
                }
                break;
            default:
                break;
        }

    }

    /**
     * Highlights one of six markers: level 0..5 lights button index+1 with its own drawable and
     * greys the rest, and -1 greys all. Any other value leaves every marker as it was.
     */
    @SuppressLint("ResourceType")
    private void swithButton(int index) {
        if (index == -1) {
            button1.setBackgroundResource(R.drawable.shape_button_point_gray);
            button2.setBackgroundResource(R.drawable.shape_button_point_gray);
            button3.setBackgroundResource(R.drawable.shape_button_point_gray);
            button4.setBackgroundResource(R.drawable.shape_button_point_gray);
            button5.setBackgroundResource(R.drawable.shape_button_point_gray);
            button6.setBackgroundResource(R.drawable.shape_button_point_gray);
        } else if (index == 0) {
            button1.setBackgroundResource(R.drawable.shape_button_point_1);
            button2.setBackgroundResource(R.drawable.shape_button_point_gray);
            button3.setBackgroundResource(R.drawable.shape_button_point_gray);
            button4.setBackgroundResource(R.drawable.shape_button_point_gray);
            button5.setBackgroundResource(R.drawable.shape_button_point_gray);
            button6.setBackgroundResource(R.drawable.shape_button_point_gray);
        } else if (index == 1) {

            button2.setBackgroundResource(R.drawable.shape_button_point_2);
            button1.setBackgroundResource(R.drawable.shape_button_point_gray);
            button3.setBackgroundResource(R.drawable.shape_button_point_gray);
            button4.setBackgroundResource(R.drawable.shape_button_point_gray);
            button5.setBackgroundResource(R.drawable.shape_button_point_gray);
            button6.setBackgroundResource(R.drawable.shape_button_point_gray);
        } else if (index == 2) {

            button3.setBackgroundResource(R.drawable.shape_button_point_3);
            button1.setBackgroundResource(R.drawable.shape_button_point_gray);
            button2.setBackgroundResource(R.drawable.shape_button_point_gray);
            button4.setBackgroundResource(R.drawable.shape_button_point_gray);
            button5.setBackgroundResource(R.drawable.shape_button_point_gray);
            button6.setBackgroundResource(R.drawable.shape_button_point_gray);
        } else if (index == 3) {

            button4.setBackgroundResource(R.drawable.shape_button_point_4);
            button1.setBackgroundResource(R.drawable.shape_button_point_gray);
            button2.setBackgroundResource(R.drawable.shape_button_point_gray);
            button3.setBackgroundResource(R.drawable.shape_button_point_gray);
            button5.setBackgroundResource(R.drawable.shape_button_point_gray);
            button6.setBackgroundResource(R.drawable.shape_button_point_gray);
        } else if (index == 4) {

            button5.setBackgroundResource(R.drawable.shape_button_point_5);
            button1.setBackgroundResource(R.drawable.shape_button_point_gray);
            button2.setBackgroundResource(R.drawable.shape_button_point_gray);
            button3.setBackgroundResource(R.drawable.shape_button_point_gray);
            button4.setBackgroundResource(R.drawable.shape_button_point_gray);
            button6.setBackgroundResource(R.drawable.shape_button_point_gray);
        } else if (index == 5) {
            button6.setBackgroundResource(R.drawable.shape_button_point_6);
            button1.setBackgroundResource(R.drawable.shape_button_point_gray);
            button2.setBackgroundResource(R.drawable.shape_button_point_gray);
            button3.setBackgroundResource(R.drawable.shape_button_point_gray);
            button4.setBackgroundResource(R.drawable.shape_button_point_gray);
            button5.setBackgroundResource(R.drawable.shape_button_point_gray);
        }
    }

    /**
     * Receives events from the Bluetooth listener. Device readings are stored in
     * bloodPressureModel and drawn through sendEmptyUiMessage rather than by touching views here.
     */
    IBlueToothMessageCallBack btMsgCallBack = new IBlueToothMessageCallBack() {
        List<BloodPressureModel> list = new ArrayList<BloodPressureModel>();

        @Override
        public void writeData(final byte[] sendData) {
            // Runs on a separate thread so the two sleeps do not block the caller. The data is
            // written twice, each write preceded by a 500 ms pause.
            new Thread() {
                public void run() {
                    for (int i = 0; i < 2; i++) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        btMsgListener.writeLlsAlertLevel(sendData);
                    }
                }

                ;
            }.start();
        }

        @Override
        public int onDisConnected() {
            // The label change is posted to the view so it runs on the UI thread even if the
            // listener calls back from another thread.
            ib_conn_state.post(new Runnable() {

                @Override
                public void run() {
                    ib_conn_state.setText("未连接");
                }
            });
            // Listening stops on disconnect. It resumes through onRestart or the connection
            // button.
            btMsgListener.stopListenerMessage();
            return 0;
        }

        @Override
        public void onReceiveMessage(Object obj) {
            if (obj instanceof WeightBean) {
                // 接收的数据类型为体重
                Message msg = mHanlder.obtainMessage();
                msg.obj = "体重值：" + ((WeightBean) obj).getWeightData();
                LogUtil.e(TAG, "接收数据类型是重量." + msg.obj);
                mHanlder.sendMessage(msg);
            } else if (obj instanceof EarTemperatureBean) {
                // 接收的数据类型为耳温度
                LogUtil.e(TAG, "接收数据的类型是耳温度.");
            } else if (obj instanceof BloodPressureBean) {
                // 接收的数据类型为血压
                BloodPressureBean bpb = (BloodPressureBean) obj;
                // A new model replaces whatever requestLastOne or an earlier reading stored. The
                // pulse goes into the bloodSugar field, which handleUiMessage shows as heart rate.
                bloodPressureModel = new BloodPressureModel();
                bloodPressureModel.setBloodSugar(bpb.getPulseData());
                bloodPressureModel.setHighPressure(bpb.getDbpData());
                bloodPressureModel.setLowPressure(bpb.getSbpData());


                // Only a reading with positive dbp and sbp values, while state is still 0, is
                // timestamped and may be uploaded. Readings failing this check are still displayed
                // below, but with a null date.
                if (bpb.getDbpData() > 0 && bpb.getSbpData() > 0 && bpb.getSbpData() > 0 && state == 0) {

                    state = 1;
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String date = formatter.format(new Date());
                    bloodPressureModel.setCreateDate(date);

                    // Readings flagged as test data are timestamped and shown but never counted
                    // toward the upload.
                    if (!bpb.isTestingData()) {
                        numbers++;
                        if (numbers == 2) {
                            //提交服务器
                            HashMap<String, Object> params = new HashMap<String, Object>();
                            params.put("interfacename", "ih.bloodpressure.save");
                            params.put("access_token", UserManager.getToken());
                            // The server's lowPressure gets sbp and highPressure gets dbp,
                            // matching how the model fields are filled above, so a reloaded record
                            // displays the same way.
                            params.put("lowPressure", bpb.getSbpData());
                            params.put("highPressure", bpb.getDbpData());
                            params.put("bloodSugar", bpb.getPulseData());

                            // Date and time are sent as separate fields, "yyyy-MM-dd" and "HH:mm",
                            // taken from the current clock rather than from the device.
                            SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd");
                            String date2 = formatter2.format(new Date());

                            SimpleDateFormat formatter3 = new SimpleDateFormat("HH:mm");
                            String date3 = formatter3.format(new Date());

                            params.put("date", date2);
                            params.put("time", date3);

                            requestPost(params);

                            numbers = 3;//跳过
                        }
                    }
                }

                // Sent for every blood-pressure reading, whether or not it passed the upload gate,
                // so the display always follows the latest device value.
                sendEmptyUiMessage(R.id.BloodPressureMeasurementActivity_lastOneReport);
            } else if (obj instanceof BloodO2Bean) {
                // 接收的数据类型为血氧
                Message msg = mHanlder.obtainMessage();
                // Text is built and logged, and the message goes to mHanlder, whose dispatch has
                // no further effect in this class.
                msg.obj = "血氧值：" + ((BloodO2Bean) obj).getBloodO2Data() + "%,脉搏：" + ((BloodO2Bean) obj).getPulseData();
                LogUtil.e(TAG, "接收数据类型是bloodO2." + msg.obj);
                mHanlder.sendMessage(msg);
            } else if (obj instanceof ThreeInOneBean) {
                // 接收的数据类型为三合一
                LogUtil.e(TAG, "接收数据类型是threeinone.");
            } else if (obj instanceof FpgBean) {
                // 接收的数据类型为血糖
                Message msg = mHanlder.obtainMessage();
                msg.obj = "血糖值：" + ((FpgBean) obj).getFpgData() + "mmol/l";
                LogUtil.e(TAG, "接收数据类型是fpg." + msg.obj);
                mHanlder.sendMessage(msg);
            } else {
                LogUtil.e(TAG, "receive undefined type.");
            }
        }

    };


    /**
     * Shared by the server callback, the Bluetooth callback and handleUiMessage. It stays null
     * until one of the two sources supplies a model.
     */
    private BloodPressureModel bloodPressureModel;

    /**
     * Request code for the manual entry screen, matched in onActivityResult.
     */
    public static final int ACT_MANUAL_INPUT = 18;

    @Override
    public void onBackBtnClick() {
        // Routes the title-bar back action through finish so the Bluetooth cleanup below runs.
        finish();
    }

    @Override
    public void finish() {
        // Listening stops and the device is closed before the activity finishes. onStop only stops
        // listening, so this is where the device is released.
        com.ixbelor.framework.utils.LogUtil.i("finish " + btMsgListener.mBluetoothAdapter);
        btMsgListener.stopListenerMessage();
        btMsgListener.closeDevice();
        super.finish();
    }
}
