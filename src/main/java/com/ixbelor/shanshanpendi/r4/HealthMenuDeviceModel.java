package com.ixbelor.shanshanpendi.r4;

/**
 * One device of the health-device list (4.2.2.ih.deviceListByPage): its picture, name, type, id
 * (1 DJZ-A, 2 body-fat scale, 3 health, 4 blood pressure, 5 meter, 6 nutrition scale) and the
 * last reading, as JSON text.
 */
public class HealthMenuDeviceModel {

    public int id;
    private String deviceImg;
    private String deviceName;
    private String deviceType;
    private Object lastData;

    public HealthMenuDeviceModel(String deviceImg, String deviceName, String deviceType, int id, Object lastData) {
        this.deviceImg = deviceImg;
        this.deviceName = deviceName;
        this.deviceType = deviceType;
        this.id = id;
        this.lastData = lastData;
    }

    public String getDeviceImg() {
        return deviceImg;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public Object getLastData() {
        return lastData;
    }
}
