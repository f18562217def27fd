package com.ixbelor.shanshanpendi.r4.beneCheck.comm;

import com.clj.fastble.data.BleDevice;

/*
* 主题（Observable）
主题（Observable）可有任意数量的观察者，并提供注册和删除观察者的接口，可通知观察者
* */
public interface Observable {
    /**
     * 添加观察者
     * @param observer 要注册的观察者
     */
    void addObserver(Observer observer);
    /**
     * 删除观察者
     */
    void deleteObserver(Observer observer);

    /**
     * 通知所有观察者
     * @param bleDevice 相关的蓝牙设备
     */
    void notifyObserver(BleDevice bleDevice);

}
