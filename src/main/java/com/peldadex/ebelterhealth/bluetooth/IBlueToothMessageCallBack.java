package com.peldadex.ebelterhealth.bluetooth;

/**
 * What a device's data handle hands to the screen: bytes to write to the device, the loss of the
 * connection and each reading (a bean of the bean package).
 */
public interface IBlueToothMessageCallBack {

    void writeData(byte[] sendData);

    int onDisConnected();

    void onReceiveMessage(Object obj);
}
