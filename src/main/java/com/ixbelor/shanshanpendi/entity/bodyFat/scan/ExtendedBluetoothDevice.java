package com.ixbelor.shanshanpendi.entity.bodyFat.scan;

import android.bluetooth.BluetoothDevice;

/**
 * A scale seen by a scan: the device, the name it advertised and its signal strength.
 */
public class ExtendedBluetoothDevice {
    public final BluetoothDevice device;
    public String name;
    public int rssi;

    public ExtendedBluetoothDevice(BluetoothDevice device, String name, int rssi) {
        this.device = device;
        this.name = name;
        this.rssi = rssi;
    }
}
