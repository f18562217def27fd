/*
 * Drives a three-page screen for uric acid, blood glucose and cholesterol: it scans for a
 * Bluetooth LE meter, subscribes to its notifications, decodes the first packet of each
 * subscription, grades the value against reference rows from the server and submits it. Adapter
 * broadcasts and connection callbacks report through onTopStatusChange, which records
 * currentConnStatus and repaints the pages; failures and finished scans start new scans until
 * onDestroy sets isBack. Reference rows and last records are held in fields shared by the
 * notification handler, the glucose ring menu and handleUiMessage. A glucose reading waits in
 * tempGLUValue until a measurement phase is chosen.
 */
package com.ixbelor.shanshanpendi.r4.beneCheck;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleRssiCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.clj.fastble.utils.HexUtil;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.base.ResponseParam;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.r4.beneCheck.comm.Observer;
import com.ixbelor.shanshanpendi.r4.beneCheck.comm.ObserverManager;
import com.ixbelor.shanshanpendi.r4.beneCheck.history.UaGluTcHistoryActivity;
import com.ixbelor.shanshanpendi.r4.beneCheck.ringmenu.RingMenuItem;
import com.ixbelor.shanshanpendi.r4.beneCheck.ringmenu.RingMenuWidget;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityWebKiti;
import com.ixbelor.shanshanpendi.utils.DateUtil;
import com.ixbelor.shanshanpendi.utils.HttpUtils;
import com.vallalix.ujk.utils.ToastUtil;
import com.yuntongxun.ecdemo.common.utils.LogUtil;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import me.itangqi.waveloadingview.WaveLoadingView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as click listener for the page buttons, as page listener to keep the segmented tabs in step
 * with the pager, and as Observer so ObserverManager can call disConnected; the notification
 * callbacks switch to the UI thread with runOnUiThread before they touch fields or views.
 */
public class BeneCheckActivity  extends BaseTitleFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, Observer{
    /**
     * Request code for the location settings screen; onActivityResult rescans when that screen
     * returns RESULT_OK and GPS is on.
     */
    private static final int REQUEST_CODE_OPEN_GPS = 1;
    /**
     * Only compared in onRequestPermissionsResult; grants reported under this code go on to
     * onPermissionGranted.
     */
    private static final int REQUEST_CODE_PERMISSION_LOCATION = 2;
    private static final String TAG = "BeneCheckActivity";
    /**
     * Adapter state listener, registered in onCreate and unregistered in onDestroy, so the two
     * calls must stay paired.
     */
    private BroadcastReceiver mBluetoothStateReceiver;
    ImageButton common_title_bar_btn_back;
    SegmentedGroup segmented4;
    ViewPager viewPager;
    private ArrayList<View> viewContainter;
    /**
     * Index of the tab last chosen in the segmented group: 0 uric acid, 1 glucose, 2 cholesterol.
     */
    int segmentedIndex;
    /**
     * ACT_DATA_SUBMIT_SUCCESS is the request code used to open the manual entry screen, and
     * onActivityResult uses it to refetch that page's last record; ACT_MANUAL_INPUT reaches
     * onActivityResult only as a case that does nothing.
     */
    public static final int ACT_MANUAL_INPUT = 18;
    public static final int ACT_DATA_SUBMIT_SUCCESS = 19;
    private ViewGroup f1;
    private ViewGroup f2;
    private ViewGroup f3;
    private Button btn_operating_guidelines1, btn_operating_guidelines2, btn_operating_guidelines3;// 操作指南
    private String guide_url;
    private TextView tv_measure_time_glu;
    private TextView tv_glu_value;

    private TextView tv_ua_value, tv_measure_time_ua;
    private RadioButton radioButton1;
    private RadioButton radioButton2;
    private RadioButton radioButton3;

    private TextView tv_tc_value, tv_measure_time_tc;
    private Button btn_manual_entry1, btn_manual_entry2, btn_manual_entry3;// 手动录入

    private Button btn_f1_history, btn_f2_history, btn_f3_history;// 历史记录

    //各项目的连接、同步状态
    private BeanCheckConnStatus currentConnStatus;

    /**
     * Status row widgets per page, with suffixes ua, glu and tc; each page layout reuses the same
     * ids, and onTopStatusChange greys or highlights them.
     */
    private ImageView status_image_bluetooth_ua, status_image_connect1_ua, status_image_device_ua, status_image_connect2_ua, status_image_sync_data_ua;
    private TextView status_text_bluetooth_ua, status_text_device_ua, status_text_sync_data_ua;

    private ImageView status_image_bluetooth_glu, status_image_connect1_glu, status_image_device_glu, status_image_connect2_glu, status_image_sync_data_glu;
    private TextView status_text_bluetooth_glu, status_text_device_glu, status_text_sync_data_glu;

    private ImageView status_image_bluetooth_tc, status_image_connect1_tc, status_image_device_tc, status_image_connect2_tc, status_image_sync_data_tc;
    private TextView status_text_bluetooth_tc, status_text_device_tc, status_text_sync_data_tc;


    /**
     * Wave views in the centre of each page; their center title shows the connection prompt or,
     * right after a reading, the grading text.
     */
    private WaveLoadingView waveLoadingView_UA;
    private WaveLoadingView waveLoadingView_GLU;
    private WaveLoadingView waveLoadingView_TC;


    private CircleMenu circleMenu;
    /**
     * Device from the last successful connect; onDestroy stops notifications on it, and
     * disConnected compares against its key.
     */
    private BleDevice ble_device;
    private BluetoothGattService bluetoothGattService;
    /**
     * Notify characteristic chosen in onConnectSuccess; onCharacteristicChanged reads the packet
     * bytes from it.
     */
    private BluetoothGattCharacteristic characteristic;

    /**
     * Ring menu on the glucose page; each of its four items sets measurePhase.
     */
    public RingMenuWidget mRingMenuWidget;
    public RingMenuItem mMenu1;
    public RingMenuItem mMenu2;
    public RingMenuItem mMenu3;
    public RingMenuItem mMenu4;

    /**
     * Glucose measurement phase chosen from the ring menu, 1 to 4 as in the protocol note further
     * down; 0 means none chosen yet, which holds glucose grading and submission back.
     */
    private int measurePhase;
    /**
     * Latest record per kind, taken from the server's record list or built from a device reading;
     * handleUiMessage draws whichever are non-null, and page changes refetch only the ones still
     * null.
     */
    private JSONObject lastOneUA;
    private JSONObject lastOneGLU;
    private JSONObject lastOneTC;

    //自检报告数据
    private JSONArray subTreeListData_UA;
    /**
     * Reference rows from the decision tree request per kind, label and values pairs read by
     * executeResult; while a field is still null, grading for that kind returns an empty text.
     */
    private JSONArray subTreeListData_GLU;
    private JSONArray subTreeListData_TC;
    /**
     * Set in onDestroy; the rescans in onTopStatusChange, the adapter receiver and onScanFinished
     * all check it, so nothing scans again once the screen is closing.
     */
    boolean isBack = false;

