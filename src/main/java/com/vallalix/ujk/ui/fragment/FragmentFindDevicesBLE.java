/*
 * Scans for BLE devices through the application-wide DeviceService and connects to the one the
 * user picks. The fragment registers as the service's DeviceIO listener in onResume and restarts
 * the scan there. Each foundPort callback adds a new address to list; for muscstim or biostim
 * devices it also builds a display name from the matching DeviceTypeModule row. A click checks the
 * device number, stores the item on the service, sends a background connect, and schedules a 10 s
 * failure check. A protOpend or doHeartbeating callback unregisters the listener and posts a
 * connected message. That message either finishes the activity or, guarded by isFrist, opens
 * ActivityNewDevice once.
 */
package com.vallalix.ujk.ui.fragment;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evnofen.parentcyTransport.ACSUtility;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.db.base.DatabaseHelper;
import com.ixbelor.shanshanpendi.ui.widgets.LoadingView;
import com.solrovo.DeviceBLE.DeviceIO;
import com.solrovo.DeviceBLE.DeviceService;
import com.vallalix.ujk.entity.BTSResponseModule;
import com.vallalix.ujk.entity.DeviceTypeModule;
import com.vallalix.ujk.entity.ItemDeviceModule;
import com.vallalix.ujk.protocol.TaskDeviceTypeList;
import com.vallalix.ujk.ui.activity.ActivityNewDevice;
import com.vallalix.ujk.ui.adapter.AdapterFindDevices;
import com.ixbelor.framework.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * ble版本的搜索使用的界面
 */
public class FragmentFindDevicesBLE extends BaseListFragment<ItemDeviceModule> implements DeviceIO, View.OnClickListener {
    /**
     * This fragment registers as the listener in onResume and unregisters on connection or detach.
     */
    DeviceService deviceService = VallaLixApplication.getInstance().getDeviceService();
    @InjectView(R.id.lv_loading)
    LoadingView lv_loading;
    @InjectView(R.id.div_re_search)
    LinearLayout div_re_search;
    @InjectView(R.id.img_bt_status)
    ImageView img_bt_status;
    /**
     * Holds the rows the adapter shows, while address records every MAC seen, including those not
     * listed.
     */
    List<ItemDeviceModule> list = new ArrayList<>();

    @Override
    protected View getFooterView() {
        return null;
    }

    @Override
    protected BaseListAdapter<ItemDeviceModule> createAdapter() {
        return new AdapterFindDevices(mContext);
    }

    @Override
    protected List<ItemDeviceModule> loadDatas() {
        return list;
    }

