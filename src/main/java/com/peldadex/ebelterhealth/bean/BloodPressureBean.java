/*
 * Holds one blood-pressure reading as plain ints: systolic pressure, diastolic pressure and pulse.
 * Each has a getter and setter and is 0 until set, and the testingData flag from BaseBean marks
 * whether measuring is still going on.
 */
package com.peldadex.ebelterhealth.bean;

/**
 * 血压: systolic, diastolic (mmHg) and pulse.
 */
public class BloodPressureBean extends BaseBean {

    private int sbpData;
    private int dbpData;
    private int pulseData;

    public int getSbpData() {
        return sbpData;
    }

    public void setSbpData(int sbpData) {
        this.sbpData = sbpData;
    }

    public int getDbpData() {
        return dbpData;
    }

    public void setDbpData(int dbpData) {
        this.dbpData = dbpData;
    }

    public int getPulseData() {
        return pulseData;
    }

    public void setPulseData(int pulseData) {
        this.pulseData = pulseData;
    }
}
