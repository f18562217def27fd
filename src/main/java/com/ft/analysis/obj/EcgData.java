/*
 * Holder for one ECG reading: a heart-rate value plus a list of wave samples.
 */
package com.ft.analysis.obj;

import java.util.ArrayList;

/**
 * An ECG reading: heart rate and the wave samples.
 */
public class EcgData {

    private int deviceId;
    private long systemTime;
    private int hr;
    /**
     * Created empty with the object and handed out as the same list, so callers fill it through
     * getEcgList; there is no setter.
     */
    private ArrayList<Integer> ecgList = new ArrayList<>();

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

    public int getHr() {
        return hr;
    }

    public void setHr(int hr) {
        this.hr = hr;
    }

    public ArrayList<Integer> getEcgList() {
        return ecgList;
    }
}
