/*
 * Holds one blood history record as seven strings in a plain bean. No field is parsed, checked or
 * given a default, so any of them may be null or empty. BloodHistoryListAdapter reads these values
 * to fill one row of the history list.
 */
package com.ixbelor.shanshanpendi.r4.sphygmomanometer.history;

public class BloodHistoryEntity {

    String bloodSugar;
    String createDate;
    String highPressure;
    String id;
    String lowPressure;
    String stdcnDesc;
    String userid;

    /**
     * The parameters follow the alphabetical order of the fields, not a measurement order. Since
     * every one is a String, passing two in the wrong place still compiles.
     */
    public BloodHistoryEntity(String bloodSugar, String createDate, String highPressure, String id, String lowPressure, String stdcnDesc, String userid) {
        this.bloodSugar = bloodSugar;
        this.createDate = createDate;
        this.highPressure = highPressure;
        this.id = id;
        this.lowPressure = lowPressure;
        this.stdcnDesc = stdcnDesc;
        this.userid = userid;
    }

    public String getBloodSugar() {
        return bloodSugar;
    }

    public void setBloodSugar(String bloodSugar) {
        this.bloodSugar = bloodSugar;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getHighPressure() {
        return highPressure;
    }

    public void setHighPressure(String highPressure) {
        this.highPressure = highPressure;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLowPressure() {
        return lowPressure;
    }

    public void setLowPressure(String lowPressure) {
        this.lowPressure = lowPressure;
    }

    public String getStdcnDesc() {
        return stdcnDesc;
    }

    public void setStdcnDesc(String stdcnDesc) {
        this.stdcnDesc = stdcnDesc;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    @Override
    public String toString() {
        return "BloodHistoryEntity{" +
                "bloodSugar='" + bloodSugar + '\'' +
                ", createDate='" + createDate + '\'' +
                ", highPressure='" + highPressure + '\'' +
                ", id='" + id + '\'' +
                ", lowPressure='" + lowPressure + '\'' +
                ", stdcnDesc='" + stdcnDesc + '\'' +
                ", userid='" + userid + '\'' +
                '}';
    }
}
