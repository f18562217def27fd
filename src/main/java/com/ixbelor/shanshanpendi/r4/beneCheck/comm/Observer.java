package com.ixbelor.shanshanpendi.r4.beneCheck.comm;

import com.clj.fastble.data.BleDevice;

/*
* 观察者
主题Observable作为事件源（被观察者），当发生指定的事件时，通知观察者Observers。
* */
public interface Observer {
    /**
     * 设备断开连接时回调
     * @param bleDevice 断开连接的蓝牙设备
     */
    void disConnected(BleDevice bleDevice);
}
