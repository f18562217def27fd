/*
 * Finds food scales by Bluetooth LE scanning, starts and binds the scale service, and turns the
 * service's broadcasts into calls on subclass hooks. Each scan result is parsed and kept only if
 * it advertises one fixed service UUID and manufacturer data in the accepted form; matches go to
 * onLeScanCallback. connectDevice stops the scan, starts PabulumService with the device address
 * and binds to it, and the bound binder is kept in mLocalBinder until disconnect or destroy. The
 * receiver is registered in onCreate and removed in onDestroy, and it routes connection, error,
 * RSSI, food data, unit, version, write and adapter state broadcasts.
 */
package cn.net.zalvotia.pabulumlibrary.bleprofile;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ParcelUuid;
import android.support.annotation.RequiresPermission;
import android.support.v7.app.AppCompatActivity;

import cn.net.zalvotia.pabulumlibrary.entity.FoodData;
import cn.net.zalvotia.pabulumlibrary.pabulum.PabulumService;
import cn.net.zalvotia.pabulumlibrary.scandecoder.ScanRecord;
import cn.net.zalvotia.pabulumlibrary.utils.L;
import cn.net.zalvotia.pabulumlibrary.utils.PabulumBleConfig;
import cn.net.zalvotia.pabulumlibrary.utils.ParseData;

import java.util.List;

/**
 * Base activity that scans for food scales, binds to {@link PabulumService} and dispatches
 * the service's broadcasts to the abstract callbacks.
 */

