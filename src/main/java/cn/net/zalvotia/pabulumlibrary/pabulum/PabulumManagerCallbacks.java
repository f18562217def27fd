/*
 * Callbacks through which the scale connection reports weighings, unit, version, connection
 * changes, errors, RSSI, writes and indications; BleProfileService handles the last six.
 */
package cn.net.zalvotia.pabulumlibrary.pabulum;

import cn.net.zalvotia.pabulumlibrary.entity.FoodData;

/**
 * What PabulumManager reports about the scale.
 */
public interface PabulumManagerCallbacks {

    void getFoodWeight(FoodData foodData);

    void getDeviceUnit(byte unit);

    void getBleVersion(String version);

    void onDeviceConnected();

    void onDeviceDisconnected();

    void onError(String message, int errorCode);

    void onReadRssi(int rssi);

    void onWriteSuccess(byte[] data);

    void onIndicationSuccess();
}
