/*
 * Shows the selected device's header and one treatment-program page, and drives the Bluetooth
 * connection to that device. onViewCreated sizes the header and queues a background fetch of a
 * usage-time parameter. The device list is fetched on a background thread on first visibility or
 * on a reload broadcast. The default device goes into UserManager, and the UI handler then shows
 * it, reloads the treatment page and, if not connected, clicks the refresh area to connect.
 * DeviceService reports port events through the DeviceIO callbacks, which update the status text
 * on the UI handler.
 */
package com.vallalix.ujk.ui.fragment;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.evnofen.parentcyTransport.ACSUtility;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseWorkerFragment;
import com.ixbelor.shanshanpendi.entity.r4.SystemParamModule;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.r4.TaskSystemCode;
import com.ixbelor.shanshanpendi.r4.studio.activity.ProtocolViewActivity;
import com.ixbelor.shanshanpendi.ui.widgets.CustomViewPager;
import com.ixbelor.shanshanpendi.utils.AppUtil;
import com.solrovo.DeviceBLE.DeviceIO;
import com.solrovo.DeviceBLE.DeviceService;
import com.vallalix.ujk.core.Actions;
import com.vallalix.ujk.core.UserManager;
import com.vallalix.ujk.entity.BTSResponseModule;
import com.vallalix.ujk.entity.DeviceModule;
import com.vallalix.ujk.preference.GlobalEnum;
import com.vallalix.ujk.preference.GlobalInfoHelper;
import com.vallalix.ujk.protocol.TaskDeviceTypeList;
import com.vallalix.ujk.protocol.TaskMyDeviceList;
import com.vallalix.ujk.ui.activity.ActivityFindDevices;
import com.vallalix.ujk.ui.widgets.CircleImageView;
import com.yuntongxun.ecdemo.common.utils.LogUtil;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Implements DeviceIO so the DeviceService singleton can report port events once
 * registerService(this) runs in onResume; onDetach unregisters it.
 */
public class FragmentHealthMain extends BaseWorkerFragment implements DeviceIO, View.OnClickListener {
    FrameLayout fl_top_bg;
    CircleImageView civ_device_logo;
    TextView txt_device_name;
    TextView txt_device_status;
    /**
     * Maps tab title to page and holds exactly one entry; handleUiMessage looks that page up with
     * the same key and casts it to FragmentTreatmentProcList.
     */
    private LinkedHashMap<String, Fragment> fragmentmap;
    private PagerSlidingTabStrip tabStrip;
    private ImageView iv_swtich_device;
    private View ll_find_devers;
    LinearLayout div_refresh;
    private ImageView iv_refresh_status;
    private Animation rotate;
    /**
     * Limits the automatic device-list fetch to the first time this instance becomes visible;
     * after that only the FRAGMENT_MAIN_RELOAD broadcast fetches again.
     */
    private boolean isFristShow = false;
    /**
     * True between onResume and onPause; the connect-timeout thread reads it to decide whether to
     * show its failure toast.
     */
    private boolean isShow = true;
    /**
     * Read only in onCreateView, so it must be set before the view is created or the switch button
     * gets no listener.
     */
    private View.OnClickListener swclickListener;
    private ImageView ivTabooTips;

