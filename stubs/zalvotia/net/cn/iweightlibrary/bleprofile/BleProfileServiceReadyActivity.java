// Stand-in for the body-fat scale SDK's screen base (zalvotia.net.cn.iweightlibrary, not served): scans for the scale and binds WBYService.
package zalvotia.net.cn.iweightlibrary.bleprofile;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import java.util.UUID;

import zalvotia.net.cn.iweightlibrary.entity.BodyFatData;
import zalvotia.net.cn.iweightlibrary.entity.WeightData;
import zalvotia.net.cn.iweightlibrary.utils.ZalvotiaBleConfig;
import zalvotia.net.cn.iweightlibrary.wby.WBYService;

/**
 * Scans (LE, scale service ffb0) for up to 30 s, reporting each scale to getZalvotiaDevice;
 * startConncet starts WBYService on the address and binds it, and the service's reports come back
 * through the callbacks below.
 */
@SuppressLint("MissingPermission")
public abstract class BleProfileServiceReadyActivity extends AppCompatActivity implements WBYService.Callbacks {

    private static final long SCAN_TIME = 30000;
    protected static final int REQUEST_ENABLE_BT = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothAdapter adapter;
    private WBYService.WBYBinder binder;
    private boolean scanning;
    private boolean bound;

    private final Runnable scanTimeout = new Runnable() {
        @Override
        public void run() {
            stopScan();
            scanTimeOut();
        }
    };

    private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (scanning) {
                        getZalvotiaDevice(device, rssi);
                    }
                }
            });
        }
    };

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (WBYService.WBYBinder) service;
            binder.setCallbacks(BleProfileServiceReadyActivity.this);
            onServiceBinded(binder);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            binder = null;
            onServiceUnbinded();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager == null ? null : manager.getAdapter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(scanTimeout);
        if (bound) {
            unbindService(connection);
            bound = false;
        }
    }

    protected boolean ensureBLESupported() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    protected boolean isBLEEnabled() {
        return adapter != null && adapter.isEnabled();
    }

    protected void showBLEDialog() {
        startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
    }

    protected boolean isScanning() {
        return scanning;
    }

    protected boolean isDeviceConnected() {
        return binder != null && binder.isConnected();
    }

    protected void startScan() {
        if (!isBLEEnabled()) {
            showBLEDialog();
            return;
        }
        if (!scanning) {
            scanning = adapter.startLeScan(new UUID[]{WBYService.SERVICE_UUID}, scanCallback);
            handler.postDelayed(scanTimeout, SCAN_TIME);
        }
    }

    protected void stopScan() {
        handler.removeCallbacks(scanTimeout);
        if (scanning) {
            scanning = false;
            adapter.stopLeScan(scanCallback);
        }
    }

    protected void startConncet(String address) {
        stopScan();
        Intent service = new Intent(this, WBYService.class);
        service.putExtra(WBYService.EXTRA_DEVICE_ADDRESS, address);
        startService(service);
        bound = bindService(service, connection, Context.BIND_AUTO_CREATE);
    }

    protected void bluetoothTurningOff() {
        if (scanning) {
            stopScan();
        } else if (binder != null) {
            binder.disconnect();
        }
    }

    @Override
    public void onStateChanged(String address, int state) {
    }

    protected abstract void onServiceBinded(WBYService.WBYBinder binder);

    protected abstract void onServiceUnbinded();

    protected abstract void getZalvotiaDevice(BluetoothDevice device, int rssi);

    protected abstract void scanTimeOut();

    @Override
    public abstract void onError(String message, int errorCode);

    @Override
    public abstract void onGetWeightData(WeightData weightData);

    @Override
    public abstract void onGetSettingStatus(ZalvotiaBleConfig.SettingStatus status);

    @Override
    public abstract void onGetResult(int resultType, String result);

    @Override
    public abstract void onGetFatData(boolean isHistory, BodyFatData bodyFatData);
}
