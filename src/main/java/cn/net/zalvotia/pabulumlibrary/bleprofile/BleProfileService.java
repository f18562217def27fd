/*
 * Keeps one Bluetooth LE connection as an Android service and turns the manager's reports into
 * broadcasts that stay inside this app. onCreate gets the manager from the subclass and registers
 * this service as its callbacks. onStartCommand then connects to the address in the start intent.
 * The connection, error, RSSI, write and indication callbacks each send one broadcast. mConnected
 * is the flag that the binder and onStartCommand read and the callbacks set. A disconnect closes
 * the GATT link and stops the service.
 */
package cn.net.zalvotia.pabulumlibrary.bleprofile;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import cn.net.zalvotia.pabulumlibrary.pabulum.PabulumManagerCallbacks;
import cn.net.zalvotia.pabulumlibrary.utils.L;

/**
 * Keeps the connection to the device whose address the start intent gives
 * ("zalvotia.net.cn.EXTRA_DEVICE_ADDRESS") and broadcasts its state, errors, RSSI and writes to the
 * screens (BleProfileServiceReadyActivity's actions). State: 0 disconnected, 1 connected,
 * 4 indications on.
 */
public abstract class BleProfileService extends Service implements PabulumManagerCallbacks {

    private static final String TAG = "BleProfileService";
    public static final String BROADCAST_CONNECTION_STATE = "zalvotia.net.cn.BROADCAST_CONNECTION_STATE";
    public static final String BROADCAST_ERROR = "zalvotia.net.cn.BROADCAST_ERROR";
    public static final String BROADCAST_READ_RSSI = "zalvotia.net.cn.BROADCAST_READ_RSSI";
    public static final String BROADCAST_WRITE_SUCCESS = "zalvotia.net.cn.BROADCAST_WRITE_SUCCESS";
    public static final String EXTRA_DEVICE_ADDRESS = "zalvotia.net.cn.EXTRA_DEVICE_ADDRESS";
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTED = 1;
    public static final int STATE_INDICATION_SUCCESS = 4;

    /**
     * Set in onCreate, which Android runs before onBind and onStartCommand, so the later methods
     * can use it without a null check.
     */
    private BleManager<PabulumManagerCallbacks> mBleManager;
    /**
     * True from onDeviceConnected until onDeviceDisconnected or onDestroy.
     */
    private boolean mConnected;

    public class LocalBinder extends Binder {

        public boolean isConnected() {
            return mConnected;
        }

        public void disconnect() {
            if (mConnected) {
                mBleManager.disconnect();
            } else {
                // With no link up, no manager callback will come, so this runs the disconnect path
                // itself: it broadcasts state 0 and stops the service.
                onDeviceDisconnected();
            }
        }
    }

    /**
     * The binder that onBind returns to every client; PabulumActivity casts it to
     * PabulumService.PabulumBinder.
     */
    protected abstract LocalBinder getBinder();

    protected abstract BleManager<PabulumManagerCallbacks> initializeManager();

    @Override
    public void onCreate() {
        super.onCreate();
        mBleManager = initializeManager();
        // Must come before onStartCommand's connect, because the manager reports back only through
        // these callbacks.
        mBleManager.setGattCallbacks(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return getBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true makes Android call onRebind, not onBind, when a client binds again.
        return true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or one without the address leaves nothing to connect to, so the service
        // stops for this start id and asks not to be restarted.
        String address = intent == null ? null : intent.getStringExtra(EXTRA_DEVICE_ADDRESS);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (address == null || adapter == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // A repeated start while connected keeps the current link and ignores the new address.
        if (!mConnected) {
            BluetoothDevice device = adapter.getRemoteDevice(address);
            L.i(TAG, "connect " + address);
            mBleManager.connect(this, device);
        }
        // Asks Android to restart the service with this same intent if its process is killed, so
        // it reconnects to the same address.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mBleManager.closeBluetoothGatt();
        mConnected = false;
    }

    private void sendState(int state) {
        Intent broadcast = new Intent(BROADCAST_CONNECTION_STATE);
        broadcast.putExtra("zalvotia.net.cn.EXTRA_CONNECTION_STATE", state);
        // setPackage limits delivery to this app's own receivers.
        broadcast.setPackage(getPackageName());
        sendBroadcast(broadcast);
    }

    @Override
    public void onDeviceConnected() {
        mConnected = true;
        sendState(STATE_CONNECTED);
    }

    @Override
    public void onDeviceDisconnected() {
        mConnected = false;
        // Frees the GATT link at once; onDestroy, which follows stopSelf, closes it again.
        mBleManager.closeBluetoothGatt();
        sendState(STATE_DISCONNECTED);
        stopSelf();
    }

    @Override
    public void onIndicationSuccess() {
        // State 4 is broadcast without changing mConnected.
        sendState(STATE_INDICATION_SUCCESS);
    }

    @Override
    public void onError(String message, int errorCode) {
        Intent broadcast = new Intent(BROADCAST_ERROR);
        broadcast.putExtra("zalvotia.net.cn.EXTRA_ERROR_MESSAGE", message);
        broadcast.putExtra("zalvotia.net.cn.EXTRA_ERROR_CODE", errorCode);
        broadcast.setPackage(getPackageName());
        sendBroadcast(broadcast);
    }

    @Override
    public void onReadRssi(int rssi) {
        Intent broadcast = new Intent(BROADCAST_READ_RSSI);
        broadcast.putExtra("zalvotia.net.cn.EXTRA_RSSI", rssi);
        broadcast.setPackage(getPackageName());
        sendBroadcast(broadcast);
    }

    @Override
    public void onWriteSuccess(byte[] data) {
        Intent broadcast = new Intent(BROADCAST_WRITE_SUCCESS);
        broadcast.putExtra("zalvotia.net.cn.EXTRA_WRITE_VALUE", data);
        broadcast.setPackage(getPackageName());
        sendBroadcast(broadcast);
    }
}
