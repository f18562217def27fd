package com.galsadex.bluetooth.ibridge;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A found device, reached over LE (GATT) or classic (SPP) Bluetooth; equal by address.
 */
public class BluetoothIBridgeDevice implements Parcelable {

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(device, flags);
        dest.writeInt(leDevice ? 1 : 0);
        dest.writeInt(connected ? 1 : 0);
    }

    public static final Creator<BluetoothIBridgeDevice> CREATOR = new Creator<BluetoothIBridgeDevice>() {
        @Override
        public BluetoothIBridgeDevice createFromParcel(Parcel in) {
            BluetoothIBridgeDevice d = new BluetoothIBridgeDevice(
                    (BluetoothDevice) in.readParcelable(BluetoothDevice.class.getClassLoader()), in.readInt() == 1);
            d.connected = in.readInt() == 1;
            return d;
        }

        @Override
        public BluetoothIBridgeDevice[] newArray(int size) {
            return new BluetoothIBridgeDevice[size];
        }
    };
}