    public void setSwclickListener(View.OnClickListener swclickListener) {
        this.swclickListener = swclickListener;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The header spans the full screen width, with a height taken from AppUtil.
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = AppUtil.getResizePlanHeight(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        fl_top_bg.setLayoutParams(params);

        LinearLayout.LayoutParams logoparam = (LinearLayout.LayoutParams) civ_device_logo.getLayoutParams();
        // The logo is square, with its side equal to half the header height minus 10 px; for
        // example, a 400 px header gives a 190 px logo.
        logoparam.height = logoparam.width = height / 2 - 10;
        // The top margin equals the status bar height, so the logo sits below the status bar.
        logoparam.setMargins(0, com.ixbelor.shanshanpendi.utils.AppUtil.getStatusBarHeight(getActivity()), 0, 0);
        civ_device_logo.setLayoutParams(logoparam);

        // Handled in handleBackgroundMessage, which converts the usage limit from minutes to
        // seconds and stores it.
        sendEmptyBackgroundMessage(R.id.MSG_BACK_LOADING);

        fragmentmap = new LinkedHashMap<>();
        fragmentmap.put("治疗程序", FragmentTreatmentProcList.NewInstance("type_fixed", ""));
        initViewPage(fragmentmap, R.id.myviewpager1, null, getView());

        mViewPager.setOffscreenPageLimit(1);
        tabStrip.setViewPager(mViewPager);
        // With a single page, the tab strip has nothing to switch between, so it stays hidden.
        tabStrip.setVisibility(View.GONE);

        mViewPager.setMoveScroll(true);
        mViewPager.setParallaxScrollingListener(new CustomViewPager.ParallaxScrollingListener() {
            float startx = 0, starty = 0;

            // Records the touch-down position and returns false for every event.
            @Override
            public boolean paramScroll(MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startx = event.getX();
                        starty = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float endx = event.getX();
                        float endy = event.getY();
                        break;
                }

                return false;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_health_main, null);
        fl_top_bg = (FrameLayout) view.findViewById(R.id.fl_top_bg);
        civ_device_logo = (CircleImageView) view.findViewById(R.id.civ_device_logo);
        txt_device_name = (TextView) view.findViewById(R.id.txt_device_name);
        txt_device_status = (TextView) view.findViewById(R.id.txt_device_status);
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs1);
        iv_swtich_device = (ImageView) view.findViewById(R.id.iv_swtich_device);
        div_refresh = (LinearLayout) view.findViewById(R.id.div_refresh);
        iv_refresh_status = (ImageView) view.findViewById(R.id.iv_refresh_status);
        ll_find_devers = view.findViewById(R.id.ll_find_devers);
        ivTabooTips = (ImageView) view.findViewById(R.id.iv_taboo_tips);
        rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.roteimage);
        rotate.setInterpolator(new LinearInterpolator());

        // The listener is captured at this moment, so a later call to setSwclickListener does not
        // change this button.
        iv_swtich_device.setOnClickListener(swclickListener);
        ll_find_devers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the UI handler, whose ActivityMain_to_add_device case opens
                // ActivityFindDevices.
                sendEmptyUiMessage(R.id.ActivityMain_to_add_device);
            }
        });

        ((View) div_refresh.getParent()).setOnClickListener(this);
        // onClick dispatches by view id: iv_taboo_tips opens the manual, and an id not named in
        // the switch runs the connect routine in the default branch.
        this.ivTabooTips.setOnClickListener(this);
        return view;
    }

    @Override
    public void setupActions(List<String> actions) {
        super.setupActions(actions);
        // Registers interest in FRAGMENT_MAIN_RELOAD so that handleBroadcast receives it.
        actions.add(Actions.ActionEnum.FRAGMENT_MAIN_RELOAD.name());
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
        if (intent.getAction().equals(Actions.ActionEnum.FRAGMENT_MAIN_RELOAD.name())) {
            // Fetches the list again even after the first-show fetch has been done.
            sendEmptyBackgroundMessage(R.id.ActivityMain_get_my_devices);
        }
    }

    public void setUserVisible() {
        // If Bluetooth is off, asks the adapter to turn on; BluetoothAdapter.enable() returns
        // before the radio is actually on.
        if (DeviceService.getInstand().bleUtil.mBtAdapter != null) {
            if (!DeviceService.getInstand().bleUtil.mBtAdapter.isEnabled()) {
                DeviceService.getInstand().bleUtil.mBtAdapter.enable();
            }
        }

        // Same one-time fetch guard as in setUserVisibleHint; both methods set the same flag, so
        // only one fetch happens between them.
        if (!isFristShow) {
            isFristShow = true;
            sendEmptyBackgroundMessage(R.id.ActivityMain_get_my_devices);
        }
    }

    /**
     * 用户不可见
     */
    public void setUserHide() {
        // Stops the spinning refresh icon only if its animation has been started.
        if (rotate != null && rotate.hasStarted()) {
            iv_refresh_status.clearAnimation();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (DeviceService.getInstand().bleUtil.mBtAdapter != null) {
                if (!DeviceService.getInstand().bleUtil.mBtAdapter.isEnabled()) {
                    DeviceService.getInstand().bleUtil.mBtAdapter.enable();
                }
            }

            if (!isFristShow) {
                isFristShow = true;
                sendEmptyBackgroundMessage(R.id.ActivityMain_get_my_devices);
            }

            // The find-devices prompt appears only when there is no connection and no device is
            // selected; for example, not connected with a device module present keeps it hidden.
            boolean isConnected=DeviceService.getInstand().getConnState();
            if(!isConnected) {
                ll_find_devers.setVisibility(UserManager.getDeviceModule()==null?View.VISIBLE:View.GONE);
            }else{
                ll_find_devers.setVisibility(View.GONE);
            }
        } else {
            // When the fragment is hidden, the connecting spinner is stopped.
            if (rotate != null && rotate.hasStarted()) {
                iv_refresh_status.clearAnimation();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isShow = true;
        // Restores the header from the device already held in UserManager, without waiting for a
        // fetch.
        if (UserManager.getDeviceModule() != null) {
            txt_device_name.setText(UserManager.getDeviceModule().getAliasname());
            BaseGlide.image(getActivity(), civ_device_logo, UserManager.getDeviceModule().getPortrait());
            ll_find_devers.setVisibility(View.GONE);
        }
        DeviceService.getInstand().registerService(this);
        // Runs the visibility logic on every resume, whether or not the framework has changed
        // visibility.
        setUserVisibleHint(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Makes the connect-timeout thread skip its failure toast while the fragment is paused.
        isShow = false;
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case R.id.ActivityMain_get_my_devices:
                // Runs on the background thread, so the view changes below are posted to the UI
                // thread.
                BaseHttpResponse<DeviceModule> response = new TaskMyDeviceList().getList();
                msg.arg1 = response.getList().size();
                String value = com.ixbelor.shanshanpendi.preference.GlobalInfoHelper.getInstance().getValue("survey");
                // The "survey" flag is written only while it is empty or "0", and it becomes "1"
                // once any device exists. For example, a fetch with 0 devices stores "0", a later
                // fetch with 2 stores "1", and after that a fetch with 0 leaves it at "1".
                if (TextUtils.isEmpty(value) || "0".equals(com.ixbelor.shanshanpendi.preference.GlobalInfoHelper.getInstance().getValue("survey"))) {
                    com.ixbelor.shanshanpendi.preference.GlobalInfoHelper.getInstance().putValue("survey", (response.getList() != null && response.getList().size() >= 1) ? "1" : "0");
                }

                if (response.getList() == null || response.getList().size() < 1) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ll_find_devers.setVisibility(View.VISIBLE);
                        }
                    });
                    // With no devices, the UI step only dismisses the progress dialog.
                    sendEmptyUiMessage(R.id.ActivityMain_done_loading);
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ll_find_devers.setVisibility(View.GONE);
                        }
                    });
                    // Defaults to the first device, then switches to the one whose uuid matches
                    // the last-used address saved in onClick. For example, with list [A, B] and
                    // B's uuid saved, B is chosen.
                    UserManager.setDeviceModule(response.getList().get(0));
                    //从list中取出默认设备
                    for (int i = 0; i < response.getList().size(); i++) {
                        String address = response.getList().get(i).getUuid();
                        if (address.equals(GlobalInfoHelper.getInstance().getValue(GlobalEnum.LAST_USE_DEVICE_ADDRESS.getName()))) {
                            UserManager.setDeviceModule(response.getList().get(i));
                            break;
                        }
                    }
                    // Sends an empty message with the same id to the UI handler, which shows the
                    // chosen device and reloads the treatment page.
                    sendEmptyUiMessage(msg.what);
                }
                break;
            case R.id.MSG_BACK_LOADING:
                // Converts the fetched minute value to seconds, so "30" is stored as 1800 under
                // "tran_fiexd_length". A value that is not numeric makes parseInt throw.
                BaseHttpResponse<SystemParamModule> responseModuleBaseHttpResponse = new TaskSystemCode().getParams(new String[]{"djz_a_limit_use_minute"});
                // If the request fails or returns no rows, the previously stored value stays.
                if (responseModuleBaseHttpResponse.isOk() && responseModuleBaseHttpResponse.getList() != null && responseModuleBaseHttpResponse.getList().size() > 0) {
                    SystemParamModule systemParamModule = responseModuleBaseHttpResponse.getList().get(0);
                    String paramvalue = systemParamModule.getParamvalue();
                    int minute = Integer.parseInt(paramvalue);
                    int second = minute * 60;

                    GlobalInfoHelper.getInstance().setIntValue("tran_fiexd_length", second);
                }
                break;
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case R.id.ActivityMain_get_my_devices:
                dismissProcessDialog();
                // Refreshes the header and, if DeviceService reports no connection, clicks the
                // refresh area's parent in code to run onClick's connect branch. It then points
                // the treatment page at the device's type id and reloads it.
                if (UserManager.getDeviceModule() != null) {
                    txt_device_name.setText(UserManager.getDeviceModule().getAliasname());
                    BaseGlide.image(getActivity(), civ_device_logo, UserManager.getDeviceModule().getPortrait());
                    //如果没有连接则进行连接操作
                    if (!DeviceService.getInstand().getConnState())
                        ((View) div_refresh.getParent()).callOnClick();
                }
                ((FragmentTreatmentProcList) fragmentmap.get("治疗程序")).setTypeId(UserManager.getDeviceModule().getDevicetypeid());
                ((FragmentTreatmentProcList) fragmentmap.get("治疗程序")).reLoadData();
                break;
            case R.id.ActivityMain_done_loading:
                dismissProcessDialog();
                break;
            case R.id.ActivityMain_to_add_device:
                // Reached from the find-devices tap, from onClick when no device is selected, and
                // from the ActivityMain_to_add_device message.
                startActivity(new Intent(getActivity(), ActivityFindDevices.class));
                break;
        }
    }

    @Override
    public void onDetach() {
        // Pairs with registerService in onResume, so DeviceService stops calling this fragment
        // once it is detached.
        DeviceService.getInstand().unRegisterService(this);
        super.onDetach();
    }

    @Override
    public void foundPort(ACSUtility.blePort port) {
        // Each port found during a scan is handed to DeviceService to connect as the saved device.
        DeviceService.getInstand().connectSavedDevice(port);
    }


    @Override
    public void portClose(ACSUtility.blePort port) {
        // Posted through mUiHandler so the view updates run on the handler's thread, not the
        // caller's.
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                txt_device_status.setText(R.string.device_status_close);
                iv_refresh_status.clearAnimation();
                // showTips has an empty body, so the status text and the stopped spinner are the
                // only visible result.
                showTips();
            }
        });
    }

    @Override
    public void protOpend(ACSUtility.blePort port, String address, Boolean bProtOpend) {
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                // A successful open ends the connecting state started in onClick: the dialog
                // closes, the spinner stops and the status changes.
                dismissProcessDialog();

                iv_refresh_status.clearAnimation();
                txt_device_status.setText(R.string.device_status_open);
                showToast("已连接设备");
            }
        });
    }

    @Override
    public void doHeartbeating(ACSUtility.blePort port, byte[] data, BTSResponseModule response) {
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                // getString needs the fragment to be attached, and heartbeats can still arrive
                // after the fragment is detached.
                if(isAdded()) {
                    // Sets the text only when it differs, so repeated heartbeats do not reset the
                    // view.
                    if (!txt_device_status.getText().equals(getString(R.string.device_status_connected))) {
                        txt_device_status.setText(R.string.device_status_connected);
                    }
                }
            }
        });
    }

    @Override
    public void searchingPort(BluetoothDevice bt) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_bar_btn_back:
                getActivity().finish();
                break;
            case R.id.iv_taboo_tips:
                Intent intent = new Intent(getContext(), ProtocolViewActivity.class);
                // Opens the manual, passing its code and title from GlobalEnum.
                intent.putExtra("protocolcode", com.ixbelor.shanshanpendi.preference.GlobalEnum.PROCOTOL_DJZ_A_MANUAL.getName());
                intent.putExtra("title", com.ixbelor.shanshanpendi.preference.GlobalEnum.PROCOTOL_DJZ_A_MANUAL.getDesc());
                startActivity(intent);
                break;
            default:
                // Default branch, used by the refresh area and the programmatic click in
                // handleUiMessage.
                if (UserManager.getDeviceModule() != null) {
                    TaskDeviceTypeList taskDeviceTypeList=new TaskDeviceTypeList();
                    // A model number that TaskDeviceTypeList does not accept stops here with a
                    // toast, before any address is saved or a scan is started.
                    if(!taskDeviceTypeList.checkCurrDevice(UserManager.getDeviceModule().getModelno())){
                        showToast("无法识别的设备");
                        return;
                    }
                    // Saving the uuid makes the next device-list fetch pick this device as the
                    // default.
                    GlobalInfoHelper.getInstance().putValue(GlobalEnum.LAST_USE_DEVICE_ADDRESS.getName(), UserManager.getDeviceModule().getUuid());//记录上一次使用的设备
                    // If a connection already exists, the routine stops here with no spinner and
                    // no scan.
                    if (DeviceService.getInstand().getConnState()) {
                        return;
                    }
                    iv_refresh_status.startAnimation(rotate);
                    txt_device_status.setText("连接中...");

                    // Waits 1 s, starts scanning, then waits 14 s, which gives about 15 s in
                    // total. If no device module exists by then and the scan is still running, it
                    // resets the UI, stops the scan and closes the port.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1000);
                                DeviceService.getInstand().bleUtil.enumAllPorts();
                                Thread.sleep(14 * 1000);
                                if (DeviceService.getInstand().getItemDeviceModule() == null) {
                                    if (DeviceService.getInstand().bleUtil.bScanning) {
                                        // This runs on the worker thread, so the view changes are
                                        // posted to the icon's view queue.
                                        iv_refresh_status.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismissProcessDialog();

                                                iv_refresh_status.clearAnimation();
                                                txt_device_status.setText(R.string.device_status_close);

                                                LogUtil.e("isShow:" + isShow);
                                                // The toast appears only while the fragment is
                                                // resumed, as tracked by isShow.
                                                if (isShow)
                                                    showToast("连接失败，请确保设备处于开启状态");
                                            }
                                        });
                                        DeviceService.getInstand().bleUtil.stopEnum();
                                        DeviceService.getInstand().bleUtil.closePort();
                                    }
                                }
                            } catch (Exception e) {

                            }
                        }
                    }).start();
                } else {
                    // With no device selected, the user is sent to the add-device screen.
                    sendEmptyUiMessage(R.id.ActivityMain_to_add_device);
                }
                break;
        }
    }

    /**
     * Called from portClose; its body is empty.
     */
    private void showTips() {
    }

}
