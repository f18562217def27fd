// Stand-in for the FastBle library (not served): scan, connect, notify, RSSI and MTU over Android's BluetoothAdapter and BluetoothGatt.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleRssiCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * One scan at a time: devices matching the scan rule are reported on the main thread, and when
 * the rule's time is up the scan stops and reports what it found; cancelScan stops it without a
 * report. Connections are kept by device key.
 */
public class BleManager {

    private static final String TAG = "FastBle";

    private static BleManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Application context;
    private BluetoothAdapter bluetoothAdapter;
    private BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder().build();
    private boolean enableLog;
    private int reConnectCount;
    private long reConnectInterval;
    private long connectOverTime = 10000;
    private long operateTimeout = 5000;

    private final Map<String, BleConnection> connections = new LinkedHashMap<>();

    private BleScanCallback scanCallback;
    private final List<BleDevice> scanResults = new ArrayList<>();

    private final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onFound(new BleDevice(device, rssi, scanRecord));
                }
            });
        }
    };

    private final Runnable scanTimeout = new Runnable() {
        @Override
        public void run() {
            BleScanCallback callback = scanCallback;
            stopLeScan();
            if (callback != null) {
                callback.onScanFinished(new ArrayList<>(scanResults));
            }
        }
    };

    public static synchronized BleManager getInstance() {
        if (instance == null) {
            instance = new BleManager();
        }
        return instance;
    }

    public void init(Application app) {
        context = app;
        BluetoothManager bluetoothManager = (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager == null ? null : bluetoothManager.getAdapter();
    }

    public BleManager enableLog(boolean enable) {
        enableLog = enable;
        return this;
    }

    public BleManager setReConnectCount(int count, long interval) {
        reConnectCount = Math.max(count, 0);
        reConnectInterval = Math.max(interval, 0);
        return this;
    }

    public BleManager setConnectOverTime(long time) {
        connectOverTime = time;
        return this;
    }

    public BleManager setOperateTimeout(long timeout) {
        operateTimeout = timeout;
        return this;
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRuleConfig = config;
    }

    Context getContext() {
        return context;
    }

    Handler getHandler() {
        return handler;
    }

    BleScanRuleConfig getScanRuleConfig() {
        return scanRuleConfig;
    }

    int getReConnectCount() {
        return reConnectCount;
    }

    long getReConnectInterval() {
        return reConnectInterval;
    }

    long getConnectOverTime() {
        return connectOverTime;
    }

    long getOperateTimeout() {
        return operateTimeout;
    }

    void removeConnection(BleConnection connection) {
        String key = connection.getBleDevice().getKey();
        if (connections.get(key) == connection) {
            connections.remove(key);
        }
    }

    private void log(String msg) {
        if (enableLog) {
            Log.i(TAG, msg);
        }
    }

    public void scan(BleScanCallback callback) {
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled() || scanCallback != null) {
            log("scan not started");
            callback.onScanStarted(false);
            return;
        }
        scanResults.clear();
        UUID[] uuids = scanRuleConfig.getServiceUuids();
        if (uuids != null) {
            for (UUID uuid : uuids) {
                if (uuid == null) {
                    uuids = null;
                    break;
                }
            }
        }
        boolean started = bluetoothAdapter.startLeScan(uuids, leScanCallback);
        if (started) {
            scanCallback = callback;
            if (scanRuleConfig.getScanTimeOut() > 0) {
                handler.postDelayed(scanTimeout, scanRuleConfig.getScanTimeOut());
            }
        }
        callback.onScanStarted(started);
    }

    private void onFound(BleDevice device) {
        BleScanCallback callback = scanCallback;
        if (callback == null || !matches(device)) {
            return;
        }
        callback.onLeScan(device);
        for (BleDevice known : scanResults) {
            if (known.getKey().equals(device.getKey())) {
                return;
            }
        }
        scanResults.add(device);
        callback.onScanning(device);
    }

    private boolean matches(BleDevice device) {
        String mac = scanRuleConfig.getDeviceMac();
        if (mac != null && mac.length() > 0 && !mac.equalsIgnoreCase(device.getMac())) {
            return false;
        }
        String[] names = scanRuleConfig.getDeviceNames();
        if (names == null || names.length == 0) {
            return true;
        }
        String name = device.getName();
        if (name == null) {
            return false;
        }
        for (String wanted : names) {
            if (scanRuleConfig.isFuzzy() ? name.contains(wanted) : name.equals(wanted)) {
                return true;
            }
        }
        return false;
    }

    private void stopLeScan() {
        handler.removeCallbacks(scanTimeout);
        if (scanCallback != null && bluetoothAdapter != null) {
            bluetoothAdapter.stopLeScan(leScanCallback);
        }
        scanCallback = null;
    }

    public void cancelScan() {
        stopLeScan();
    }

    public BluetoothGatt connect(BleDevice bleDevice, BleGattCallback callback) {
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled() || bleDevice == null || bleDevice.getDevice() == null) {
            callback.onConnectFail(bleDevice, new BleException(BleException.ERROR_CODE_OTHER, "Bluetooth not enabled"));
            return null;
        }
        BleConnection old = connections.remove(bleDevice.getKey());
        if (old != null) {
            old.close();
        }
        BleConnection connection = new BleConnection(this, bleDevice, callback);
        // This stub keeps any number of connections in this map. FastBle caps its connected
        // devices, at seven by default, and evicts the eldest when more connect.
        connections.put(bleDevice.getKey(), connection);
        return connection.connect();
    }

    public void notify(BleDevice bleDevice, String serviceUuid, String characteristicUuid, BleNotifyCallback callback) {
        BleConnection connection = bleDevice == null ? null : connections.get(bleDevice.getKey());
        if (connection == null) {
            callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_OTHER, "This device not connect!"));
            return;
        }
        connection.enableNotify(serviceUuid, characteristicUuid, callback);
    }

    public boolean stopNotify(BleDevice bleDevice, String serviceUuid, String characteristicUuid) {
        BleConnection connection = bleDevice == null ? null : connections.get(bleDevice.getKey());
        return connection != null && connection.disableNotify(serviceUuid, characteristicUuid);
    }

    public void readRssi(BleDevice bleDevice, BleRssiCallback callback) {
        BleConnection connection = bleDevice == null ? null : connections.get(bleDevice.getKey());
        if (connection == null) {
            callback.onRssiFailure(new BleException(BleException.ERROR_CODE_OTHER, "This device not connect!"));
            return;
        }
        connection.readRssi(callback);
    }

    public void setMtu(BleDevice bleDevice, int mtu, BleMtuChangedCallback callback) {
        BleConnection connection = bleDevice == null ? null : connections.get(bleDevice.getKey());
        if (connection == null) {
            callback.onSetMTUFailure(new BleException(BleException.ERROR_CODE_OTHER, "This device not connect!"));
            return;
        }
        // This stub passes the requested MTU to requestMtu without checking it. FastBle rejects
        // values above 512 or below 23 with onSetMTUFailure before asking the device.
        connection.setMtu(mtu, callback);
    }

    /** Disconnects every device; each connected one reports onDisConnected as the app's doing. */
    public void disconnectAllDevice() {
        for (BleConnection connection : new ArrayList<>(connections.values())) {
            connection.disconnect();
        }
    }

    /** Stops the scan and closes every connection; nothing is reported after this. */
    public void destroy() {
        stopLeScan();
        for (BleConnection connection : new ArrayList<>(connections.values())) {
            connection.close();
        }
        connections.clear();
    }
}
