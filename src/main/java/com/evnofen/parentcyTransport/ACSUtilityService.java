package com.evnofen.parentcyTransport;

import android.annotation.SuppressLint;
import android.app.Service;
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
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.util.UUID;

/**
 * The serial port over BLE that ACSUtility opens: connects by address, listens on the data line
 * (ffb2) and writes to the command line (ffb1) of service ffb0. Events go to the handler as
 * message codes: 1 connected, 3 services found, 4 port open, 5 data ("EXTRA_DATA"), 2 disconnected,
 * 8/9 write sent or failed, 10 closed.
 */
@SuppressLint("MissingPermission")
public class ACSUtilityService extends Service {

    private static final UUID SERVICE_UUID = UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb");
    private static final UUID CMD_LINE_UUID = UUID.fromString("0000ffb1-0000-1000-8000-00805f9b34fb");
    private static final UUID DATA_LINE_UUID = UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb");
    private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public class ACSBinder extends Binder {
        public ACSUtilityService getService() {
            return ACSUtilityService.this;
        }
    }

    private final IBinder binder = new ACSBinder();
    private BluetoothAdapter adapter;
    private BluetoothGatt gatt;
    private Handler eventHandler;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public boolean initialize() {
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager == null ? null : manager.getAdapter();
        return adapter != null;
    }

    public void addEventHandler(Handler handler) {
        eventHandler = handler;
    }

    public void removeEventHandler() {
        eventHandler = null;
    }

    private void send(int what, Bundle data) {
        Handler handler = eventHandler;
        if (handler != null) {
            Message msg = handler.obtainMessage(what);
            if (data != null) {
                msg.setData(data);
            }
            handler.sendMessage(msg);
        }
    }

    public boolean connect(String address) {
        if (adapter == null || address == null) {
            return false;
        }
        close();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        gatt = device.connectGatt(this, false, callback);
        return gatt != null;
    }

    public void disconnect() {
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    public boolean writePort(byte[] value) {
        BluetoothGattService service = gatt == null ? null : gatt.getService(SERVICE_UUID);
        BluetoothGattCharacteristic line = service == null ? null : service.getCharacteristic(CMD_LINE_UUID);
        if (line == null) {
            return false;
        }
        line.setValue(value);
        return gatt.writeCharacteristic(line);
    }

    public void close() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
            send(10, null);
        }
    }

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                send(1, null);
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                send(2, null);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            BluetoothGattService service = g.getService(SERVICE_UUID);
            BluetoothGattCharacteristic data = service == null ? null : service.getCharacteristic(DATA_LINE_UUID);
            if (status != BluetoothGatt.GATT_SUCCESS || data == null) {
                g.disconnect();
                return;
            }
            send(3, null);
            g.setCharacteristicNotification(data, true);
            BluetoothGattDescriptor descriptor = data.getDescriptor(CCC);
            if (descriptor == null) {
                send(4, null);
                return;
            }
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            g.writeDescriptor(descriptor);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (DATA_LINE_UUID.equals(descriptor.getCharacteristic().getUuid())) {
                send(4, null);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            send(status == BluetoothGatt.GATT_SUCCESS ? 8 : 9, null);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            Bundle bundle = new Bundle();
            bundle.putByteArray("EXTRA_DATA", characteristic.getValue());
            send(5, bundle);
        }
    };
}
