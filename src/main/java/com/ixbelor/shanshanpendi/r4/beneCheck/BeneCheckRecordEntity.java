/*
 * Holds one measurement record in mutable fields. The constructor fills eight of them, while
 * createDate and userid start as null until their setters are called. Every field has a plain
 * getter and setter, and toString prints all ten fields in one line.
 */
package com.ixbelor.shanshanpendi.r4.beneCheck;

public class BeneCheckRecordEntity {
    /**
     * Not taken by the constructor, so this stays null until setCreateDate is called; userid below
     * works the same way.
     */
    String createDate;
    String userid;
    /**
     * The numeric fields are typed as Number, so callers may pass any boxed numeric type, and no
     * conversion or range check is made here.
     */
    Number id;
    String measureDate;
    String measureDesc;
    String measureTime;
    Number measureType;
    Number measureValue;
    String measurePhase;
    String measureSex;


    /**
     * Stores each argument as given, with no null or format checks; measurePhase and measureSex
     * come last, after measureValue.
     */
    public BeneCheckRecordEntity(Number id, String measureDate, String measureDesc, String measureTime, Number measureType, Number measureValue,String measurePhase,String measureSex) {
        this.id = id;
        this.measureDate = measureDate;
        this.measureDesc = measureDesc;
        this.measureTime = measureTime;
        this.measureType = measureType;
        this.measureValue = measureValue;
        this.measurePhase =measurePhase;
        this.measureSex = measureSex;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }



    public Number getId() {
        return id;
    }

    public void setId(Number id) {
        this.id = id;
    }

    public String getMeasureDate() {
        return measureDate;
    }

    public void setMeasureDate(String measureDate) {
        this.measureDate = measureDate;
    }

    public String getMeasureDesc() {
        return measureDesc;
    }

    public void setMeasureDesc(String measureDesc) {
        this.measureDesc = measureDesc;
    }

    public String getMeasurePhase() {
        return measurePhase;
    }

    public void setMeasurePhase(String measurePhase) {
        this.measurePhase = measurePhase;
    }

    public String getMeasureSex() {
        return measureSex;
    }

    public void setMeasureSex(String measureSex) {
        this.measureSex = measureSex;
    }

    public String getMeasureTime() {
        return measureTime;
    }

    public void setMeasureTime(String measureTime) {
        this.measureTime = measureTime;
    }

    public Number getMeasureType() {
        return measureType;
    }

    public void setMeasureType(Number measureType) {
        this.measureType = measureType;
    }

    public Number getMeasureValue() {
        return measureValue;
    }

    public void setMeasureValue(Number measureValue) {
        this.measureValue = measureValue;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    @Override
    public String toString() {
        // Builds the text in a fixed field order and wraps string fields in single quotes, except
        // measurePhase and measureSex; a null field prints as null, so createDate='null' appears
        // until setCreateDate is called.
        return "BeneCheckRecordEntity{" +
                "createDate='" + createDate + '\'' +
                ", id=" + id +
                ", measureDate='" + measureDate + '\'' +
                ", measureDesc='" + measureDesc + '\'' +
                ", measurePhase=" + measurePhase +
                ", measureSex=" + measureSex +
                ", measureTime='" + measureTime + '\'' +
                ", measureType=" + measureType +
                ", measureValue=" + measureValue +
                ", userid='" + userid + '\'' +
                '}';
    }
}