public abstract class BleProfileServiceReadyActivity extends AppCompatActivity {
    /**
     * The request code flag fro enabling Bluetooth.
     */
    protected static final int REQUEST_ENABLE_BT = 2;
    /**
     * 当前是否扫描中
     */
    protected boolean mIsScanning = false;
    /**
     * Both fields are set in onInitialize; adapter stays null on a device without a Bluetooth
     * adapter, so every use checks it first.
     */
    private BluetoothManager bluetoothManager = null;
    private BluetoothAdapter adapter = null;
    /**
     * Null whenever no service is bound; isDeviceConnected, bluetoothTurningOff and onStateChanged
     * all rely on that.
     */
    private BleProfileService.LocalBinder mLocalBinder;
    /**
     * Registered on the application context, so it must be unregistered on that same context, as
     * onDestroy does.
     */
    private final BroadcastReceiver mCommonBroadcastReceiver = new BroadcastReceiver() {
        @RequiresPermission(Manifest.permission.BLUETOOTH_ADMIN)
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();

            if ("zalvotia.net.cn.BROADCAST_CONNECTION_STATE".equals(action)) {
                // A missing extra reads as 0, which onStateChanged treats as a disconnect and so
                // unbinds.
                final int state = intent.getIntExtra("zalvotia.net.cn.EXTRA_CONNECTION_STATE", 0);
                onStateChanged(state);
                return;
            }

            if ("zalvotia.net.cn.BROADCAST_ERROR".equals(action)) {
                final String message = intent.getStringExtra("zalvotia.net.cn.EXTRA_ERROR_MESSAGE");
                final int errorCode = intent.getIntExtra("zalvotia.net.cn.EXTRA_ERROR_CODE", 0);
                onError(message, errorCode);
                return;
            }

            if ("zalvotia.net.cn.BROADCAST_READ_RSSI".equals(action)) {
                final int rssi = intent.getIntExtra("zalvotia.net.cn.EXTRA_RSSI", 0);
                onReadRssi(rssi);
                return;
            }

            // The SERVICES_DISCOVERED and INDICATION_SUCCESS actions are in the filter but match
            // no branch here, so they are received and ignored.
            if (action.equals("zalvotia.net.cn.FOOD_DATA")) {
                // If the extra is missing this is null, and null is passed straight to
                // getFoodData.
                FoodData foodData = (FoodData) intent.getSerializableExtra("zalvotia.net.cn.EXTRA_FOOD_DATA");
                getFoodData(foodData);
                return;
            }

            if (action.equals("zalvotia.net.cn.DEVICE_UNIT")) {
                // A missing unit extra arrives as 0x00, not as an error.
                byte unit = intent.getByteExtra("zalvotia.net.cn.EXTRA_DEVICE_UNIT", (byte) 0x00);
                getUnit(unit);
                return;
            }

            if (action.equals("zalvotia.net.cn.BLE_VERSION")) {
                String version = intent.getStringExtra("zalvotia.net.cn.EXTRA_BLE_VERSION");
                getBleVersion(version);
                return;
            }

            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // The default of -1, like any state not listed, matches no case and is ignored.
                switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)) {
                    case BluetoothAdapter.STATE_OFF:
                        bluetoothStateOff();
                        break;
                    case BluetoothAdapter.STATE_ON:
                        bluetoothStateOn();
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        bluetoothTurningOn();
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        bluetoothTurningOff();
                        break;
                }
                return;
            }

            if ("zalvotia.net.cn.BROADCAST_WRITE_SUCCESS".equals(action)) {
                final byte[] value = intent.getByteArrayExtra("zalvotia.net.cn.EXTRA_WRITE_VALUE");
                onWriteSuccess(value);
                return;
            }
        }
    };

    /**
     * One connection object serves the binds in onCreate and connectDevice, so both lead to the
     * same callbacks.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(final ComponentName name, final IBinder service) {
            final BleProfileService.LocalBinder bleService = (BleProfileService.LocalBinder) service;
            setLocalBinder(bleService);
            // The binder is stored first so the subclass hook can already use isDeviceConnected.
            BleProfileServiceReadyActivity.this.onServiceBinded(bleService);
            // and notify user if device is connected
            if (bleService.isConnected()) {
                // Replays the connected state (1) when the bound service was already connected
                // before binding, so the subclass does not wait for a broadcast it missed.
                onStateChanged(1);
            }
        }

        @Override
        public void onServiceDisconnected(final ComponentName name) {
            // Called when the service process is lost, not on a normal unbind; clearing the binder
            // makes isDeviceConnected false.
            setLocalBinder(null);
        }
    };

    public void setLocalBinder(BleProfileService.LocalBinder localBinder) {
        mLocalBinder = localBinder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs first so the adapter is set before the receiver or any subclass code can start a
        // scan.
        onInitialize();
        // Register for broadcast receiver
        getApplication().registerReceiver(mCommonBroadcastReceiver, makeIntentFilter());
        final Intent service = new Intent(this, PabulumService.class);
        // Flag 0 means no auto-create: the bind only takes effect once the service is running, for
        // example after connectDevice starts it.
        bindService(service, mServiceConnection, 0);
    }

    protected void onInitialize() {
        bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = bluetoothManager.getAdapter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unbindService throws IllegalArgumentException when nothing is bound, which the catch
            // absorbs; the binder is cleared only when the unbind succeeds.
            unbindService(mServiceConnection);
            mLocalBinder = null;
        } catch (IllegalArgumentException e) {
            // do nothing, we were not connected to the sensor
        }
        // Unregister broadcast receiver
        getApplication().unregisterReceiver(mCommonBroadcastReceiver);
    }

    // 本广播意图过滤器接收的广播信息有
    private static IntentFilter makeIntentFilter() {
        // Every action here must also be matched in onReceive to reach a hook.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("zalvotia.net.cn.BROADCAST_CONNECTION_STATE");
        intentFilter.addAction("zalvotia.net.cn.BROADCAST_SERVICES_DISCOVERED");
        intentFilter.addAction("zalvotia.net.cn.BROADCAST_ERROR");
        intentFilter.addAction("zalvotia.net.cn.BROADCAST_INDICATION_SUCCESS");
        intentFilter.addAction("zalvotia.net.cn.BROADCAST_READ_RSSI");
        intentFilter.addAction("zalvotia.net.cn.FOOD_DATA");
        intentFilter.addAction("zalvotia.net.cn.DEVICE_UNIT");
        intentFilter.addAction("zalvotia.net.cn.BLE_VERSION");
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction("zalvotia.net.cn.BROADCAST_WRITE_SUCCESS");
        return intentFilter;
    }

    /**
     * 连接设备
     */
    @RequiresPermission(Manifest.permission.BLUETOOTH_ADMIN)
    public void connectDevice(final BluetoothDevice device) {
        // The scan is stopped before connecting, and this does not call onStartScan or any other
        // hook.
        stopScan();
        final Intent service = new Intent(this, PabulumService.class);

        service.putExtra("zalvotia.net.cn.EXTRA_DEVICE_ADDRESS", device.getAddress());
        // startService comes before bindService so the flag-0 bind finds a running service that
        // has the device address.
        startService(service);
        bindService(service, mServiceConnection, 0);
    }

    /**
     * Returns true if the device is connected. False otherwise.
     *
     * @return true if device is connected to the sensor
     */
    protected boolean isDeviceConnected() {
        return mLocalBinder != null && mLocalBinder.isConnected();
    }

    /**
     * 设备是否支持ble
     */
    protected boolean ensureBLESupported() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * 判断蓝牙是否打开
     */
    @RequiresPermission(Manifest.permission.BLUETOOTH)
    protected boolean isBLEEnabled() {
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Shows the Request Enable Bluetooth dialog
     */
    protected void showBLEDialog() {
        final Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // The user's answer comes back through onActivityResult with REQUEST_ENABLE_BT as the
        // request code.
        startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
    }

    /**
     * 开始扫描
     */

    @RequiresPermission(allOf = {Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN})
    protected void startScan() {
        // With Bluetooth off no scan starts; the dialog is shown instead and nothing retries the
        // scan here.
        if (isBLEEnabled()) {
            // The flag stops a second startLeScan, and onStartScan fires only when a scan really
            // starts.
            if (!mIsScanning) {
                adapter.startLeScan(mLEScanCallback);
                mIsScanning = true;
                onStartScan();
            }
        } else {
            showBLEDialog();
        }

    }

    /**
     * 停止扫描
     */
    @RequiresPermission(Manifest.permission.BLUETOOTH_ADMIN)
    protected void stopScan() {
        // Calling this when no scan runs does nothing; the flag is cleared even if the adapter is
        // null.
        if (mIsScanning) {
            if (adapter != null) {
                adapter.stopLeScan(mLEScanCallback);
            }
            mIsScanning = false;
        }
    }

    /**
     * 蓝牙即将断开
     */
    @RequiresPermission(Manifest.permission.BLUETOOTH_ADMIN)
    protected void bluetoothTurningOff() {
        // The two actions are exclusive: while scanning only the scan stops, and otherwise a bound
        // service is told to disconnect.
        if (mIsScanning)
            stopScan();
        else
            if (mLocalBinder != null) {
                mLocalBinder.disconnect();
            }
    }

    /**
     * 连接发生改变
     * 0 表示连接断开，1 表示已连接
     */
    protected void onStateChanged(final int state) {
        // Subclasses that override this must call super to keep the unbind on disconnect; a
        // repeated disconnect makes unbindService throw, which is caught.
        if (state == BluetoothGatt.STATE_DISCONNECTED) {
            try {
                unbindService(mServiceConnection);
                mLocalBinder = null;
            } catch (IllegalArgumentException e) {
                // do nothing, we were not connected to the sensor
            }
        }
    }

    private boolean isListEmpty(List<ParcelUuid> list) {
        // A null list and an empty list are treated the same.
        if (list == null || list.size() == 0) {
            return true;
        }
        return false;
    }

    private final BluetoothAdapter.LeScanCallback mLEScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // 广播包信息字节解析

            // 广播包过滤是否符合
            if (device != null) {
                // Turns the raw advertisement bytes into the service UUID list and the
                // manufacturer data.
                ScanRecord sr = ScanRecord.parseFromBytes(scanRecord);
                final List<ParcelUuid> serviceUuids = sr.getServiceUuids();
                boolean is = isListEmpty(serviceUuids);
                if (!is) {
                    // Devices that advertise other services, or none, are dropped here.
                    if (serviceUuids.contains(ParcelUuid.fromString("0000ffb0-0000-1000-8000-00805f9b34fb"))) {
                        // 广播包配置匹配
                        byte[] bytes = sr.getManufacturerSpecificData();
                        L.e("2016-08-15", ParseData.arr2Str(bytes));
                        // Needs at least two bytes with the first equal to 0xAC: {0xAC, 0x04, ...}
                        // passes, while {0xAC} or {0x01, 0x04} returns.
                        if (bytes == null || bytes.length < 2 || bytes[0] != (byte)0xAC) {
                            return;
                        }
                        // Only types 0x04 and 0x05 are accepted, and the type goes into the shared
                        // config singleton before the subclass is told, so it is set by the time
                        // onLeScanCallback runs.
                        if (bytes[1] == (byte)0x04 || bytes[1] == (byte)0x05) {
                            PabulumBleConfig.getInstance().setDeviceType(bytes[1]);
                            // Each advertisement received is reported, so the same device can
                            // arrive many times; nothing here removes repeats.
                            onLeScanCallback(device, rssi);
                        }

                    }
                }
            }
        }
    };

    /**
     * 扫描找到设备
     */
    protected abstract void onLeScanCallback(BluetoothDevice device, int rssi);

    /**
     * 开始扫描
     */
    protected abstract void onStartScan();

    /**
     * 服务绑定
     */
    protected abstract void onServiceBinded(BleProfileService.LocalBinder bleService);

    /**
     * 蓝牙状态蓝牙打开操作后
     */
    protected void bluetoothStateOn() {
    }

    /**
     * 蓝牙即将打开
     */
    protected void bluetoothTurningOn() {
    }

    /**
     * 蓝牙状态蓝牙关闭
     */
    protected void bluetoothStateOff() {
    }

    /**
     * Like the other abstract hooks below, this is called from the receiver, which runs on the
     * main thread because no handler was given at registration.
     */
    protected abstract void onError(final String message, final int errorCode);

    protected abstract void onReadRssi(final int rssi);

    protected abstract void getFoodData(final FoodData foodData);

    protected abstract void getUnit(byte unit);

    protected abstract void getBleVersion(String version);

    protected abstract void onWriteSuccess(byte[] value);
}
