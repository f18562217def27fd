// Stand-in for the FastBle library (not served): the progress of a scan.
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

import java.util.List;

/**
 * onLeScan hears every matching advertisement, onScanning each matching device once per scan,
 * onScanFinished the devices found when the scan's time is up.
 */
public abstract class BleScanCallback {

    public abstract void onScanStarted(boolean success);

    public void onLeScan(BleDevice bleDevice) {
    }

    public abstract void onScanning(BleDevice bleDevice);

    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
