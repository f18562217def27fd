/*
 * Holder for one blood-pressure reading. The three pressures and the pulse rate are ints, set and
 * read through plain getters and setters with no checks.
 */
package com.ft.analysis.obj;

/**
 * A blood-pressure reading (mmHg): systolic, diastolic, mean and pulse rate.
 */
public class NibpData {

    private int deviceId;
    private long systemTime;
    private int sbp;
    private int dbp;
    /**
     * The mean pressure, per the class comment; stored as given, not computed from sbp and dbp
     * here.
     */
    private int abp;
    /**
     * The pulse rate, an int.
     */
    private int pr;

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

    public int getSbp() {
        return sbp;
    }

    public void setSbp(int sbp) {
        this.sbp = sbp;
    }

    public int getDbp() {
        return dbp;
    }

    public void setDbp(int dbp) {
        this.dbp = dbp;
    }

    public int getAbp() {
        return abp;
    }

    public void setAbp(int abp) {
        this.abp = abp;
    }

    public int getPr() {
        return pr;
    }

    public void setPr(int pr) {
        this.pr = pr;
    }
}
