package com.peldadex.ebelterhealth.bluetooth.device;

import com.peldadex.ebelterhealth.bluetooth.IBlueToothMessageCallBack;

/**
 * One kind of device: reads its frames (decimal byte values separated by spaces) and hands the
 * readings and the bytes to send to the callback.
 */
public abstract class AbstractDeviceDataHandle {

    protected String TAG = "AbstractDeviceDataHandle";

    protected int deviceType;

    private final IBlueToothMessageCallBack bluetoothMessageCallBack;

    private String lastData;

    public AbstractDeviceDataHandle(IBlueToothMessageCallBack bluetoothMessageCallBack) {
        this.bluetoothMessageCallBack = bluetoothMessageCallBack;
    }

    public abstract void handlerData(String bleData);

    public abstract void onDeviceConnected();

    public int getDeviceType() {
        return deviceType;
    }

    protected void notifyDataToUser(Object bean) {
        bluetoothMessageCallBack.onReceiveMessage(bean);
    }

    protected void sendDataToDevice(byte[] datas) {
        bluetoothMessageCallBack.writeData(datas);
    }

    /** True when the frame is the same as the one before it. */
    protected boolean isTheSameData(String bleData) {
        boolean same = bleData.equals(lastData);
        lastData = bleData;
        return same;
    }
}
