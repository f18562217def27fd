/*
 * Holder for one blood-glucose reading with its device id and time.
 */
package com.ft.analysis.obj;

/**
 * A blood-glucose reading (mmol/L).
 */
public class GluData {

    private int deviceId;
    private long systemTime;
    /**
     * A float in mmol/L per the class comment; starts at 0 until set.
     */
    private float glu;

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public long getSystemTime() {
        return systemTime;
    }

    public void setSystemTime(long systemTime) {
        this.systemTime = systemTime;
    }

    public float getGlu() {
        return glu;
    }

    public void setGlu(float glu) {
        this.glu = glu;
    }
}
