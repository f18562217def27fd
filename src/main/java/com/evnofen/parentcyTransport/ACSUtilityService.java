/*
 * Runs a serial-port style link over one Bluetooth LE GATT connection and reports each step to a
 * single Handler as numbered messages. A client binds, calls initialize, adds its handler and then
 * calls connect. The GATT callback starts service discovery once connected. Discovery picks the
 * first writable characteristic for writePort and queues a descriptor write to switch on
 * notifications for each notifying characteristic, one write at a time. Incoming notifications
 * reach the handler as event 5 with their bytes. close drops the GATT and resets the shared
 * connection state.
 */
package com.evnofen.parentcyTransport;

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

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.UUID;

/**
 * The device's serial port over Bluetooth LE: connects by address, writes to the device's first
 * writable characteristic, and reports to the event handler with the codes ACSUtility reads
 * (1 connected, 2 disconnected, 3 services found, 4 port open, 5 data in "EXTRA_DATA", 8/9 write
 * sent/failed, 10 closed).
 */
public class ACSUtilityService extends Service {
    /**
     * The message what values sent to the event handler.
     */
    static final int EVENT_CONNECTED = 1, EVENT_DISCONNECTED = 2, EVENT_SERVICES = 3, EVENT_PORT_OPEN = 4,
            EVENT_DATA = 5, EVENT_SENT = 8, EVENT_SEND_FAILED = 9, EVENT_CLOSED = 10;
    /**
     * The client characteristic configuration descriptor, whose value switches a characteristic's
     * notifications on.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final IBinder mBinder = new ACSBinder();
    private BluetoothAdapter mAdapter;
    private BluetoothGatt mGatt;
    private BluetoothGattCharacteristic mWrite;
    private Handler mEventHandler;
    /**
     * volatile because the GATT callback thread writes it while client threads read it through
     * getConnState.
     */
    private volatile boolean mConnected;
    /**
     * Descriptors waiting to be written. The GATT client runs one operation at a time, so each
     * write starts only after the previous one reports back in onDescriptorWrite.
     */
    private final Queue<BluetoothGattDescriptor> mPendingConfig = new ArrayDeque<>();

    public class ACSBinder extends Binder {
        public ACSUtilityService getService() {
            return ACSUtilityService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Must return true before connect can work; connect returns false while mAdapter is null.
     */
    public boolean initialize() {
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mAdapter = manager == null ? null : manager.getAdapter();
        return mAdapter != null;
    }

    public void addEventHandler(Handler handler) {
        mEventHandler = handler;
    }

    public void removeEventHandler() {
        mEventHandler = null;
    }

    private void post(int what, Object obj, byte[] data) {
        // Reads the handler once into a local, so a removeEventHandler between the check and the
        // send cannot null it; with no handler the event is dropped.
        Handler handler = mEventHandler;
        if (handler == null) {
            return;
        }
        Message msg = handler.obtainMessage(what, obj);
        if (data != null) {
            Bundle bundle = new Bundle();
            bundle.putByteArray("EXTRA_DATA", data);
            msg.setData(bundle);
        }
        handler.sendMessage(msg);
    }

    public boolean connect(String address) {
        if (mAdapter == null || address == null) {
            return false;
        }
        // Closes any earlier GATT first, which posts event 10 if one was open, so only one
        // connection is held at a time.
        close();
        BluetoothDevice device = mAdapter.getRemoteDevice(address);
        // autoConnect false asks for a direct connection; the outcome arrives later through
        // mCallback.
        mGatt = device.connectGatt(this, false, mCallback);
        return mGatt != null;
    }

    public void disconnect() {
        if (mGatt != null) {
            // Only asks the link to drop; the GATT object stays until close, and event 2 comes
            // through the callback.
            mGatt.disconnect();
        }
    }

    public void close() {
        if (mGatt != null) {
            mGatt.close();
            mGatt = null;
            mConnected = false;
            mWrite = null;
            post(EVENT_CLOSED, null, null);
        }
    }

    /** Whether the device is connected now. */
    public boolean getConnState() {
        return mConnected;
    }

    private void writeNextConfig(BluetoothGatt gatt) {
        BluetoothGattDescriptor next;
        // Pops descriptors until one write is accepted; a refused one is skipped. Example: with A
        // and B queued and A refused, B is written, and after B completes onDescriptorWrite finds
        // the queue empty.
        while ((next = mPendingConfig.poll()) != null && !gatt.writeDescriptor(next)) {
        }
    }

    public boolean writePort(byte[] value) {
        // False before services are found or after close. True only means the write was queued;
        // event 8 or 9 reports the result.
        if (mGatt == null || mWrite == null) {
            return false;
        }
        mWrite.setValue(value);
        return mGatt.writeCharacteristic(mWrite);
    }

    private final BluetoothGattCallback mCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Any state other than connected, including connecting or disconnecting, counts as not
            // connected.
            mConnected = newState == BluetoothProfile.STATE_CONNECTED;
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                post(EVENT_CONNECTED, null, null);
                // Service discovery starts only after the link is up; its result comes in
                // onServicesDiscovered.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                post(EVENT_DISCONNECTED, null, null);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            post(EVENT_SERVICES, null, null);
            // Drops descriptors left from an earlier discovery before queueing new ones.
            mPendingConfig.clear();
            for (BluetoothGattService service : gatt.getServices()) {
                for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                    int p = c.getProperties();
                    // Keeps the first writable characteristic found; only close resets mWrite, so
                    // a second discovery on the same link keeps the first choice.
                    if (mWrite == null && (p & (BluetoothGattCharacteristic.PROPERTY_WRITE
                            | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                        mWrite = c;
                    }
                    if ((p & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                        // Turns on local delivery; the device sends notifications only after the
                        // descriptor write queued below.
                        gatt.setCharacteristicNotification(c, true);
                        BluetoothGattDescriptor config = c.getDescriptor(CLIENT_CONFIG);
                        if (config != null) {
                            config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                            mPendingConfig.add(config);
                        }
                    }
                }
            }
            // Starts the descriptor chain; onDescriptorWrite carries it on.
            writeNextConfig(gatt);
            if (mWrite != null) {
                // Event 4 carries the device name as obj and is posted only when a writable
                // characteristic was found.
                post(EVENT_PORT_OPEN, gatt.getDevice().getName(), null);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Each finished descriptor write, whether it worked or not, starts the next one.
            writeNextConfig(gatt);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Passes the notified bytes in the bundle under "EXTRA_DATA".
            post(EVENT_DATA, null, characteristic.getValue());
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            post(status == BluetoothGatt.GATT_SUCCESS ? EVENT_SENT : EVENT_SEND_FAILED, null, null);
        }
    };
}