    /**
     * Keeps the tabs in step when the user swipes. Toggling the matching radio fires
     * onCheckedChanged, which asks for the page already shown, and RadioButton.toggle does nothing
     * on a checked button, so the two listeners do not loop. Wave animations are cancelled only
     * once connected or synced, because before that they animate the waiting prompt. Missing data
     * is fetched on demand with the measureType codes 2 uric acid, 1 glucose, 3 cholesterol.
     */
    @Override
    public void onPageSelected(int i) {
        if (currentConnStatus == BeanCheckConnStatus.connected || currentConnStatus == BeanCheckConnStatus.sync_data_done){
            waveLoadingView_UA.cancelAnimation();
            waveLoadingView_GLU.cancelAnimation();
            waveLoadingView_TC.cancelAnimation();

        }
        if (i == 0){
            ((RadioButton)segmented4.findViewById(R.id.button22)).toggle();
            // Only onSuccess fills this field, so a failed request leaves it null and the next
            // visit to the page retries.
            if (subTreeListData_UA == null){
                requestTechnicalStandard_UA();
            }
            if(lastOneUA == null){
                requestLastOne(2);
            }
        }else if (i == 1){
            ((RadioButton)segmented4.findViewById(R.id.button23)).toggle();
            if (subTreeListData_GLU == null){
                requestTechnicalStandard_GLU();
            }
            if(lastOneGLU == null){
                requestLastOne(1);
            }
        }else if (i == 2){
            ((RadioButton)segmented4.findViewById(R.id.button24)).toggle();
            if (subTreeListData_TC == null){
                requestTechnicalStandard_TC();
            }
            if(lastOneTC == null){
                requestLastOne(3);
            }
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Records currentConnStatus and repaints the pages for that status. notification_fail and any
     * other value only record the status through the default branch. Rescans, animation cancelling
     * and the grading text all branch on currentConnStatus, so the assignment has to come before
     * the repaint.
     */
    private void onTopStatusChange(BeanCheckConnStatus status) {
        currentConnStatus = status;
        switch (status) {
            case bluetooth_unopen: {//蓝牙未开启
                status_image_bluetooth_ua.setImageResource(R.drawable.icon_bluetooth_gray);
                status_image_connect1_ua.setImageResource(R.drawable.icon_connect_gray);
                status_image_device_ua.setImageResource(R.drawable.icon_connect_device_gray);
                status_image_connect2_ua.setImageResource(R.drawable.icon_connect_gray);
                status_image_sync_data_ua.setImageResource(R.drawable.icon_sync_data_gray);
                status_text_bluetooth_ua.setTextColor(ContextCompat.getColor(this, R.color.gray_lite));
                status_text_device_ua.setTextColor(ContextCompat.getColor(this, R.color.gray_lite));
                status_text_sync_data_ua.setTextColor(ContextCompat.getColor(this, R.color.gray_lite));

                status_image_bluetooth_glu.setImageResource(R.drawable.icon_bluetooth_gray);
                status_image_connect1_glu.setImageResource(R.drawable.icon_connect_gray);
                status_image_device_glu.setImageResource(R.drawable.icon_connect_device_gray);
                status_image_connect2_glu.setImageResource(R.drawable.icon_connect_gray);
                status_image_sync_data_glu.setImageResource(R.drawable.icon_sync_data_gray);
                status_text_bluetooth_glu.setTextColor(ContextCompat.getColor(this, R.color.gray_lite));
                status_text_device_glu.setTextColor(ContextCompat.getColor(this, R.color.gray_lite));
                status_text_sync_data_glu.setTextColor(ContextCompat.getColor(this, R.color.gray_lite));

                status_image_bluetooth_tc.setImageResource(R.drawable.icon_bluetooth_gray);
                status_image_connect1_tc.setImageResource(R.drawable.icon_connect_gray);
                status_image_device_tc.setImageResource(R.drawable.icon_connect_device_gray);
                status_image_connect2_tc.setImageResource(R.drawable.icon_connect_gray);
                status_image_sync_data_tc.setImageResource(R.drawable.icon_sync_data_gray);
                status_text_bluetooth_tc.setTextColor(ContextCompat.getColor(this, R.color.gray_lite));
                status_text_device_tc.setTextColor(ContextCompat.getColor(this, R.color.gray_lite));
                status_text_sync_data_tc.setTextColor(ContextCompat.getColor(this, R.color.gray_lite));

                // Progress 40 leaves a partly filled wave behind the prompt to turn Bluetooth on;
                // connected and sync_data_done raise it to 100.
                waveLoadingView_UA.setProgressValue(40);
                waveLoadingView_UA.setCenterTitle("请开启蓝牙");
                waveLoadingView_GLU.setProgressValue(40);
                waveLoadingView_GLU.setCenterTitle("请开启蓝牙");
                waveLoadingView_TC.setProgressValue(40);
                waveLoadingView_TC.setCenterTitle("请开启蓝牙");

                waveLoadingView_UA.startAnimation();
                waveLoadingView_GLU.startAnimation();
                waveLoadingView_TC.startAnimation();


            }
            break;
            // Only the Bluetooth icons light up; the link and device icons keep their last state
            // until connected or connect_fail repaints them.
            case bluetooth_open: {//蓝牙开启
                status_image_bluetooth_ua.setImageResource(R.drawable.icon_bluetooth_highlight);
                status_text_bluetooth_ua.setTextColor(ContextCompat.getColor(this, R.color.system_bg));

                status_image_bluetooth_glu.setImageResource(R.drawable.icon_bluetooth_highlight);
                status_text_bluetooth_glu.setTextColor(ContextCompat.getColor(this, R.color.system_bg));

                status_image_bluetooth_tc.setImageResource(R.drawable.icon_bluetooth_highlight);
                status_text_bluetooth_tc.setTextColor(ContextCompat.getColor(this, R.color.system_bg));

                waveLoadingView_UA.setCenterTitle("等待连接");
                waveLoadingView_GLU.setCenterTitle("等待连接");
                waveLoadingView_TC.setCenterTitle("等待连接");

                waveLoadingView_UA.startAnimation();
                waveLoadingView_GLU.startAnimation();
                waveLoadingView_TC.startAnimation();
            }
            break;
            case connected: {
                // 连接成功
                status_image_bluetooth_ua.setImageResource(R.drawable.icon_bluetooth_highlight);
                status_image_connect1_ua.setImageResource(R.drawable.icon_connect_highlight);
                status_image_device_ua.setImageResource(R.drawable.icon_connect_device_highlight);
                status_text_bluetooth_ua.setTextColor(ContextCompat.getColor(this, R.color.system_bg));
                status_text_device_ua.setTextColor(ContextCompat.getColor(this, R.color.system_bg));

                status_image_bluetooth_glu.setImageResource(R.drawable.icon_bluetooth_highlight);
                status_image_connect1_glu.setImageResource(R.drawable.icon_connect_highlight);
                status_image_device_glu.setImageResource(R.drawable.icon_connect_device_highlight);
                status_text_bluetooth_glu.setTextColor(ContextCompat.getColor(this, R.color.system_bg));
                status_text_device_glu.setTextColor(ContextCompat.getColor(this, R.color.system_bg));

                status_image_bluetooth_tc.setImageResource(R.drawable.icon_bluetooth_highlight);
                status_image_connect1_tc.setImageResource(R.drawable.icon_connect_highlight);
                status_image_device_tc.setImageResource(R.drawable.icon_connect_device_highlight);
                status_text_bluetooth_tc.setTextColor(ContextCompat.getColor(this, R.color.system_bg));
                status_text_device_tc.setTextColor(ContextCompat.getColor(this, R.color.system_bg));

                waveLoadingView_UA.setProgressValue(100);
                waveLoadingView_GLU.setProgressValue(100);
                waveLoadingView_TC.setProgressValue(100);
                waveLoadingView_UA.setCenterTitle("等待检测");
                waveLoadingView_GLU.setCenterTitle("等待检测");
                waveLoadingView_TC.setCenterTitle("等待检测");
                // Stops the animations 100 ms after the progress change so the waves come to rest
                // full. A Handler built with no arguments binds to the calling thread's looper, so
                // this state must be entered on a thread that has one.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        waveLoadingView_UA.cancelAnimation();
                        waveLoadingView_GLU.cancelAnimation();
                        waveLoadingView_TC.cancelAnimation();
                    }
                }, 100);
                // 已连接设备，停止扫描
                BleManager.getInstance().cancelScan();

            }
            break;
            // Shared by failed connects and by disconnects: greys everything after the Bluetooth
            // icon on all pages, then starts a new scan unless the screen is closing, which makes
            // reconnection automatic.
            case connect_fail:

                status_image_connect1_ua.setImageResource(R.drawable.icon_connect_gray);
                status_image_device_ua.setImageResource(R.drawable.icon_connect_device_gray);
                status_image_connect2_ua.setImageResource(R.drawable.icon_connect_gray);
                status_image_sync_data_ua.setImageResource(R.drawable.icon_sync_data_gray);
                status_text_device_ua.setTextColor(ContextCompat.getColor(this, R.color.gray_lite));
                status_text_sync_data_ua.setTextColor(ContextCompat.getColor(this, R.color.gray_lite));

                status_image_connect1_glu.setImageResource(R.drawable.icon_connect_gray);
                status_image_device_glu.setImageResource(R.drawable.icon_connect_device_gray);
                status_image_connect2_glu.setImageResource(R.drawable.icon_connect_gray);
                status_image_sync_data_glu.setImageResource(R.drawable.icon_sync_data_gray);
                status_text_device_glu.setTextColor(ContextCompat.getColor(this, R.color.gray_lite));
                status_text_sync_data_glu.setTextColor(ContextCompat.getColor(this, R.color.gray_lite));

                status_image_connect1_tc.setImageResource(R.drawable.icon_connect_gray);
                status_image_device_tc.setImageResource(R.drawable.icon_connect_device_gray);
                status_image_connect2_tc.setImageResource(R.drawable.icon_connect_gray);
                status_image_sync_data_tc.setImageResource(R.drawable.icon_sync_data_gray);
                status_text_device_tc.setTextColor(ContextCompat.getColor(this, R.color.gray_lite));
                status_text_sync_data_tc.setTextColor(ContextCompat.getColor(this, R.color.gray_lite));

                waveLoadingView_UA.setProgressValue(40);
                waveLoadingView_GLU.setProgressValue(40);
                waveLoadingView_TC.setProgressValue(40);
                waveLoadingView_UA.setCenterTitle("等待连接");
                waveLoadingView_GLU.setCenterTitle("等待连接");
                waveLoadingView_TC.setCenterTitle("等待连接");

                if (isBack == false) {
                    //开始扫描
                    setScanRule();
                    startScan();
                }
                break;
            // Lights the whole status chain only on the page of the kind just read (_type_ 2 uric
            // acid, 1 glucose, 3 cholesterol); the other pages keep their icons, while all three
            // waves go full.
            case sync_data_done: {
                // 同步数据完毕
                if (_type_ == 2) {
                    status_image_bluetooth_ua.setImageResource(R.drawable.icon_bluetooth_highlight);
                    status_image_connect1_ua.setImageResource(R.drawable.icon_connect_highlight);
                    status_image_device_ua.setImageResource(R.drawable.icon_connect_device_highlight);
                    status_image_connect2_ua.setImageResource(R.drawable.icon_connect_highlight);
                    status_image_sync_data_ua.setImageResource(R.drawable.icon_sync_data_highlight);

                    status_text_bluetooth_ua.setTextColor(ContextCompat.getColor(this, R.color.system_bg));
                    status_text_device_ua.setTextColor(ContextCompat.getColor(this, R.color.system_bg));
                    status_text_sync_data_ua.setTextColor(ContextCompat.getColor(this, R.color.system_bg));
                }

                else if (_type_ == 1) {
                    status_image_bluetooth_glu.setImageResource(R.drawable.icon_bluetooth_highlight);
                    status_image_connect1_glu.setImageResource(R.drawable.icon_connect_highlight);
                    status_image_device_glu.setImageResource(R.drawable.icon_connect_device_highlight);
                    status_image_connect2_glu.setImageResource(R.drawable.icon_connect_highlight);
                    status_image_sync_data_glu.setImageResource(R.drawable.icon_sync_data_highlight);

                    status_text_bluetooth_glu.setTextColor(ContextCompat.getColor(this, R.color.system_bg));
                    status_text_device_glu.setTextColor(ContextCompat.getColor(this, R.color.system_bg));
                    status_text_sync_data_glu.setTextColor(ContextCompat.getColor(this, R.color.system_bg));
                }

                else if (_type_ == 3) {
                    status_image_bluetooth_tc.setImageResource(R.drawable.icon_bluetooth_highlight);
                    status_image_connect1_tc.setImageResource(R.drawable.icon_connect_highlight);
                    status_image_device_tc.setImageResource(R.drawable.icon_connect_device_highlight);
                    status_image_connect2_tc.setImageResource(R.drawable.icon_connect_highlight);
                    status_image_sync_data_tc.setImageResource(R.drawable.icon_sync_data_highlight);

                    status_text_bluetooth_tc.setTextColor(ContextCompat.getColor(this, R.color.system_bg));
                    status_text_device_tc.setTextColor(ContextCompat.getColor(this, R.color.system_bg));
                    status_text_sync_data_tc.setTextColor(ContextCompat.getColor(this, R.color.system_bg));
                }

                waveLoadingView_UA.setProgressValue(100);
                waveLoadingView_GLU.setProgressValue(100);
                waveLoadingView_TC.setProgressValue(100);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        waveLoadingView_UA.cancelAnimation();
                        waveLoadingView_GLU.cancelAnimation();
                        waveLoadingView_TC.cancelAnimation();
                    }
                }, 100);


            }
            break;
            default:
                break;
        }
    }

    /**
     * Builds the screen, then starts Bluetooth. The pages must be inflated and the status and wave
     * views looked up before checkPermissions, because it calls onTopStatusChange and that writes
     * into those views. The receiver is registered after that first check, so the first status
     * comes from querying the adapter and later ones from broadcasts. Uric acid's last record and
     * all three standards are requested at once; the other pages' last records are fetched when
     * those pages are first shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bene_check);
        common_title_bar_btn_back = (ImageButton) findViewById(R.id.common_title_bar_btn_back);
        common_title_bar_btn_back.setOnClickListener(this);


        segmented4 = (SegmentedGroup) findViewById(R.id.segmented4);
        segmented4.setTintColor(Color.parseColor("#51615D"));
        segmented4.setBackgroundColor(Color.TRANSPARENT);
        // The uric acid tab starts checked, matching page 0, which the pager shows first.
        RadioButton first = (RadioButton) segmented4.findViewById(R.id.button22);
        first.toggle();
        first.setBackgroundColor(Color.TRANSPARENT);
        ((RadioButton)segmented4.findViewById(R.id.button23)).setBackgroundColor(Color.TRANSPARENT);
        ((RadioButton)segmented4.findViewById(R.id.button24)).setBackgroundColor(Color.TRANSPARENT);

        // Picks the page by the visible text of the checked button, so the labels 尿酸, 血糖 and 胆固醇
        // here must match the layout's button texts exactly; any other text leaves the page as it
        // is.
        segmented4.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                String optionText = ((RadioButton)findViewById(radioGroup.getCheckedRadioButtonId())).getText().toString();
                if (currentConnStatus == BeanCheckConnStatus.connected || currentConnStatus == BeanCheckConnStatus.sync_data_done){
                    waveLoadingView_UA.cancelAnimation();
                    waveLoadingView_GLU.cancelAnimation();
                    waveLoadingView_TC.cancelAnimation();

                }
                if(optionText.equalsIgnoreCase("尿酸")){
                    segmentedIndex = 0;
                    viewPager.setCurrentItem(0, true);
                    if (subTreeListData_UA == null){
                        requestTechnicalStandard_UA();
                    }
                    if(lastOneUA == null){
                        requestLastOne(2);
                    }
                }else if(optionText.equalsIgnoreCase("血糖")){
                    segmentedIndex = 1;
                    viewPager.setCurrentItem(1, true);
                    if (subTreeListData_GLU == null){
                        requestTechnicalStandard_GLU();
                    }
                    if(lastOneGLU == null){
                        requestLastOne(1);
                    }
                }else if(optionText.equalsIgnoreCase("胆固醇")){
                    segmentedIndex = 2;
                    viewPager.setCurrentItem(2, true);
                    if (subTreeListData_TC == null){
                        requestTechnicalStandard_TC();
                    }
                    if(lastOneTC == null){
                        requestLastOne(3);
                    }
                }
                // Posts an empty background message under this id after every tab change.
                sendEmptyBackgroundMessage(R.id.BodyFatHistoryActivity_historyRecordReport);

            }
        });

        // The three pages are inflated once and kept in viewContainter for the life of the screen,
        // so the view references taken below stay valid while the pager attaches and detaches
        // them.
        LayoutInflater lf = getLayoutInflater().from(this);
        View view1 = lf.inflate(R.layout.view_bene_check_f1, null);
        View view2 = lf.inflate(R.layout.view_bene_check_f2, null);
        View view3 = lf.inflate(R.layout.view_bene_check_f3, null);
        viewContainter = new ArrayList<View>();
        viewContainter.add(view1);
        viewContainter.add(view2);
        viewContainter.add(view3);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.addOnPageChangeListener(this);
        // Reuses the prebuilt views: instantiateItem attaches the view and returns it as the page
        // key, isViewFromObject compares by identity, and destroyItem only detaches it.
        viewPager.setAdapter(new PagerAdapter() {
            public int getCount() {
                return viewContainter.size();
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                container.removeView(viewContainter.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(viewContainter.get(position));
                return viewContainter.get(position);
            }
        });
        f1 = (ViewGroup) view1.findViewById(R.id.view_bene_check_f1_rlayout);
        f2 = (ViewGroup) view2.findViewById(R.id.view_bene_check_f2_rlayout);
        f3 = (ViewGroup) view3.findViewById(R.id.view_bene_check_f3_rlayout);
        // Lookups go through each page's own view, because the pages only join the activity's
        // hierarchy when the pager attaches them.
        waveLoadingView_UA = (WaveLoadingView) f1.findViewById(R.id.waveLoadingViewUA);
        waveLoadingView_GLU = (WaveLoadingView) f2.findViewById(R.id.waveLoadingViewGLU);
        waveLoadingView_TC = (WaveLoadingView) f3.findViewById(R.id.waveLoadingViewTC);


        btn_operating_guidelines1 = (Button) view1.findViewById(R.id.btn_operating_guidelines1);
        btn_operating_guidelines2 = (Button) view2.findViewById(R.id.btn_operating_guidelines2);
        btn_operating_guidelines3 = (Button) view3.findViewById(R.id.btn_operating_guidelines3);
        btn_operating_guidelines1.setOnClickListener(this);
        btn_operating_guidelines2.setOnClickListener(this);
        btn_operating_guidelines3.setOnClickListener(this);
        tv_measure_time_ua = (TextView) view1.findViewById(R.id.tv_measure_time_ua);
        tv_measure_time_glu = (TextView) view2.findViewById(R.id.tv_measure_time_glu);
        tv_measure_time_tc = (TextView) view3.findViewById(R.id.tv_measure_time_tc);

        tv_ua_value = (TextView) view1.findViewById(R.id.tv_ua_value);
        tv_glu_value = (TextView) view2.findViewById(R.id.tv_glu_value);
        tv_tc_value = (TextView) view3.findViewById(R.id.tv_tc_value);
        // These radios on the uric acid page pick the reference row in executeResult and the
        // measureSex value sent by requestDataSubmit.
        radioButton1= (RadioButton)view1.findViewById(R.id.radioButton1);
        radioButton2= (RadioButton)view1.findViewById(R.id.radioButton2);
        radioButton3= (RadioButton)view1.findViewById(R.id.radioButton3);
        // Default radio from the profile: an age from 1 to 12 picks radioButton3; otherwise gender
        // "0" picks radioButton2 and any other gender value picks radioButton1. Example: age 8
        // gives radioButton3, and age 30 with gender "1" gives radioButton1.
        int ageInyears = DateUtil.getAge(DateUtil.parseStringToDate(UserManager.getUserInfo().getBirthday(), "yyyy-MM-dd"));
        if (ageInyears <= 12 && ageInyears > 0){//12岁及以下表示儿童
            radioButton3.setChecked(true);

        }else{
            String userSex = UserManager.getUserInfo().getGender();
            if (userSex.equals("0")){
                radioButton2.setChecked(true);
            }else if (userSex.equals("1")){
                radioButton1.setChecked(true);
            }else{
                radioButton1.setChecked(true);
            }
        }


        btn_manual_entry1 = (Button) view1.findViewById(R.id.btn_manual_entry1);
        btn_manual_entry2 = (Button) view2.findViewById(R.id.btn_manual_entry2);
        btn_manual_entry3 = (Button) view3.findViewById(R.id.btn_manual_entry3);
        btn_manual_entry1.setOnClickListener(this);
        btn_manual_entry2.setOnClickListener(this);
        btn_manual_entry3.setOnClickListener(this);


        btn_f1_history = (Button) view1.findViewById(R.id.btn_f1_history);
        btn_f2_history = (Button) view2.findViewById(R.id.btn_f2_history);
        btn_f3_history = (Button) view3.findViewById(R.id.btn_f3_history);
        btn_f1_history.setOnClickListener(this);
        btn_f2_history.setOnClickListener(this);
        btn_f3_history.setOnClickListener(this);

        // Every page uses the same status ids, so each lookup goes through that page's view to get
        // that page's instance.
        status_image_bluetooth_ua = (ImageView) view1.findViewById(R.id.status_image_bluetooth);
        status_image_connect1_ua = (ImageView) view1.findViewById(R.id.status_image_connect1);
        status_image_device_ua = (ImageView) view1.findViewById(R.id.status_image_device);
        status_image_connect2_ua = (ImageView) view1.findViewById(R.id.status_image_connect2);
        status_image_sync_data_ua = (ImageView) view1.findViewById(R.id.status_image_sync_data);
        status_text_bluetooth_ua = (TextView) view1.findViewById(R.id.status_text_bluetooth);
        status_text_device_ua = (TextView) view1.findViewById(R.id.status_text_device);
        status_text_sync_data_ua = (TextView) view1.findViewById(R.id.status_text_sync_data);

        status_image_bluetooth_glu = (ImageView) view2.findViewById(R.id.status_image_bluetooth);
        status_image_connect1_glu = (ImageView) view2.findViewById(R.id.status_image_connect1);
        status_image_device_glu = (ImageView) view2.findViewById(R.id.status_image_device);
        status_image_connect2_glu = (ImageView) view2.findViewById(R.id.status_image_connect2);
        status_image_sync_data_glu = (ImageView) view2.findViewById(R.id.status_image_sync_data);
        status_text_bluetooth_glu = (TextView) view2.findViewById(R.id.status_text_bluetooth);
        status_text_device_glu = (TextView) view2.findViewById(R.id.status_text_device);
        status_text_sync_data_glu = (TextView) view2.findViewById(R.id.status_text_sync_data);

        status_image_bluetooth_tc = (ImageView) view3.findViewById(R.id.status_image_bluetooth);
        status_image_connect1_tc = (ImageView) view3.findViewById(R.id.status_image_connect1);
        status_image_device_tc = (ImageView) view3.findViewById(R.id.status_image_device);
        status_image_connect2_tc = (ImageView) view3.findViewById(R.id.status_image_connect2);
        status_image_sync_data_tc = (ImageView) view3.findViewById(R.id.status_image_sync_data);
        status_text_bluetooth_tc = (TextView) view3.findViewById(R.id.status_text_bluetooth);
        status_text_device_tc = (TextView) view3.findViewById(R.id.status_text_device);
        status_text_sync_data_tc = (TextView) view3.findViewById(R.id.status_text_sync_data);

        mRingMenuWidget = (RingMenuWidget) f2.findViewById(R.id.ring_menu);

        // Sets measurePhase first, so the phase also holds for later readings. If a glucose value
        // is waiting (tempGLUValue > 0), it grades that value for the new phase, stores the text
        // in lastOneGLU and tempMeasureDesc, repaints and submits. Item to phase: 餐前 2, 餐后 3, 睡前
        // 4, 空腹 1.
        mMenu1 = new RingMenuItem("餐前");
        mMenu1.setOnMenuItemPressed(new RingMenuItem.RingMenuItemClickListener() {
            @Override
            public void execute() {
                measurePhase = 2;
                // A value only waits after a glucose reading arrived with phase 0, and that
                // reading path creates lastOneGLU before parking the value, so lastOneGLU is set
                // when this branch runs.
                if(tempGLUValue > 0){
                    String afterGLUDesc = executeResult(_type_, tempGLUValue, measurePhase);
                    tempMeasureDesc = afterGLUDesc;
                    try {
                        lastOneGLU.put("measureDesc", afterGLUDesc);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sendEmptyUiMessage(R.id.BeanCheckActivity_has_data);
                    // Submits with the tempMeasureDesc just set; a successful save resets
                    // tempGLUValue to 0, so a later tap on the menu does not submit the same value
                    // again.
                    requestDataSubmit(1, tempGLUValue);
                }
            }
        });

        // Same flow as the item above, with phase 3.
        mMenu2 = new RingMenuItem("餐后");
        mMenu2.setOnMenuItemPressed(new RingMenuItem.RingMenuItemClickListener() {
            @Override
            public void execute() {
                measurePhase = 3;
                if(tempGLUValue > 0){
                    String afterGLUDesc = executeResult(_type_, tempGLUValue, measurePhase);
                    tempMeasureDesc = afterGLUDesc;
                    try {
                        lastOneGLU.put("measureDesc", afterGLUDesc);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sendEmptyUiMessage(R.id.BeanCheckActivity_has_data);
                    requestDataSubmit(1, tempGLUValue);
                }
            }
        });

        // Same flow, with phase 4.
        mMenu3 = new RingMenuItem("睡前");
        mMenu3.setOnMenuItemPressed(new RingMenuItem.RingMenuItemClickListener() {
            @Override
            public void execute() {
                measurePhase = 4;
                if(tempGLUValue > 0){
                    String afterGLUDesc = executeResult(_type_, tempGLUValue, measurePhase);

                    tempMeasureDesc = afterGLUDesc;
                    try {
                        lastOneGLU.put("measureDesc", afterGLUDesc);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sendEmptyUiMessage(R.id.BeanCheckActivity_has_data);
                    requestDataSubmit(1, tempGLUValue);
                }
            }
        });

        // Same flow, with phase 1.
        mMenu4 = new RingMenuItem("空腹");
        mMenu4.setOnMenuItemPressed(new RingMenuItem.RingMenuItemClickListener() {
            @Override
            public void execute() {
                measurePhase = 1;
                if(tempGLUValue > 0){
                    String afterGLUDesc = executeResult(_type_, tempGLUValue, measurePhase);
                    tempMeasureDesc = afterGLUDesc;
                    try {
                        lastOneGLU.put("measureDesc", afterGLUDesc);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sendEmptyUiMessage(R.id.BeanCheckActivity_has_data);
                    requestDataSubmit(1, tempGLUValue);
                }
            }
        });

        // Ring geometry: inner and outer radii 85 and 115, with the centre at (115, 115) in the
        // widget's own units.
        mRingMenuWidget.setRingRadius(85, 115);
        mRingMenuWidget.setBorderWidth(1);
        mRingMenuWidget.setTextSize(13);
        mRingMenuWidget.setBorderColor(Color.parseColor("#33CCCCCC"), 255);
        mRingMenuWidget.setDefaultColor(Color.WHITE, 255);
        mRingMenuWidget.setSelectedColor(Color.parseColor("#FBBB81"), 255);
        mRingMenuWidget.setTextColor(Color.GRAY, 255);
        mRingMenuWidget.setCenterLocation(115, 115);

        mRingMenuWidget.addMenuItems(new ArrayList<RingMenuItem>() {
            {
                add(mMenu1);
                add(mMenu2);
                add(mMenu3);
                add(mMenu4);
            }
        });


        // 蓝牙搜索
        BleManager.getInstance().init(getApplication());
        // One reconnect attempt after 5000 ms, a 20000 ms connect timeout and a 15000 ms timeout
        // for GATT operations.
        BleManager.getInstance()
                .enableLog(true)
                .setReConnectCount(1, 5000)
                .setConnectOverTime(20000)
                .setOperateTimeout(15000);

        // Sets the first status from the adapter and starts scanning at once if Bluetooth is
        // already on.
        checkPermissions();//蓝牙已开启时直接开始扫描

        // When the adapter turns on, a scan starts unless the device is already connected,
        // notifications failed or the screen is closing; when it turns off, all pages go grey. The
        // turning-on and turning-off states are ignored.
        mBluetoothStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra defaults to 0, which matches no case and so does nothing.
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                switch (blueState) {
                    case BluetoothAdapter.STATE_TURNING_ON:
                        break;
                    case BluetoothAdapter.STATE_ON: {
                        if (currentConnStatus != BeanCheckConnStatus.connected && currentConnStatus != BeanCheckConnStatus.notification_fail) {
                            if (isBack == false) {
                                onTopStatusChange(BeanCheckConnStatus.bluetooth_open);
                                //开始扫描
                                setScanRule();
                                startScan();
                            }

                        }
                    }
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        break;
                    case BluetoothAdapter.STATE_OFF: {
                        onTopStatusChange(BeanCheckConnStatus.bluetooth_unopen);
                    }
                        break;
                }
            }
        };
        registerReceiver(mBluetoothStateReceiver, new IntentFilter(
                BluetoothAdapter.ACTION_STATE_CHANGED));

        //最近一次尿酸 默认
        requestLastOne(2);

        // All three standards are requested up front, so a reading of any kind can be graded even
        // if its page was never opened.
        requestTechnicalStandard_UA();
        requestTechnicalStandard_GLU();
        requestTechnicalStandard_TC();
    }

    /**
     * isBack is set before the teardown so late scan or disconnect callbacks do not start a new
     * scan. Notifications are stopped only when both a device and a characteristic were found;
     * after that every connection is dropped and the BLE manager is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isBack = true;
        unregisterReceiver(mBluetoothStateReceiver);
        if (ble_device != null && characteristic != null) {
            BleManager.getInstance().stopNotify(
                    ble_device,
                    characteristic.getService().getUuid().toString(),
                    characteristic.getUuid().toString());
        }
        BleManager.getInstance().disconnectAllDevice();
        BleManager.getInstance().destroy();
    }

    /**
     * Fetches the uric acid reference rows: the decision tree for root code
     * three_in_one_uric_acid, keeping data.decTree.subTreeList. onParseType throws JSONException
     * if any of those keys is missing, and the field is written only in onSuccess.
     */
    private void requestTechnicalStandard_UA() {
        HashMap<String, Object> params = new HashMap<>();
        // 技术标准
        params.put("interfacename", "4.2.1.ih.decTreeDesc");
        params.put("access_token", UserManager.getToken());
        params.put("rootFieldCode", "three_in_one_uric_acid");
        HttpUtils.PostJson(UrlManager.API_HOME_BUSAPI_ROUTING, params, new HttpUtils.CommonCallBack<JSONArray>(this, false, "请稍后...") {
            @Override
            public void onSuccess(JSONArray data, ResponseParam<JSONArray> responseParam) {
                subTreeListData_UA = data;

            }

            @Override
            public ResponseParam<JSONArray> onParseType(String s) throws Exception {
                JSONObject obj = new JSONObject(s);
                ResponseParam<JSONArray> responseParam = new ResponseParam<>();

                responseParam.setStatuscode(obj.getString("statuscode"));
                responseParam.setStatusmsg(obj.getString("statusmsg"));
                JSONArray subTreeList = obj.getJSONObject("data").getJSONObject("decTree").getJSONArray("subTreeList");
                responseParam.setData(subTreeList);

                return responseParam;
            }
        });
    }

    /**
     * Same request for the glucose tree; executeResult picks its rows by phase label.
     */
    private void requestTechnicalStandard_GLU() {
        HashMap<String, Object> params = new HashMap<>();
        // 技术标准
        params.put("interfacename", "4.2.1.ih.decTreeDesc");
        params.put("access_token", UserManager.getToken());
        params.put("rootFieldCode", "three_in_one_blood_sugar");
        HttpUtils.PostJson(UrlManager.API_HOME_BUSAPI_ROUTING, params, new HttpUtils.CommonCallBack<JSONArray>(this, false, "请稍后...") {
            @Override
            public void onSuccess(JSONArray data, ResponseParam<JSONArray> responseParam) {
                subTreeListData_GLU = data;

            }

            @Override
            public ResponseParam<JSONArray> onParseType(String s) throws Exception {
                JSONObject obj = new JSONObject(s);
                ResponseParam<JSONArray> responseParam = new ResponseParam<>();

                responseParam.setStatuscode(obj.getString("statuscode"));
                responseParam.setStatusmsg(obj.getString("statusmsg"));
                JSONArray subTreeList = obj.getJSONObject("data").getJSONObject("decTree").getJSONArray("subTreeList");
                responseParam.setData(subTreeList);

                return responseParam;
            }
        });
    }

    /**
     * Same request for the cholesterol tree; executeResult uses only its 胆固醇正常值 row.
     */
    private void requestTechnicalStandard_TC() {
        HashMap<String, Object> params = new HashMap<>();
        // 技术标准
        params.put("interfacename", "4.2.1.ih.decTreeDesc");
        params.put("access_token", UserManager.getToken());
        params.put("rootFieldCode", "three_in_one_cholesterol");
        HttpUtils.PostJson(UrlManager.API_HOME_BUSAPI_ROUTING, params, new HttpUtils.CommonCallBack<JSONArray>(this, false, "请稍后...") {
            @Override
            public void onSuccess(JSONArray data, ResponseParam<JSONArray> responseParam) {
                subTreeListData_TC = data;

            }

            @Override
            public ResponseParam<JSONArray> onParseType(String s) throws Exception {
                JSONObject obj = new JSONObject(s);
                ResponseParam<JSONArray> responseParam = new ResponseParam<>();

                responseParam.setStatuscode(obj.getString("statuscode"));
                responseParam.setStatusmsg(obj.getString("statusmsg"));
                JSONArray subTreeList = obj.getJSONObject("data").getJSONObject("decTree").getJSONArray("subTreeList");
                responseParam.setData(subTreeList);

                return responseParam;
            }
        });
    }


    //measureType：测量类型，1.血糖、2.血尿酸、3.胆固醇
    private void requestLastOne(final int measureType) {
        // Fetches the record list for one kind and keeps element 0 of datas.content as that kind's
        // last record, then repaints. With an empty content array, no data is set on the response.
        // measureType is final so the callback can route the result: 2 to lastOneUA, 1 to
        // lastOneGLU, 3 to lastOneTC.
        HashMap<String, Object> params = new HashMap<>();
        params.put("interfacename", "4.2.1.ih.tio.listRecordByPage");//三合一历史记录
        params.put("access_token", UserManager.getToken());
        params.put("measureType", measureType);//测量类型，1.血糖、2.血尿酸、3.胆固醇
        HttpUtils.PostJson(UrlManager.API_HOME_BUSAPI_ROUTING, params, new HttpUtils.CommonCallBack<JSONObject>(this, false, "请稍后...") {
            @Override
            public void onSuccess(JSONObject data, ResponseParam<JSONObject> responseParam) {
                if(measureType == 2){
                    lastOneUA = data;
                } else if(measureType == 1){
                    lastOneGLU = data;
                } else if(measureType == 3){
                    lastOneTC = data;
                }
                // Repaints every page, not only this kind, because handleUiMessage draws all
                // non-null records together.
                sendEmptyUiMessage(R.id.BeanCheckActivity_has_data);
            }

            @Override
            public ResponseParam<JSONObject> onParseType(String s) throws Exception {
                JSONObject obj = new JSONObject(s);
                ResponseParam responseParam = new ResponseParam<>();

                responseParam.setStatuscode(obj.getString("statuscode"));
                responseParam.setStatusmsg(obj.getString("statusmsg"));

                JSONArray datas = obj.getJSONObject("datas").getJSONArray("content");
                // Element 0 is taken as the latest record, so this relies on the order the server
                // returns.
                if(datas.length() > 0){
                    responseParam.setData(datas.get(0));
                }
                return responseParam;
            }
        });
    }


    // 根据技术标准判断测量值：偏高、偏低或正常
    private String  executeResult(int type, float value, int phase){
        // Grades a value against the cached reference rows for its kind and returns 偏高, 偏低 or 正常,
        // or an empty string when no row applies. Each row's values text is cut at fixed character
        // positions rather than parsed, so the server text must keep that layout. Rows are scanned
        // in order, and a later match overwrites an earlier one. Any exception, including a
        // standard that has not loaded yet or a slice that does not parse, is caught and returns
        // an empty string.
        String typeDesc= "";
        try {

            // For uric acid the row follows the radios: radioButton1 uses 女性正常值, radioButton2
            // 男性正常值, radioButton3 儿童正常值. Bounds are multiplied by 1000 to match the value's scale.
            if(type == 2 ){//血尿酸

                for(int i = 0; i < subTreeListData_UA.length(); i++){
                    JSONObject obj = (JSONObject)subTreeListData_UA.get(i);
                    String typeName = obj.getString("label");
                    String requestValue = obj.getString("values");
                    if(typeName.equals("女性正常值")){
                        if(radioButton1.isChecked()){
                            // The upper bound is the last four characters and the lower bound is
                            // characters 2 to 5. For a hypothetical "ab0.15-0.42", low "0.15"
                            // becomes 150 and high "0.42" becomes 420; a reading of 475 grades 偏高
                            // and 300 grades 正常.
                            String requestValue_high = requestValue.substring(requestValue.length()-4);
                            String requestValue_rubbish = requestValue.substring(2);
                            String requestValue_low = requestValue.substring(2,6);
                            if(value > Float.parseFloat(requestValue_high)* 1000){
                                typeDesc = "偏高";
                            }else if(value < Float.parseFloat(requestValue_low)* 1000){
                                typeDesc = "偏低";
                            }else{
                                typeDesc = "正常";
                            }
                        }

                    }else if(typeName.equals("男性正常值")){
                        if(radioButton2.isChecked()){
                            String requestValue_high = requestValue.substring(requestValue.length()-4);
                            String requestValue_rubbish = requestValue.substring(2);
                            // The male row takes only three characters for its lower bound,
                            // indexes 2 to 4.
                            String requestValue_low = requestValue.substring(2,5);
                            if(value > Float.parseFloat(requestValue_high)* 1000){
                                typeDesc = "偏高";
                            }else if(value < Float.parseFloat(requestValue_low)* 1000){
                                typeDesc = "偏低";
                            }else{
                                typeDesc = "正常";
                            }
                        }

                    }else if(typeName.equals("儿童正常值")){
                        if(radioButton3.isChecked()){
                            String requestValue_high = requestValue.substring(requestValue.length()-4);
                            String requestValue_rubbish = requestValue.substring(2);
                            String requestValue_low = requestValue.substring(2,6);
                            if(value > Float.parseFloat(requestValue_high)* 1000){
                                typeDesc = "偏高";
                            }else if(value < Float.parseFloat(requestValue_low)* 1000){
                                typeDesc = "偏低";
                            }else{
                                typeDesc = "正常";
                            }
                        }

                    }

                }


            }else if(type == 1){//血糖
                for(int i = 0; i < subTreeListData_GLU.length(); i++){
                    JSONObject obj = (JSONObject)subTreeListData_GLU.get(i);
                    String typeName = obj.getString("label");
                    String requestValue = obj.getString("values");
                    // Each glucose label applies to one phase only and is skipped otherwise, so
                    // with phase 0 no row matches and the result is empty. Glucose bounds are
                    // compared unscaled.
                    if(typeName.equals("空腹正常值")){
                        if(phase != 1){
                            continue;
                        }
                        // The upper bound is the last three characters and the lower bound is
                        // characters 2 to 4. For a hypothetical "ab3.9-6.1", low is 3.9 and high
                        // 6.1, so 5.0 grades 正常, 7.2 偏高 and 3.5 偏低.
                        String requestValue_high = requestValue.substring(requestValue.length()-3);
                        String requestValue_rubbish = requestValue.substring(2);
                        String requestValue_low = requestValue.substring(2,5);
                        if(value > Float.parseFloat(requestValue_high)){
                            typeDesc = "偏高";
                        }else if(value < Float.parseFloat(requestValue_low)){
                            typeDesc = "偏低";
                        }else{
                            typeDesc = "正常";
                        }

                    }else if(typeName.equals("餐前正常值")){
                        if(phase != 2){
                            continue;
                        }
                        // Before a meal only an upper limit is checked, taken from the last three
                        // characters, and a value equal to it already counts as 偏高.
                        String requestValue_low = requestValue.substring(requestValue.length()-3);//餐前只判断上限：偏高或正常
                        if(value >= Float.parseFloat(requestValue_low)){
                            typeDesc = "偏高";
                        }else{
                            typeDesc = "正常";
                        }

                    }else if(typeName.equals("餐后正常值")){
                        if(phase != 3){
                            continue;
                        }
                        // After a meal the same upper-limit-only rule applies, with equality
                        // counting as 偏高.
                        String requestValue_low = requestValue.substring(requestValue.length()-3);//餐后只判断上限：偏高或正常
                        if(value >= Float.parseFloat(requestValue_low)){
                            typeDesc = "偏高";
                        }else{
                            typeDesc = "正常";
                        }

                    }else if(typeName.equals("睡前正常值")){
                        if(phase != 4){
                            continue;
                        }
                        // Bedtime uses the same two-bound slicing as fasting.
                        String requestValue_high = requestValue.substring(requestValue.length()-3);
                        String requestValue_rubbish = requestValue.substring(2);
                        String requestValue_low = requestValue.substring(2,5);
                        if(value > Float.parseFloat(requestValue_high)){
                            typeDesc = "偏高";
                        }else if(value < Float.parseFloat(requestValue_low)){
                            typeDesc = "偏低";
                        }else{
                            typeDesc = "正常";
                        }
                    }
                }

            }else if(type == 3){
                for(int i = 0; i < subTreeListData_TC.length(); i++){
                    JSONObject obj = (JSONObject)subTreeListData_TC.get(i);
                    String typeName = obj.getString("label");
                    String requestValue = obj.getString("values");
                    // Cholesterol has one upper limit from the last three characters. With a
                    // hypothetical limit "5.2", 4.9 grades 正常 and 5.2 grades 偏高.
                    if(typeName.equals("胆固醇正常值")){
                        String requestValue_low = requestValue.substring(requestValue.length()-3);//胆固醇只判断上限：偏高或正常
                        if(value >= Float.parseFloat(requestValue_low)){
                            typeDesc = "偏高";
                        }else{
                            typeDesc = "正常";
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        return typeDesc;
    }

    /**
     * Grading text for the next submission; set whenever a reading or a menu choice is graded, and
     * sent as measureDesc.
     */
    private String tempMeasureDesc = "";
    /**
     * Saves one measurement stamped with the phone's current date (yyyy-MM-dd) and time (HH:mm).
     * Uric acid adds measureSex from the radios: radioButton1 gives 1, radioButton2 gives 0,
     * radioButton3 gives 2, none checked gives 1. Glucose adds measurePhase, cholesterol adds only
     * its type. The value is sent as text; for example 4.9f becomes "4.9".
     */
    private void requestDataSubmit(int type, Float value){//type 1:血糖 2：血尿酸 3：胆固醇
        HashMap<String, Object> params = new HashMap<>();
        params.put("interfacename", "4.2.1.ih.tio.save");
        Date   currentTime = new Date();
        SimpleDateFormat formatter_yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat formatter_HHmm = new SimpleDateFormat("HH:mm");
        String measureDate = formatter_yyyyMMdd.format(currentTime);
        String measureTime = formatter_HHmm.format(currentTime);
        params.put("measureDate", measureDate);//	Y	String		测量日期（yyyy-MM-dd）
        params.put("measureTime", measureTime);// Y	String		测量时间（HH:mm）
        if(type == 2){
            if(radioButton1.isChecked()){
                params.put("measureSex", 1);
            }else if(radioButton2.isChecked()){
                params.put("measureSex", 0);
            }else if(radioButton3.isChecked()){
                params.put("measureSex", 2);
            }else{
                params.put("measureSex", 1);
            }


            params.put("measureType", 2);
        }else if(type == 1){
            // Without a phase nothing is sent: the value is parked, and the ring menu calls back
            // here once a phase is chosen.
            if(measurePhase == 0){
                ToastUtil.showMessage("请选择测量时段");
                tempGLUValue = value;
                return;
            }
            params.put("measureType", 1);
            params.put("measurePhase", measurePhase);
        } else if(type == 3){
            params.put("measureType", 3);
        }

        params.put("measureValue", value+"");
        params.put("measureDesc", tempMeasureDesc);

        // onSuccess only flags the application so its device list's last record is refreshed; the
        // user-facing result is shown from onParseType.
        HttpUtils.PostJson(UrlManager.API_HOME_BUSAPI_ROUTING, params, new HttpUtils.CommonCallBack<JSONArray>(this, false, "请稍后...") {
            @Override
            public void onSuccess(JSONArray data, ResponseParam<JSONArray> responseParam) {
                VallaLixApplication.getInstance().health_device_list_last_record_need_refresh = true;

            }

            @Override
            public ResponseParam<JSONArray> onParseType(String s) throws Exception {
                JSONObject obj = new JSONObject(s);

                // Success means statuscode "0000": it shows a toast and, for glucose, clears the
                // parked value. Any other code shows the server's statusmsg.
                if(obj.getString("statuscode").equals("0000")){
                    ToastUtil.showMessage("提交成功");
                    if(type == 1){
                        if (tempGLUValue > 0){
                            tempGLUValue = 0;
                        }
                    }
                }else{
                    ToastUtil.showMessage(obj.getString("statusmsg"));
                }

                return null;
            }
        });
    }


    /**
     * All three guide buttons open the same web article. History buttons pass the page kind as
     * "ua", "glu" or "tc". Manual entry passes the same kind but waits for a result under
     * ACT_DATA_SUBMIT_SUCCESS, so that page's last record can be refetched.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {

            case R.id.btn_operating_guidelines1:
            case R.id.btn_operating_guidelines2:
            case R.id.btn_operating_guidelines3:
                startActivity(ActivityWebKiti.newIntent("",UrlManager.V4_1_3_SHARE_URL_WX_ARTICLE_VIEWBYID + "xuetangyi_guide"));// 操作指南
                break;


            case R.id.btn_f1_history://历史记录
                intent = new Intent(this, UaGluTcHistoryActivity.class);
                intent.putExtra("type", "ua");
                startActivity(intent);

                break;
            case R.id.btn_f2_history://历史记录
                intent = new Intent(this, UaGluTcHistoryActivity.class);
                intent.putExtra("type", "glu");
                startActivity(intent);

                break;
            case R.id.btn_f3_history://历史记录
                intent = new Intent(this, UaGluTcHistoryActivity.class);
                intent.putExtra("type", "tc");
                startActivity(intent);

                break;

            case R.id.btn_manual_entry1:
                intent = new Intent(this, UaGluTcEntryActivity.class);
                intent.putExtra("type", "ua");
                startActivityForResult(intent, ACT_DATA_SUBMIT_SUCCESS);

                break;
            case R.id.btn_manual_entry2:
                intent = new Intent(this, UaGluTcEntryActivity.class);
                intent.putExtra("type", "glu");
                startActivityForResult(intent, ACT_DATA_SUBMIT_SUCCESS);

                break;
            case R.id.btn_manual_entry3:
                intent = new Intent(this, UaGluTcEntryActivity.class);
                intent.putExtra("type", "tc");
                startActivityForResult(intent, ACT_DATA_SUBMIT_SUCCESS);

                break;

            case R.id.common_title_bar_btn_back:
                finish();
                break;

        }
    }


    /**
     * Counts notifications since the last subscribe result. Only the first is decoded, so one
     * measurement is handled once; later ones are ignored until notify succeeds or fails again and
     * the count goes back to 0.
     */
    int notifityCount = 0;//保证一次测量的通知只处理一次
    /**
     * True between a successful connect and the next disconnect.
     */
    private boolean isConn = false;
    /**
     * Connects to a scanned device; everything after that comes from the callbacks below. Success,
     * failure, disconnect and notify failure each go through onTopStatusChange, and failure and
     * disconnect can start a new scan.
     */
    private void connect(final BleDevice bleDevice) {

       BleManager.getInstance().connect(bleDevice, new BleGattCallback() {


            @Override
            public void onStartConnect() {

            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                // The failure is shown, then connect_fail greys the pages and scans again unless
                // the screen is closing.
                Toast.makeText(BeneCheckActivity.this, "连接失败", Toast.LENGTH_LONG).show();
                onTopStatusChange(BeanCheckConnStatus.connect_fail);//连接失败、断开连接 都是同一个状态

            }

            @Override
            public void onConnectSuccess(final BleDevice bleDevice, BluetoothGatt gatt, int status) {

                isConn = true;
                // Kept for the stopNotify call in onDestroy and for the key comparison in
                // disConnected.
                ble_device = bleDevice;
                onTopStatusChange(BeanCheckConnStatus.connected);
                // Registers this activity so a disconnect not started by this side reaches
                // disConnected through ObserverManager.
                ObserverManager.getInstance().addObserver(BeneCheckActivity.this);

                // Takes the first service whose UUID text starts with 00001000 and, inside it,
                // each characteristic whose UUID text starts with 00001002. The labelled break
                // leaves after that first service whether or not a matching characteristic was
                // found. characteristic is stored before the notify check, so onDestroy can stop
                // notifications on it.
                loop:
                for (int i = 0; i < gatt.getServices().size(); i++) {
                    BluetoothGattService gattService = gatt.getServices().get(i);
                    if (!gattService.getUuid().toString().startsWith("00001000")) {
                        continue;
                    }
                    bluetoothGattService = gattService;
                    for (int j = 0; j < gattService.getCharacteristics().size(); j++) {
                        BluetoothGattCharacteristic bluetoothGattCharacteristic = gattService.getCharacteristics().get(j);
                        if (!bluetoothGattCharacteristic.getUuid().toString().startsWith("00001002")) {
                            continue;
                        }
                        characteristic = bluetoothGattCharacteristic;

                        int charaProp = bluetoothGattCharacteristic.getProperties();
                        // Subscribes only if the characteristic supports notify; without it no
                        // reading arrives and the status stays connected.
                        if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                            BleManager.getInstance().notify(
                                    bleDevice,
                                    characteristic.getService().getUuid().toString(),
                                    characteristic.getUuid().toString(),
                                    new BleNotifyCallback() {

                                        @Override
                                        public void onNotifySuccess() {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {

                                                    // A fresh subscription, so the next notification is
                                                    // treated as a new measurement.
                                                    notifityCount = 0;
                                                }
                                            });
                                        }

                                        @Override
                                        public void onNotifyFailure(final BleException exception) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {

                                                    notifityCount = 0;
                                                    // notification_fail stops the rescans in the
                                                    // receiver and in onScanFinished; both dialog
                                                    // buttons only dismiss the dialog.
                                                    onTopStatusChange(BeanCheckConnStatus.notification_fail);
                                                    new AlertDialog.Builder(BeneCheckActivity.this)
                                                            .setTitle("获取测量数据失败")
                                                            .setMessage("蓝牙通知失败，无法获取数据，异常信息：" + exception.toString())
                                                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {

                                                                }
                                                            })
                                                            .setNegativeButton("取消", null)
                                                            .create()
                                                            .show();

                                                }
                                            });


                                        }

                                        @Override
                                        public void onCharacteristicChanged(byte[] data) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The packet is read from the stored characteristic
                                                    // and formatted as hex text with spaces, which the
                                                    // split below depends on.
                                                    String hexString = HexUtil.formatHexString(characteristic.getValue(), true);

                                                    //解析厂家下位机指令的协议
                                                    LogUtil.e(TAG, "收到订阅通知内容：" + hexString);

                                                    // An empty result or the text "null" ends handling
                                                    // before the counter, so it does not use up the
                                                    // single decode.
                                                    if (hexString == null || "null".equalsIgnoreCase(hexString)) {
                                                        return;
                                                    }

                                                    // Only the first notification since subscribing is
                                                    // decoded; three notifications give counts 1, 2 and
                                                    // 3, and only count 1 passes.
                                                    notifityCount = notifityCount + 1;
                                                    if (notifityCount == 1) {
                                                        String[] hxs = hexString.split(" ");

                                                        // At least 18 tokens are needed, since index 4 holds
                                                        // the kind and index 17 the value. A shorter first
                                                        // packet is counted but not decoded, so it still
                                                        // uses up the single decode.
                                                        if (hxs.length > 17) {//防止下标越界

                                                            Date currentTime = new Date();
                                                            SimpleDateFormat formatter_yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd");
                                                            SimpleDateFormat formatter_HHmm = new SimpleDateFormat("HH:mm");
                                                            String currentDate = formatter_yyyyMMdd.format(currentTime);
                                                            String currentHHmm = formatter_HHmm.format(currentTime);

                                                            // Token 4 picks the kind (0x41 glucose, 0x51 uric
                                                            // acid, 0x61 cholesterol) and token 17 is a one-byte
                                                            // value. For any other kind, saveValue stays 0 and
                                                            // _type_ keeps its last value, while the status
                                                            // change, submit and repaint below still run.
                                                            int measureKind = Integer.parseInt(hxs[4], 16);
                                                            int rawValue = Integer.parseInt(hxs[17], 16);
                                                            float saveValue = 0;

                                                            if (measureKind == 0x41) {//血糖
                                                                // Glucose is the byte divided by 18, cut down to one
                                                                // decimal: token "5A" is 90, giving 5.0, and token
                                                                // "64" is 100, giving 5.555… and then 5.5.
                                                                saveValue = new BigDecimal((rawValue & 0Xff) / 18.0f).setScale(1, BigDecimal.ROUND_DOWN).floatValue();
                                                                _type_ = 1;

                                                                /**
                                                                 *measureType：测量类型，1.血糖、2.血尿酸、3.胆固醇
                                                                 * measureDate；测量日期（yyyy-MM-dd）
                                                                 * measureTime：测量时间（HH:mm）
                                                                 * measurePhase：测量时段，血糖选填（1：空腹，2：餐前，3：餐后, 4：睡前）
                                                                 * measureValue：测量值
                                                                 */
                                                                try {
                                                                    // A record is created when the server had none, so
                                                                    // the page can still show this reading.
                                                                    if (lastOneGLU == null) {
                                                                        lastOneGLU = new JSONObject();
                                                                    }
                                                                    lastOneGLU.put("measureDate", currentDate);
                                                                    lastOneGLU.put("measureTime", currentHHmm);
                                                                    lastOneGLU.put("measureValue", saveValue + "");
                                                                    // Without a phase, the value is shown with a prompt
                                                                    // to pick one and parked in tempGLUValue;
                                                                    // requestDataSubmit below also returns early, so
                                                                    // grading and saving wait for a ring-menu choice.
                                                                    if (measurePhase == 0) {
                                                                        waveLoadingView_GLU.setCenterTitle("请选择测量时段");
                                                                        tempGLUValue = saveValue;
                                                                    } else{
                                                                        String afterGLUDesc = executeResult(_type_, saveValue, measurePhase);
                                                                        tempMeasureDesc = afterGLUDesc;
                                                                        lastOneGLU.put("measureDesc", afterGLUDesc);
                                                                    }

                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }

                                                                ((RadioButton)segmented4.findViewById(R.id.button23)).toggle();
                                                            } else if (measureKind == 0x51) {//尿酸
                                                                // Uric acid is the byte times 0.1, divided by 16.81,
                                                                // times 1000, cut to an integer: token "50" is 80,
                                                                // giving 8.0, then 0.4759, then 475.9, then 475.
                                                                saveValue = (int) (((rawValue & 0Xff)*0.1f / 16.81f )*1000);
                                                                _type_ = 2;

                                                                try {
                                                                    if (lastOneUA == null) {
                                                                        lastOneUA = new JSONObject();
                                                                    }
                                                                    lastOneUA.put("measureDate", currentDate);
                                                                    lastOneUA.put("measureTime", currentHHmm);
                                                                    lastOneUA.put("measureValue", (int)saveValue);
                                                                    // Graded with the sex/age row; measurePhase is
                                                                    // passed along but plays no part for this kind.
                                                                    String afterUADesc = executeResult(_type_, saveValue, measurePhase);
                                                                    tempMeasureDesc = afterUADesc;
                                                                    lastOneUA.put("measureDesc", afterUADesc);
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }

                                                                ((RadioButton)segmented4.findViewById(R.id.button22)).toggle();
                                                            } else if (measureKind == 0x61) {//胆固醇
                                                                // Cholesterol is the byte divided by 38.66, cut down
                                                                // to one decimal: token "C1" is 193, giving 4.992
                                                                // and then 4.9.
                                                                saveValue = new BigDecimal((rawValue & 0Xff) / 38.66f).setScale(1, BigDecimal.ROUND_DOWN).floatValue();
                                                                _type_ = 3;

                                                                try {
                                                                    if (lastOneTC == null) {
                                                                        lastOneTC = new JSONObject();
                                                                    }
                                                                    lastOneTC.put("measureDate", currentDate);
                                                                    lastOneTC.put("measureTime", currentHHmm);
                                                                    lastOneTC.put("measureValue", saveValue + "");
                                                                    String afterTCDesc = executeResult(_type_, saveValue, measurePhase);
                                                                    tempMeasureDesc = afterTCDesc;
                                                                    lastOneTC.put("measureDesc", afterTCDesc);
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }

                                                                ((RadioButton)segmented4.findViewById(R.id.button24)).toggle();
                                                            }

                                                            // The status must be sync_data_done before the
                                                            // repaint, because handleUiMessage writes the
                                                            // grading text into a wave only in that status and
                                                            // only for the page matching _type_.
                                                            onTopStatusChange(BeanCheckConnStatus.sync_data_done);
                                                            requestDataSubmit(_type_, saveValue);
                                                            sendEmptyUiMessage(R.id.BeanCheckActivity_has_data);//显示上次测量值

                                                        }//防止下标越界

                                                    }

                                                }
                                            });


                                        }
                                    });

                        }


                    }

                    break loop;

                }

            }


            // Builds an int from the bytes with the lowest byte first: {0x01, 0x02} gives 0x0201,
            // which is 513. From the fifth byte on, Java masks the shift count to 0 through 31, so
            // those bytes are ORed into the low bytes again.
            public int bytesToInt(byte[] src) {

                int value = 0;

                for (int i = 0; i < src.length; i++) {

                    value |= (src[i] & 0xFF) << i * 8;

                }

                return value;

            }

            // Copies count bytes starting at begin: src {1, 2, 3, 4} with begin 1 and count 2
            // gives {2, 3}. A range past the end throws ArrayIndexOutOfBoundsException.
            public byte[] subBytes(byte[] src, int begin, int count) {

                byte[] bs = new byte[count];

                for (int i = begin; i < begin + count; i++) bs[i - begin] = src[i];

                return bs;

            }

            // Closes the GATT and marks the link down, then goes through connect_fail, which scans
            // again unless the screen is closing. Only a disconnect not requested by this side
            // notifies observers.
            @Override
            public void onDisConnected(boolean isActiveDisConnected, final BleDevice bleDevice, BluetoothGatt gatt, int status) {
                gatt.close();
                isConn = false;
                onTopStatusChange(BeanCheckConnStatus.connect_fail);  //连接失败、断开连接 都是同一个状态
                if (isActiveDisConnected) {
                    Toast.makeText(BeneCheckActivity.this, "断开了", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(BeneCheckActivity.this, "断开连接", Toast.LENGTH_LONG).show();
                    ObserverManager.getInstance().notifyObserver(bleDevice);
                }

            }
        });
    }

    /**
     * Reads the signal strength once and only logs the result.
     */
    private void readRssi(BleDevice bleDevice) {
        BleManager.getInstance().readRssi(bleDevice, new BleRssiCallback() {

            @Override
            public void onRssiFailure(BleException exception) {
                Log.i(TAG, "onRssiFailure" + exception.toString());
            }

            @Override
            public void onRssiSuccess(int rssi) {
                Log.i(TAG, "onRssiSuccess: " + rssi);
            }
        });

    }

    /**
     * Requests a new MTU and only logs the result.
     */
    private void setMtu(BleDevice bleDevice, int mtu) {
        BleManager.getInstance().setMtu(bleDevice, mtu, new BleMtuChangedCallback() {

            @Override
            public void onSetMTUFailure(BleException exception) {
                Log.i(TAG, "onsetMTUFailure" + exception.toString());
            }

            @Override
            public void onMtuChanged(int mtu) {
                Log.i(TAG, "onMtuChanged: " + mtu);
            }
        });

    }

    /**
     * Passes each granted permission from the location request to onPermissionGranted; denied
     * entries are dropped without notice.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode,
                                                 @NonNull String[] permissions,
                                                 @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSION_LOCATION) {
            if (grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        onPermissionGranted(permissions[i]);
                    }
                }
            }
        }
    }

    /**
     * Checks only the Bluetooth adapter, with no runtime permission request. No adapter gives
     * bluetooth_unopen. An adapter that is off gives bluetooth_unopen, a request to enable it and
     * a toast, and the scan waits for the STATE_ON broadcast. An adapter that is on gives
     * bluetooth_open and an immediate scan.
     */
    private void checkPermissions() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
            onTopStatusChange(BeanCheckConnStatus.bluetooth_unopen);//蓝牙未开启状态
            // enable() returns before the adapter is on; the receiver's STATE_ON case starts the
            // scan once it is.
            bluetoothAdapter.enable();
            Toast.makeText(this, "请先打开蓝牙", Toast.LENGTH_LONG).show();
            return;
        } else if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()){
            onTopStatusChange(BeanCheckConnStatus.bluetooth_open);//蓝牙开启状态
            setScanRule();
            startScan();
        }else{
            onTopStatusChange(BeanCheckConnStatus.bluetooth_unopen);//蓝牙未开启状态
        }
    }

    /**
     * For fine location on VERSION_CODES.M and later, scanning waits for GPS: the dialog either
     * closes the screen or opens location settings, whose return onActivityResult handles.
     * Otherwise the scan starts now.
     */
    private void onPermissionGranted(String permission) {
        switch (permission) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !checkGPSIsOpen()) {
                    new AlertDialog.Builder(this)
                            .setTitle("提示")
                            .setMessage("当前手机扫描蓝牙需要打开定位功能。")
                            .setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    })
                            .setPositiveButton("前往设置",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                            startActivityForResult(intent, REQUEST_CODE_OPEN_GPS);
                                        }
                                    })
                            .setCancelable(false)
                            .show();
                } else {
                    setScanRule();
                    startScan();
                }
                break;
        }
    }

    /**
     * Checks only the GPS provider, and returns false when the location service is not available.
     */
    private boolean checkGPSIsOpen() {
        LocationManager locationManager
                = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null)
            return false;
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Builds the scan rule again before every scan. An empty filter string leaves that filter
     * null, and a non-empty one is split on commas. Connections use autoConnect, and each scan
     * times out after 20000 ms; devices are chosen by name in onScanning.
     */
    private void setScanRule() {
        String[] uuids;
        String str_uuid = "";
        if (TextUtils.isEmpty(str_uuid)) {
            uuids = null;
        } else {
            uuids = str_uuid.split(",");

        }
        UUID[] serviceUuids = null;
        if (uuids != null && uuids.length > 0) {
            serviceUuids = new UUID[uuids.length];
            for (int i = 0; i < uuids.length; i++) {
                String name = uuids[i];
                String[] components = name.split("-");
                // A UUID whose text does not have five dash-separated parts stays as a null entry
                // in the array instead of being dropped.
                if (components.length != 5) {
                    serviceUuids[i] = null;
                } else {
                    serviceUuids[i] = UUID.fromString(uuids[i]);
                }
            }
        }

        String[] names;
        String str_name = "";
        if (TextUtils.isEmpty(str_name)) {
            names = null;
        } else {
            names = str_name.split(",");
        }
        String mac = "";
        boolean isAutoConnect = true;
        long timeOut = 20000;
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setServiceUuids(serviceUuids)      // 只扫描指定的服务的设备，可选
                .setDeviceName(true, names)   // 只扫描指定广播名的设备，可选
                .setDeviceMac(mac)                  // 只扫描指定mac的设备，可选
                .setAutoConnect(isAutoConnect)      // 连接时的autoConnect参数，可选
                .setScanTimeOut(timeOut)              // 扫描超时时间，可选
                .build();
        BleManager.getInstance().initScanRule(scanRuleConfig);
    }

    /**
     * Connects to the first device whose advertised name starts with the fixed prefix below,
     * skipping nameless devices. The scan is cancelled before connect so scanning and connecting
     * do not overlap.
     */
    private void startScan() {
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
            }

            @Override
            public void onLeScan(BleDevice bleDevice) {
                super.onLeScan(bleDevice);
            }

            @Override
            public void onScanning(BleDevice result) {

                if (result.getName() == null || !result.getName().startsWith("BeneCheck")) {
                    return;
                }

                // 扫描到设备后停止扫描并连接
                BleManager.getInstance().cancelScan();
                connect(result);
            }

            // Every name found is logged, then another scan starts while the status is neither
            // connected nor notification_fail and isBack is false, which keeps scanning in a loop
            // until one of those holds.
            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {


                for(int i = 0; i < scanResultList.size(); i ++){
                    LogUtil.e(TAG, "设备名是：" + scanResultList.get(i).getName());
                }
                if (currentConnStatus != BeanCheckConnStatus.connected && currentConnStatus != BeanCheckConnStatus.notification_fail) {
                    if (isBack == false) {
                        //保持扫描
                        setScanRule();
                        startScan();
                    }

                }
            }


        });
    }


    /**
     * Acts only on RESULT_OK. A return from manual entry refetches the last record of the kind it
     * names in its "type" extra. A return from location settings scans again if GPS is now on.
     * ACT_MANUAL_INPUT does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK :
                switch (requestCode) {
                    case ACT_MANUAL_INPUT:
                        break;
                    case ACT_DATA_SUBMIT_SUCCESS:
                        // Expects the entry screen to return extras with "type" set to ua, glu or
                        // tc; any other value is ignored.
                        Bundle bundle = data.getExtras();
                        String type = bundle.getString("type");
                        if (type.equals("ua")) {
                            requestLastOne(2);
                        } else if (type.equals("glu")) {
                            requestLastOne(1);
                        } else if (type.equals("tc")) {
                            requestLastOne(3);
                        }

                        break;
                    case REQUEST_CODE_OPEN_GPS:
                        if (checkGPSIsOpen()) {
                            setScanRule();
                            startScan();
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Kind of the last device reading: 1 glucose, 2 uric acid, 3 cholesterol, and 0 before any
     * reading. It decides which page sync_data_done lights up and which wave gets the grading
     * text.
     */
    private int _type_ = 0;

    /**
     * Glucose value waiting for a phase; 0 means none is waiting. It is set when a reading or a
     * submit arrives without a phase, and cleared after a successful save.
     */
    private float tempGLUValue;

    /**
     * Redraws each page whose last record is non-null with "date time" and the value: uric acid as
     * an integer (475.0 shows as 475), the others as doubles such as 4.9. The grading text goes
     * into a wave only just after a device reading of that kind, and for glucose only once a phase
     * is chosen. One try covers all three pages, so a missing key in an earlier record skips the
     * pages after it.
     */
    @Override
    public void handleUiMessage(Message msg) {
        switch (msg.what) {
            case R.id.BeanCheckActivity_has_data: {
                try {
                    if (lastOneUA != null){
                        tv_measure_time_ua.setText(String.format("测量时间：%s %s", lastOneUA.getString("measureDate"),lastOneUA.getString("measureTime")));
                        tv_measure_time_ua.setVisibility(View.VISIBLE);
                        tv_ua_value.setText((int)lastOneUA.getDouble("measureValue") + "");

                        if(currentConnStatus == BeanCheckConnStatus.sync_data_done && _type_ == 2){
                            waveLoadingView_UA.setCenterTitle(lastOneUA.getString("measureDesc"));
                        }
                    }


                    if (lastOneGLU != null){
                        tv_measure_time_glu.setText(String.format("测量时间：%s %s", lastOneGLU.getString("measureDate"),lastOneGLU.getString("measureTime")));
                        tv_measure_time_glu.setVisibility(View.VISIBLE);
                        tv_glu_value.setText(lastOneGLU.getDouble("measureValue") + "");

                        if(currentConnStatus == BeanCheckConnStatus.sync_data_done && measurePhase > 0 && _type_ == 1){
                            waveLoadingView_GLU.setCenterTitle(lastOneGLU.getString("measureDesc"));
                        }
                    }

                    if (lastOneTC != null){
                        tv_measure_time_tc.setText(String.format("测量时间：%s %s", lastOneTC.getString("measureDate"),lastOneTC.getString("measureTime")));
                        tv_measure_time_tc.setVisibility(View.VISIBLE);
                        tv_tc_value.setText(lastOneTC.getDouble("measureValue") + "");

                        if(currentConnStatus == BeanCheckConnStatus.sync_data_done && _type_ == 3){
                            waveLoadingView_TC.setCenterTitle(lastOneTC.getString("measureDesc"));
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            return;
        }
    }

    /**
     * Called through ObserverManager after a disconnect not started by this side; it matches the
     * device against ble_device by key.
     */
    @Override
    public void disConnected(BleDevice bleDevice) {
        if (bleDevice != null && ble_device != null && bleDevice.getKey().equals(ble_device.getKey())) {
        }
    }
}