    @Override
    protected int findLayoutId() {
        return R.layout.fragment_find_devices;
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case R.id.bluetooth_begin_connect:
                // The process dialog stays up until portClose, the connected message or the 10 s
                // failure check dismisses it.
                showProcessDialog();
                deviceService.sendConnect();
                break;
        }
    }

    @Override
    public void setupActions(List<String> actions) {
        super.setupActions(actions);
        actions.add(BluetoothAdapter.ACTION_STATE_CHANGED);
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
        if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
            if (deviceService.bleUtil.mBtAdapter.isEnabled()) {
                // The tag records which icon is shown ("1" for enabled, "0" for disabled), so the
                // image is only replaced when the adapter state actually changes.
                if (!img_bt_status.getTag().equals("1")) {
                    img_bt_status.setTag("1");
                    img_bt_status.setImageResource(R.mipmap.bt_enable);
                }
            } else {
                if (!img_bt_status.getTag().equals("0")) {
                    img_bt_status.setTag("0");
                    img_bt_status.setImageResource(R.mipmap.bt_disable);
                }
            }
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lv_loading.setVisibility(View.INVISIBLE);
        // Without BLE support the loading view stays invisible and the re-search area gets no
        // click listener.
        if (!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            showToast("不支持BLE功能");
            return;
        }
        lv_loading.setVisibility(View.VISIBLE);
        div_re_search.setOnClickListener(this);
    }

    @Override
    @TargetApi(18)
    public void onResume() {
        super.onResume();
        // isshow stays true from onResume until onStop; the delayed failure check reads this
        // field.
        isshow = true;
        deviceService.registerService(this);
        VallaLixApplication.getInstance().bt_alway_finding = false;
        reLoadData();
        // Any running scan is stopped before enumAllPorts starts a new one.
        if (deviceService.bleUtil.bScanning) {
            deviceService.bleUtil.stopEnum();
        }
        deviceService.bleUtil.enumAllPorts();
    }

    @Override
    public void onStop() {
        super.onStop();
        isshow = false;
        if (deviceService.bleUtil.bScanning) {
            deviceService.bleUtil.stopEnum();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        deviceService.unRegisterService(this);
        is_runing = false;
    }

    @Override
    protected void onListItemClick(ItemDeviceModule item) {
        super.onListItemClick(item);
        String deviceNo = item.getBlePort().deviceNo;
        TaskDeviceTypeList taskDeviceTypeList = new TaskDeviceTypeList();
        // checkCurrDevice decides from the port's deviceNo alone; an unknown number only shows a
        // toast.
        if (!taskDeviceTypeList.checkCurrDevice(deviceNo)) {
            showToast("无法识别的设备 ");
            return;
        }
        deviceService.setItemDeviceModule(item);
        // Clearing isFrist lets the next connected message open ActivityNewDevice.
        isFrist = false;
        sendEmptyBackgroundMessage(R.id.bluetooth_begin_connect);
        Message msg = obtainUiMessage();
        msg.obj = isshow;
        msg.what = R.id.MSG_BACK_SINGLE_SAVE;
        // After 10000 ms, that is 10 s, handleUiMessage checks whether the port opened. It reads
        // the isshow field, not msg.obj.
        sendUiMessageDelayed(msg, 10000L);
    }

    private List<String> address = new ArrayList<>();
    boolean is_runing = true;

    @Override
    public void foundPort(ACSUtility.blePort paramBLEPort) {
        LogUtil.i("foundPort");
        // Duplicate callbacks for the same MAC are ignored.
        if (address.contains(paramBLEPort._device.getAddress())) {
            return;
        }
        address.add(paramBLEPort._device.getAddress());
        ItemDeviceModule modu = new ItemDeviceModule();
        modu.setName(paramBLEPort._device.getName() == null || paramBLEPort._device.getName().isEmpty() ? paramBLEPort._device.getAddress() : paramBLEPort._device.getName());
        modu.setId(paramBLEPort._device.getAddress());
        modu.setBlePort(paramBLEPort);
        if (modu.getName().toLowerCase().contains("muscstim") || modu.getName().toLowerCase().contains("biostim")) {
            // Single quotes in deviceNo are doubled so they stay inside the SQL string literal.
            String sql_str = "select * from " + DeviceTypeModule.class.getSimpleName() + " where devicecode='" + String.valueOf(modu.getBlePort().deviceNo).replace("'", "''") + "'";
            List<DeviceTypeModule> db_devlist = DatabaseHelper.getInstand().getObjectList(sql_str, DatabaseHelper.getInstand().getAllDBParamsStr(DeviceTypeModule.class), DeviceTypeModule.class);
            if (db_devlist != null && db_devlist.size() > 0) {
                // The show name is the database device name followed by the last six characters of
                // the advertised name. For example, "MuscStim12345678" becomes
                // "<devicename>(345678)"; a name of six characters or fewer is used whole.
                modu.setShowName(db_devlist.get(0).getDevicename() + "(" + (modu.getName().length() > 6 ? modu.getName().substring(modu.getName().length() - 6) : modu.getName()) + ")");
            }
        }
        // Names containing ':', such as a MAC address used for an unnamed device, are recorded in
        // address but not listed. A later callback for that address is ignored, so the device
        // stays hidden.
        if (!modu.getName().contains(":")) {
            list.add(modu);
        }
        reLoadData();
    }

    @Override
    public void searchingPort(BluetoothDevice device) {
    }

    @Override
    public void portClose(ACSUtility.blePort paramBLEPort) {
        LogUtil.i("portClose");
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                lv_loading.setVisibility(View.INVISIBLE);
            }
        });
        dismissProcessDialog();
    }

    @Override
    public void protOpend(ACSUtility.blePort paramBLEPort, String paramString, Boolean paramBoolean) {
        LogUtil.i("protOpend");
        // Unregistering stops further callbacks after a connection. protOpend and doHeartbeating
        // both lead to the same connected message.
        deviceService.unRegisterService(this);
        sendEmptyUiMessage(R.id.FragmentFindDevicesBLE_connected);
    }

    boolean isFrist = false;
    boolean isshow = false;

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case R.id.FragmentFindDevicesBLE_connected:
                dismissProcessDialog();
                // With the "offline" extra set, the activity just finishes rather than opening
                // ActivityNewDevice.
                if (getActivity().getIntent().getBooleanExtra("offline", false)) {
                    getActivity().finish();
                } else {
                    // isFrist stops a second launch when the connected message arrives twice, for
                    // example from both protOpend and doHeartbeating.
                    if (!isFrist) {
                        isFrist = true;
                        Intent intent = new Intent(getActivity(), ActivityNewDevice.class);
                        intent.putExtra("deviceUUid", DeviceService.getInstand().bleUtil.getCurrentPort().uuid);
                        intent.putExtra("deviceSerialno", DeviceService.getInstand().getItemDeviceModule().getBlePort().serialno);
                        intent.putExtra("deviceNo", DeviceService.getInstand().getItemDeviceModule().getBlePort().deviceNo);
                        intent.putExtra("deviceMac", DeviceService.getInstand().getItemDeviceModule().getBlePort()._device.getAddress());
                        startActivity(intent);
                        getActivity().finish();
                    }
                }
                break;
            case R.id.MSG_BACK_SINGLE_SAVE:
                // The failure toast only appears if the screen is still shown and the port did not
                // open within the 10 s delay.
                if (isshow) {
                    if (!DeviceService.getInstand().bleUtil.mIsPortOpen) {
                        dismissProcessDialog();
                        showToast("连接失败，请检查设备是否已打开");
                    }
                }
                break;
        }
    }

    @Override
    public void doHeartbeating(ACSUtility.blePort paramBLEPort, byte[] voltageData, BTSResponseModule voltageRecord) {
        LogUtil.i("doHeartbeating");
        deviceService.unRegisterService(this);
        sendEmptyUiMessage(R.id.FragmentFindDevicesBLE_connected);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.div_re_search) {
            // The button toggles the scan. While scanning it stops the scan; otherwise it clears
            // both address and list so every device can be found again, then restarts the scan.
            if (deviceService.bleUtil.bScanning) {
                deviceService.bleUtil.stopEnum();
            } else {
                address.clear();
                list.clear();
                deviceService.bleUtil.enumAllPorts();
                lv_loading.setVisibility(View.VISIBLE);
            }
        }
    }
}
