/*
 * Guides a two-step baby weighing on a Bluetooth scale: the adult weighs alone, then weighs again
 * holding the baby, and the absolute difference is taken as the baby's weight. Each weight packet
 * from the scale resets a countdown, and a Timer task counts it down every 100 ms. When packets
 * stop long enough, the reading counts as settled and setTimeliad moves step_index from 0 to 1 to
 * 2. At step 2 the three values are posted to the server, and a tap on the guide area returns to
 * step 0. Connecting triggers delayed user, unit and date syncs to the scale, and a
 * last-two-records request can redirect to baby info entry.
 */
package com.ixbelor.shanshanpendi.r4.fatsaid.babyMode;

import zalvotia.net.cn.iweightlibrary.bleprofile.BleProfileServiceReadyActivity;
import zalvotia.net.cn.iweightlibrary.entity.BodyFatData;
import zalvotia.net.cn.iweightlibrary.entity.User;
import zalvotia.net.cn.iweightlibrary.entity.WeightData;
import zalvotia.net.cn.iweightlibrary.utils.ZalvotiaBleConfig;
import zalvotia.net.cn.iweightlibrary.utils.ParseData;
import zalvotia.net.cn.iweightlibrary.wby.WBYService;

import android.Manifest;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.zalvotia.MoreFatData;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.ResponseParam;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.entity.UserInfo;
import com.ixbelor.shanshanpendi.entity.bodyFat.scan.DeviceDialog;
import com.ixbelor.shanshanpendi.ui.dialog.CustomProgressDialog;
import com.ixbelor.shanshanpendi.utils.AppUtil;
import com.ixbelor.shanshanpendi.utils.HttpUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.vallalix.ujk.utils.ToastUtil;
import com.yuntongxun.ecdemo.common.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class BabyModeActivity extends BleProfileServiceReadyActivity implements DeviceDialog.OnDeviceScanListener, View.OnClickListener {
    /**
     * Unit byte passed to binder.syncUnit after each connection; nothing in this class changes it
     * from 0.
     */
    private byte unit = 0;
    /**
     * Built in onCreate from the logged-in profile; it stays null if the birthday or stature
     * parsing throws, and that null is what syncUser and updateUser then receive.
     */
    private User user = null;
    ImageView iv_baby_mode_guide_image;
    TextView tv_baby_mode_step,
            tv_baby_mode_step_tip,
            tv_baby_mode_value,
            tv_baby_mode_guide_msg;
    private DeviceDialog devicesDialog;
    private BroadcastReceiver mBluetoothStateReceiver;
    private CustomProgressDialog mProgressDialog;
    /**
     * Latest packet from onGetWeightData, stored even when step_index is 2; setTimeliad reads it
     * as the first or second weighing.
     */
    private WeightData weightdata;
    private WBYService.WBYBinder binder;
    private MoreFatData moreFatData;
    private BodyFatData bodyFatData;
    /**
     * baby_value is |second_value - first_value|; all three are zeroed again in saveBabyWeight's
     * parse callback.
     */
    double baby_value;
    /**
     * Adult holding the baby, captured when step_index reaches 2.
     */
    double second_value;
    /**
     * Adult alone, captured when step_index reaches 1.
     */
    double first_value;
    RelativeLayout rl_baby_mode_guide_click;
    /**
     * Remaining 100 ms ticks before the current reading counts as settled; each weight packet sets
     * it back to 7.
     */
    private int count;
    /**
     * 0 waits for the adult weight, 1 waits for the adult-plus-baby weight, 2 means the result is
     * shown and new packets are ignored.
     */
    private int step_index;
    TextView title;
    ImageButton common_title_bar_btn_back, ib_bady_fat_history;
    Context context;
    boolean load = false;

    /**
     * Non-null only while a countdown is running, so startTime schedules at most one task however
     * many packets arrive.
     */
    TimerTask contTimeTask;
    /**
     * One Timer shared by every countdown; onDestroy cancels it so no pending tick can call
     * setTimeliad after the views are gone.
     */
    Timer timer = new Timer();
    long before;

    @Override
    protected void onResume() {
        super.onResume();


        // The application-wide flag makes a resume reload the records once; clearing it right
        // after means later resumes skip the request.
        if (VallaLixApplication.getInstance().body_fat_baby_mode_is_need_refresh) {
            requestBodyFatLastTwoRecord();
            VallaLixApplication.getInstance().body_fat_baby_mode_is_need_refresh = false;
        }

        // Scanning starts only while no scale is connected and BLE is supported; the progress
        // dialog is created on the first such resume and reused afterwards.
        if (!isDeviceConnected() && ensureBLESupported()) {
            scan();
            if (mProgressDialog == null) {
                mProgressDialog = new CustomProgressDialog(this, "正在连接设备...");
                mProgressDialog.setCancelable(true);

                // Cancelling the dialog calls stop(), which ends the scan and updates the device
                // dialog's scanning state.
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

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Tints the status and navigation bars with system_bg, and on KitKat and later also makes
        // the status bar translucent; the title bar layout is then handed to
        // AppUtil.adjustStatusBar when the content has one.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        tintManager.setTintColor(getResources().getColor(R.color.system_bg));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        View statusBar = findViewById(com.ixbelor.shanshanpendi.R.id.common_title_bar_layout);

        if (statusBar != null)
            AppUtil.adjustStatusBar(statusBar, this);
    }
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


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_baby_mode);
        title = (TextView) findViewById(R.id.common_title_bar_text);
        common_title_bar_btn_back = (ImageButton) findViewById(R.id.common_title_bar_btn_back);
        common_title_bar_btn_back.setOnClickListener(this);

        context = this;

        // Runs asynchronously; if the reply is empty its callback may open the baby info screen
        // and finish this activity.
        requestBodyFatLastTwoRecord();

        ib_bady_fat_history = (ImageButton) findViewById(R.id.ib_bady_fat_history);
        ib_bady_fat_history.setOnClickListener(this);

        tv_baby_mode_value = (TextView) findViewById(R.id.tv_baby_mode_value);
        tv_baby_mode_step = (TextView) findViewById(R.id.tv_baby_mode_step);
        tv_baby_mode_step_tip = (TextView) findViewById(R.id.tv_baby_mode_step_tip);
        rl_baby_mode_guide_click = (RelativeLayout) findViewById(R.id.rl_baby_mode_guide_click);
        rl_baby_mode_guide_click.setOnClickListener(this);

        iv_baby_mode_guide_image = (ImageView) findViewById(R.id.iv_baby_mode_guide_image);
        tv_baby_mode_guide_msg = (TextView) findViewById(R.id.tv_baby_mode_guide_msg);

        // Turns each adapter state into a title message and restarts scanning when Bluetooth comes
        // on. The extra defaults to 0, which matches none of the four cases, so an unexpected
        // state sets an empty title. The title update is posted to the UI thread.
        mBluetoothStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                String tmp = "";
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        tmp = "请打开手机蓝牙";
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        tmp = "正在打开手机蓝牙...";
                        break;
                    case BluetoothAdapter.STATE_ON:
                        startScan();
                        tmp = "手机蓝牙已打开";
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        tmp = "手机蓝牙正在关闭...";
                        break;
                }
                final String msg = tmp;
                BabyModeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        title.setText(msg);
                    }
                });

            }
        };
        registerReceiver(mBluetoothStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));


        // The target weight is truncated to an int, e.g. "65.8" becomes 65. Gender "0" maps to 1
        // and any other value maps to 2.
        UserInfo userInfo = UserManager.getUserInfo();
        int weight = (int) Double.valueOf(userInfo.getTargetweight()).doubleValue();
        Integer gender = UserManager.getUserInfo().getGender().equalsIgnoreCase("0") ? 1 : 2;
        // Age is only the difference in calendar years, ignoring month and day: someone born in
        // December of one year and measured in January thirty years later gets 30. Age stays 1 if
        // the birthday fails to parse.
        int age = 1;
        try {
            String dateString = UserManager.getUserInfo().getBirthday();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date birth = sdf.parse(dateString);

            Calendar cal = Calendar.getInstance();
            int yearNow = cal.get(Calendar.YEAR);
            cal.setTime(birth);
            int yearBirth = cal.get(Calendar.YEAR);
            age = yearNow - yearBirth;

            // Height is parsed inside the try, so a non-integer stature skips the User
            // construction and leaves user null.
            int height = Integer.valueOf(userInfo.getStature());
            user = new User(1, gender, age, height, weight, 520);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // BLE scans on Android 6 and later need location permission, so it is requested here when
        // not yet granted; the result is not handled in this class.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    10000);
        }
        // Lack of BLE support only produces a toast; onCreate goes on, and onResume then skips
        // scanning because ensureBLESupported fails there too.
        if (!ensureBLESupported()) {
            // 手机不支持蓝牙
            ToastUtil.showMessage(R.string.not_support_ble);
        }
        if (!isBLEEnabled()) {
            showBLEDialog();
        }
        // The dialog gets this activity as both its context and its scan listener, so its
        // callbacks land in scan, stop and connect.
        devicesDialog = new DeviceDialog(this, this);


    }

    JSONObject babyInfoJSONObject;

    /**
     * Posts the interface name to the routing URL. onParseType copies statuscode and statusmsg,
     * then puts the "baby" string from "mapdata" into the ResponseParam data. onSuccess treats a
     * null, empty or literal "null" string as no baby info and redirects to BabyInfoSaveActivity;
     * otherwise it keeps the parsed JSON in babyInfoJSONObject.
     */
    void requestBodyFatLastTwoRecord() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("interfacename", "ih.bodyfat.getLastTwoRecord");
        HttpUtils.PostJson(UrlManager.API_HOME_BUSAPI_ROUTING, params, new HttpUtils.CommonCallBack<String>(this, false, "请稍后...") {
            @Override
            public void onSuccess(String response, ResponseParam otherParams) {

                String result = response;
                // A response that is not valid JSON is caught and printed, which leaves
                // babyInfoJSONObject unchanged and keeps the activity open.
                if (result != null && result.length() > 0 && !"null".equals(result)) {


                    try {
                        JSONObject jsonObject = new JSONObject(result);

                        babyInfoJSONObject = jsonObject;


                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else {
                    BabyModeActivity.this.startActivity(new Intent(BabyModeActivity.this.getApplicationContext(), BabyInfoSaveActivity.class));
                    BabyModeActivity.this.finish();
                }
            }

            @Override
            public ResponseParam<String> onParseType(String response) throws Exception {


                JSONObject jsonObject = new JSONObject(response);
                ResponseParam<String> responseParam = new ResponseParam<>();


                responseParam.setStatuscode(jsonObject.getString("statuscode"));
                responseParam.setStatusmsg(jsonObject.getString("statusmsg"));


                // getJSONObject and getString throw JSONException when "mapdata" or "baby" is
                // missing, and that exception leaves onParseType through its throws clause.
                JSONObject mapdataObject = jsonObject.getJSONObject("mapdata");
                String baby = mapdataObject.getString("baby");


                responseParam.setData(baby);


                return responseParam;
            }
        });

    }


    /**
     * Sends the three weighings rounded to one decimal, e.g. 62.34 becomes "62.3". The values must
     * be set before the call, because onParseType zeroes them.
     */
    void saveBabyWeight() {

        HashMap<String, Object> params = new HashMap<>();
        params.put("interfacename", "4.2.3.ih.bodyfat.saveBabyWeight");
        params.put("weight1", String.format("%.1f", first_value));
        params.put("weight2", String.format("%.1f", second_value));
        params.put("weight3", String.format("%.1f", baby_value));

        HttpUtils.PostJson(UrlManager.API_HOME_BUSAPI_ROUTING, params, new HttpUtils.CommonCallBack<String>(this, false, "请稍后...") {
            @Override
            public void onSuccess(String response, ResponseParam otherParams) {

                if (response != null) {

                    ToastUtil.showMessage("保存成功");

                }


            }

            @Override
            public ResponseParam<String> onParseType(String response) throws Exception {

                // The reset happens before the status check, so any parsed reply zeroes the stored
                // values; the label already shows the formatted result, so the screen does not
                // change.
                flag = false;

                baby_value = 0.0;
                second_value = 0.0;
                first_value = 0.0;


                JSONObject jsonObject = new JSONObject(response);
                ResponseParam<String> responseParam = new ResponseParam<>();


                // Only status "0000" fills the ResponseParam; any other status returns it empty,
                // and a missing "data" field then throws out of onParseType.
                if (jsonObject.getString("statuscode").equals("0000")) {


                    responseParam.setStatuscode(jsonObject.getString("statuscode"));
                    responseParam.setStatusmsg(jsonObject.getString("statusmsg"));
                    responseParam.setData(jsonObject.getString("data"));


                }


                return responseParam;
            }
        });
    }

    @Override
    protected void onServiceBinded(WBYService.WBYBinder binder) {
        // Kept for the sync, update and disconnect calls; onServiceUnbinded sets it back to null.
        this.binder = binder;
    }

    @Override
    protected void onServiceUnbinded() {
        binder = null;
    }

    @Override
    protected void getZalvotiaDevice(BluetoothDevice device, int rssi) {
        // Connects to whichever device the base class reports, without going through
        // devicesDialog.
        connect(device);
    }

    @Override
    protected void onDestroy() {
        // Teardown order: stop scanning, cancel pending ticks, dismiss the dialog so its window is
        // not leaked, disconnect the scale, then unregister the receiver that onCreate registered.
        stopScan();
        timer.cancel();
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        if (isDeviceConnected())
            binder.disconnect();
        unregisterReceiver(mBluetoothStateReceiver);
        super.onDestroy();
    }

    @Override
    public void onError(String message, int errorCode) {
        // After an error the scan stops and the connecting dialog closes, so a new scan only
        // begins on the next onResume while disconnected.
        showInfo(getString(R.string.state_error, message, errorCode));
        stopScan();
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onGetSettingStatus(ZalvotiaBleConfig.SettingStatus status) {
        // Each scale status is formatted into the settings_status string and passed to showInfo;
        // ADC_MEASURED_ING additionally shows a "measurement succeeded" toast.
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
                ToastUtil.showMessage("测量成功！", 1);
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_bar_btn_back:
                finish();
                break;
            case R.id.ib_bady_fat_history:
                startActivity(new Intent(this, BabyModeHistoryActivity.class));
                break;
            case R.id.rl_baby_mode_guide_click:


                // The guide area acts only once a result is shown. It restores the step-one texts
                // and image and sets step_index to 0, which lets onGetWeightData drive the flow
                // again. Taps at step 0 or 1 do nothing.
                if (step_index >= 2) {


                    tv_baby_mode_step.setText("第一步");
                    tv_baby_mode_step_tip.setText("测量您的体重");
                    tv_baby_mode_value.setText("");
                    iv_baby_mode_guide_image.setImageResource(R.drawable.baby_scale_first);
                    tv_baby_mode_guide_msg.setText("大人先称重，体重稳定后再抱着宝宝称重");
                    step_index = 0;
                }

                break;
        }
    }

    @Override
    public void scan() {
        startScan();
    }

    @Override
    protected void scanTimeOut() {
        // The dialog closes on every timeout, but the "device not found" toast appears only if no
        // connection was made meanwhile.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        // 设备未连接
        if (!isDeviceConnected()) {
            ToastUtil.showMessage("未找到设备，请退出重试！", 1);

        }
    }

    boolean flag;

    /**
     * Worked timing: a packet sets count to 7, and the task runs at once and then every 100 ms,
     * counting 7 down to 0 over seven runs (0 to 600 ms). At 700 ms it sees 0 and advances the
     * step. Any packet in between resets count, so the step never advances while the scale keeps
     * streaming.
     */
    private void startTime() {
        if (contTimeTask == null) {
            contTimeTask = new TimerTask() {

                @Override
                public void run() {

                    LogUtil.i("count" + count + " " + "step_index" + " " + step_index);


                    if (count <= 0) {
                        // A cancelled TimerTask cannot be scheduled again, so the field is nulled
                        // below and the next packet builds a new task.
                        cancel();

                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // setTimeliad changes views, so it must run on the UI thread, not
                                // the Timer thread.
                                setTimeliad();
                            }
                        });
                        contTimeTask = null;
                    } else {
                        count--;
                    }
                }
            };
            timer.schedule(contTimeTask, 0, 100);
        }
    }

    @Override
    public void onGetWeightData(final WeightData weightData) {
        weightdata = weightData;
        // Resetting the countdown on every packet, even while step_index is 2, is what lets a new
        // reading postpone the settle.
        count = 7;
        // Readings drive the flow only before step_index 2. Once a settled reading pushes it to
        // 2, packets are ignored until the guide area is tapped and the count restarts at 0.
        if (step_index < 2) {

            startTime();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The live reading is shown with one decimal and posted to the UI thread
                    // because this callback can arrive off it.
                    tv_baby_mode_value.setText(String.format("%.1f", weightData.getWeight()));
                }
            });


        }

    }

    /**
     * For state 1, the title is set, then syncUser runs after 1500 ms, syncUnit after another 200
     * ms, and syncDate plus updateUser after another 200 ms, about 1.9 s in all. Each step checks
     * the connection first, but the chain continues even when a step is skipped. The Handlers are
     * made inside runOnUiThread, so they post to the main looper.
     */
    private void setStateTitle(final String address, final int state) {
        // 状态改变以后重新设置标题显示
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (state) {
                    case 1:
                        title.setText("设备已连接");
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
                    case 0:
                        title.setText("设备已断开连接");
                        break;
                    default:
                        break;
                }
            }
        });

    }



    @Override
    public void onStateChanged(String address, int state) {
        // Called after the base class handles the change. State 1 closes the connecting dialog,
        // toasts and starts the delayed syncs; 0 only updates the title; 3 asks the scale for its
        // BLE version when a binder is bound.
        super.onStateChanged(address, state);
        switch (state) {
            case 1:
                showInfo(getString(R.string.state_connected, address));
                mProgressDialog.dismiss();
                ToastUtil.showMessage("设备连接成功!");
                setStateTitle(address, state);
                break;
            case 2:
                showInfo(getString(R.string.state_service_discovered));
                break;
            case 0:
                showInfo(getString(R.string.state_disconnected));
                setStateTitle(address, state);
                break;
            case 3:
                showInfo(getString(R.string.state_indication_success));
                if (binder != null) {
                    binder.queryBleVersion();
                }
                break;
        }
    }

    @Override
    public void onGetResult(int result, String msg) {
        // Each result code selects a format string that msg is inserted into; codes outside 0 to 4
        // are ignored.
        switch (result) {
            case 0:
                showInfo(getString(R.string.ble_version, msg));
                break;
            case 1:
                showInfo(getString(R.string.mcu_date, msg));
                break;
            case 2:
                showInfo(getString(R.string.mcu_time, msg));
                break;
            case 3:
                showInfo(getString(R.string.user_id, msg));
                break;
            case 4:
                showInfo(getString(R.string.adc, msg));
                break;
        }
    }

    /**
     * Runs when a reading settles and increments step_index before branching; onGetWeightData
     * stops calling it once the index reaches 2, so no third branch is needed.
     */
    private void setTimeliad() {
        ++step_index;
        if (step_index == 1) {
            tv_baby_mode_step.setText("第二步");
            tv_baby_mode_step_tip.setText("测量您和宝宝的体重");
            tv_baby_mode_value.setText(" ");
            // Example: if the adult alone settles at 62.4, first_value becomes 62.4 and the label
            // clears for the second weighing.
            first_value = weightdata.getWeight();
            iv_baby_mode_guide_image.setImageResource(R.drawable.baby_scale_second);
            tv_baby_mode_guide_msg.setText("请确保地板、秤表面和脚底干燥，避免滑倒摔伤宝宝");

        } else if (step_index == 2) {

            tv_baby_mode_step.setText("");
            tv_baby_mode_step_tip.setText("宝宝的体重是");
            second_value = weightdata.getWeight();
            // Continuing the example, a second reading of 70.1 gives |70.1 - 62.4| = 7.7, shown as
            // "7.7 Kg". The absolute value gives the same result if the heavier weighing came
            // first.
            baby_value = Math.abs(second_value - first_value);

            tv_baby_mode_value.setText(String.format("%.1f", baby_value) + " Kg");
            iv_baby_mode_guide_image.setImageResource(R.drawable.baby_mode_re_measure);
            tv_baby_mode_guide_msg.setText("");

            // The save comes after the label is set, because the save reply zeroes baby_value.
            saveBabyWeight();

            if (isDeviceConnected()) {
                binder.updateUser(user);
            }


        }
    }

    @Override
    public void onGetFatData(boolean isMonted, BodyFatData data) {
        // Body-fat results are only stored; this flow reads weight packets alone.
        bodyFatData = data;

    }

    @Override
    public void stop() {
        stopScan();
        devicesDialog.setScanning(isScanning());
    }

    @Override
    public void connect(BluetoothDevice device) {
        // Connects by MAC address through the base class.
        startConncet(device.getAddress());
    }

    private void showInfo(String info) {
        new StringBuilder().append(ParseData.getCurrentTime())
                .append("\n\n").append(info);
    }
}
