package com.galsadex.bluetooth.ibridge;

import android.bluetooth.BluetoothDevice;

/**
 * A found device, reached over LE (GATT) or classic (SPP) Bluetooth; equal by address.
 */
public class BluetoothIBridgeDevice {

    final BluetoothDevice device;
    private final boolean leDevice;
    private final String name;
    boolean connected;

    BluetoothIBridgeDevice(BluetoothDevice device, boolean leDevice) {
        this.device = device;
        this.leDevice = leDevice;
        this.name = device.getName();
    }

    public String getDeviceName() {
        return name;
    }

    public String getDeviceAddress() {
        return device.getAddress();
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isLeDevice() {
        return leDevice;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BluetoothIBridgeDevice && ((BluetoothIBridgeDevice) o).getDeviceAddress().equals(getDeviceAddress());
    }

    @Override
    public int hashCode() {
        return getDeviceAddress().hashCode();
    }
}
