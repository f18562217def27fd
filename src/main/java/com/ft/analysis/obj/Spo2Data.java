/*
 * Holder for one blood-oxygen reading: SpO2 and pulse rate as ints, plus a list of wave samples.
 */
package com.ft.analysis.obj;

import java.util.ArrayList;

/**
 * A blood-oxygen reading: SpO2 (%), pulse rate and the wave samples.
 */
public class Spo2Data {

    private int deviceId;
    private long systemTime;
    private int vspo2;
    private int pr;
    /**
     * Created empty with the object and returned as the same list by getWaveList, which is the
     * only way to fill it; there is no setter.
     */
    private ArrayList<Integer> waveList = new ArrayList<>();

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

    public int getVspo2() {
        return vspo2;
    }

    public void setVspo2(int vspo2) {
        this.vspo2 = vspo2;
    }

    public int getPr() {
        return pr;
    }

    public void setPr(int pr) {
        this.pr = pr;
    }

    public ArrayList<Integer> getWaveList() {
        return waveList;
    }
}
