/*
 * Holds one blood pressure reading plus a blood sugar value as plain fields filled through
 * setters. id, modifyDate, status and userid can be set but not read here. bloodSugar,
 * highPressure, lowPressure and createDate can be both set and read.
 */
package com.ixbelor.shanshanpendi.r4.sphygmomanometer;

/**
 * One blood-pressure record as the server keeps it (ih.bloodpressure.*).
 */
public class BloodPressureModel {

    private int id;
    /**
     * All three readings are ints that stay 0 until set, so an unset reading looks the same as a
     * zero.
     */
    private int bloodSugar;
    private int highPressure;
    private int lowPressure;
    /**
     * Dates stay as the server's strings; nothing here parses them or checks their format.
     */
    private String createDate;
    private String modifyDate;
    private String status;
    private String userid;

    public void setId(int id) {
        this.id = id;
    }

    public int getBloodSugar() {
        return bloodSugar;
    }

    public void setBloodSugar(int bloodSugar) {
        this.bloodSugar = bloodSugar;
    }

    public int getHighPressure() {
        return highPressure;
    }

    public void setHighPressure(int highPressure) {
        this.highPressure = highPressure;
    }

    public int getLowPressure() {
        return lowPressure;
    }

    public void setLowPressure(int lowPressure) {
        this.lowPressure = lowPressure;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setModifyDate(String modifyDate) {
        this.modifyDate = modifyDate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
