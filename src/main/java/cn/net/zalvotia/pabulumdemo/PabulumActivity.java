package cn.net.zalvotia.pabulumdemo;

import android.os.Bundle;

import java.util.Random;

import cn.net.zalvotia.pabulumlibrary.bleprofile.BleProfileService;
import cn.net.zalvotia.pabulumlibrary.bleprofile.BleProfileServiceReadyActivity;
import cn.net.zalvotia.pabulumlibrary.pabulum.PabulumService;
import cn.net.zalvotia.pabulumlibrary.utils.L;

/**
 * A nutrition-scale screen: starts looking for scales when it opens, keeps the service's binder
 * while bound, connects to scales at or above defaultRssi, and shows the connection state through
 * setState.
 */
public abstract class PabulumActivity extends BleProfileServiceReadyActivity {

    private static final String TAG = "PabulumActivity";

    protected PabulumService.PabulumBinder binder;

    protected int defaultRssi = -100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startScan();
    }

    @Override
    protected void onServiceBinded(BleProfileService.LocalBinder bleService) {
        binder = (PabulumService.PabulumBinder) bleService;
    }

    @Override
    public void onStateChanged(int state) {
        super.onStateChanged(state);
        if (state == 0) {
            binder = null;
        }
    }

    /** Shows the connection state (0 disconnected, 1 connected). */
    protected void setState(int what) {
    }

    /** Clears what the last weighing showed. */
    protected void reset() {
    }

    protected byte[] initRandomByteArr(int length) {
        byte[] bytes = new byte[length];
        new Random().nextBytes(bytes);
        return bytes;
    }

    @Override
    protected void onError(String message, int errorCode) {
        L.e(TAG, message + " " + errorCode);
    }

    @Override
    protected void onReadRssi(int rssi) {
        L.i(TAG, "rssi " + rssi);
    }

    @Override
    protected void onWriteSuccess(byte[] value) {
    }
}
