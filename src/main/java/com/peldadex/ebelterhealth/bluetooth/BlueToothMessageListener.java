/*
 * Drives one meter connection on the main thread. startListenerMessage scans for advertisers of
 * the data service, and the first result stops the scan and connects. A connected link then
 * discovers services, and a good discovery turns on notifications, sets state 2 and tells the
 * blood-pressure handle. Each callback reposts its work to the main-looper handler, so scaning,
 * connState and mBluetoothGatt change only there. stopListenerMessage disconnects but keeps the
 * gatt, and closeDevice releases it.
 */
package com.peldadex.ebelterhealth.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixbelor.shanshanpendi.r4.sphygmomanometer.BloodPressureMeasurementActivity;
import com.peldadex.ebelterhealth.bluetooth.device.AbstractDeviceDataHandle;
import com.peldadex.ebelterhealth.bluetooth.device.BloodPressureDataHandle;
import com.peldadex.ebelterhealth.bluetooth.device.FpgDataHandle;

import java.util.UUID;

/**
 * Finds the meter by its data service, connects, listens to its data characteristic and hands
 * each frame, as decimal byte values separated by spaces, to the data handle of its kind (frames
 * starting "83 78" are the glucose meter's, the others the blood-pressure meter's). Bytes for the
 * device are written to the link-loss alert-level characteristic. Connection states go to the
 * screen: 0 not connected, 1 connecting, 2 connected, 999 searching.
 */
public class BlueToothMessageListener {

    public static final UUID DATA_SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID DATA_CHARACTERISTIC = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final UUID LLS_SERVICE = UUID.fromString("00001803-0000-1000-8000-00805f9b34fb");
    public static final UUID LLS_ALERT_LEVEL = UUID.fromString("00002a06-0000-1000-8000-00805f9b34fb");
    /**
     * The standard client characteristic configuration descriptor; writing the enable value to it
     * asks the device to send notifications.
     */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Null when the system gives no Bluetooth manager, in which case startListenerMessage does
     * nothing.
     */
    public BluetoothAdapter mBluetoothAdapter;

    private final Activity activity;
    private final IBlueToothMessageCallBack callBack;
    /**
     * Bluetooth callbacks arrive off the main thread; reposting their work here keeps the shared
     * fields and the screen updates on one thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AbstractDeviceDataHandle bloodPressureHandle;
    private final AbstractDeviceDataHandle fpgHandle;
    private BluetoothGatt mBluetoothGatt;
    private boolean scaning;
    private int connState;

    public BlueToothMessageListener(Activity activity, IBlueToothMessageCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
        BluetoothManager manager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = manager == null ? null : manager.getAdapter();
        bloodPressureHandle = new BloodPressureDataHandle(callBack);
        fpgHandle = new FpgDataHandle(callBack);
    }

    public void startListenerMessage() {
        // The call is ignored when there is no adapter, the adapter is off, a scan is running or
        // the state is not 0. After a connection (state 2), a second call does nothing until a
        // stop or a disconnect resets the state to 0.
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled() || scaning || connState != 0) {
            return;
        }
        scaning = true;
        setConnState(999);
        mBluetoothAdapter.startLeScan(new UUID[]{DATA_SERVICE}, leScanCallback);
    }

    public void stopListenerMessage() {
        stopScan();
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
        }
        // The state is set to 0 at once, so the later disconnected callback sees 0 and does not
        // call onDisConnected.
        setConnState(0);
    }

    public boolean getScaning() {
        return scaning;
    }

    public int getConnState() {
        return connState;
    }

    /**
     * Returns false when there is no gatt, the state is not 2, or the device lacks the link-loss
     * service or its alert-level characteristic. Otherwise it returns whether the write was
     * started, not whether it finished.
     */
    public boolean writeLlsAlertLevel(byte[] datas) {
        BluetoothGatt gatt = mBluetoothGatt;
        if (gatt == null || connState != 2) {
            return false;
        }
        BluetoothGattService service = gatt.getService(LLS_SERVICE);
        BluetoothGattCharacteristic characteristic = service == null ? null : service.getCharacteristic(LLS_ALERT_LEVEL);
        if (characteristic == null) {
            return false;
        }
        characteristic.setValue(datas);
        return gatt.writeCharacteristic(characteristic);
    }

    public void closeDevice() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            // Cleared so that a later stopListenerMessage skips disconnect.
            mBluetoothGatt = null;
        }
    }

    private void stopScan() {
        // The flag makes a repeated stop harmless. scaning is set only after the adapter null
        // check, so the adapter is non-null here.
        if (scaning) {
            scaning = false;
            mBluetoothAdapter.stopLeScan(leScanCallback);
        }
    }

    private void setConnState(int state) {
        connState = state;
        // Only that screen hears state changes; any other activity must poll getConnState.
        if (activity instanceof BloodPressureMeasurementActivity) {
            ((BloodPressureMeasurementActivity) activity).setConnStateChange(state);
        }
    }

    private final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Scan results can keep arriving until the posted stop runs, so this check
                    // lets only the first queued result connect.
                    if (!scaning) {
                        return;
                    }
                    stopScan();
                    setConnState(1);
                    // Releases any earlier gatt before its reference is replaced.
                    closeDevice();
                    mBluetoothGatt = device.connectGatt(activity, false, gattCallback);
                }
            });
        }
    };

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, int status, final int newState) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Being connected only starts service discovery; the state stays 1 until the
                    // services are found.
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        gatt.discoverServices();
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED && connState != 0) {
                        setConnState(0);
                        callBack.onDisConnected();
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BluetoothGattService service = gatt.getService(DATA_SERVICE);
                    BluetoothGattCharacteristic characteristic = service == null ? null : service.getCharacteristic(DATA_CHARACTERISTIC);
                    // Any failure disconnects, and because the state is still 1, the disconnect
                    // callback then reports onDisConnected.
                    if (status != BluetoothGatt.GATT_SUCCESS || characteristic == null
                            || !gatt.setCharacteristicNotification(characteristic, true)) {
                        gatt.disconnect();
                        return;
                    }
                    BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
                    if (descriptor != null) {
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        gatt.writeDescriptor(descriptor);
                    }
                    setConnState(2);
                    // Only the blood-pressure handle is told of the connection, never the glucose
                    // one.
                    bloodPressureHandle.onDeviceConnected();
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // The bytes are turned into a string on the callback thread, so the posted task uses
            // the value as it was now and not the characteristic's later value.
            byte[] value = characteristic.getValue();
            if (value == null || value.length == 0) {
                return;
            }
            StringBuilder frame = new StringBuilder();
            for (byte b : value) {
                if (frame.length() > 0) {
                    frame.append(' ');
                }
                // Masking reads each byte as unsigned, so the bytes {-1, 0, 16} become "255 0 16".
                frame.append(b & 0xff);
            }
            final String bleData = frame.toString();
            // The prefix includes a trailing space, so a frame of exactly "83 78" goes to the
            // blood-pressure handle.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    (bleData.startsWith("83 78 ") ? fpgHandle : bloodPressureHandle).handlerData(bleData);
                }
            });
        }
    };
}
