/*
 * Plain holder for one blood-fat reading, filled and read through getters and setters with no
 * checks. Each of the five measures has a value field and a sign field beside it, and every field
 * starts at 0 until set.
 */
package com.ft.analysis.obj;

/**
 * A blood-fat reading: cholesterol, HDL-C, triglycerides, LDL and their ratio, each with its sign byte.
 */
public class BloodfatData {

    private int deviceId;
    /**
     * A long, unlike the int measures.
     */
    private long systemTime;
    private int chol;
    /**
     * The sign for chol; hdlcSign, trigSign, ldlSign and ratioSign pair with their values the same
     * way.
     */
    private int cholSign;
    private int hdlc;
    private int hdlcSign;
    private int trig;
    private int trigSign;
    private int ldl;
    private int ldlSign;
    /**
     * An int like the other measures.
     */
    private int ratio;
    /**
     * The last value-and-sign pair; the setters accept any int for both fields.
     */
    private int ratioSign;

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

    public int getChol() {
        return chol;
    }

    public void setChol(int chol) {
        this.chol = chol;
    }

    public int getCholSign() {
        return cholSign;
    }

    public void setCholSign(int cholSign) {
        this.cholSign = cholSign;
    }

    public int getHdlc() {
        return hdlc;
    }

    public void setHdlc(int hdlc) {
        this.hdlc = hdlc;
    }

    public int getHdlcSign() {
        return hdlcSign;
    }

    public void setHdlcSign(int hdlcSign) {
        this.hdlcSign = hdlcSign;
    }

    public int getTrig() {
        return trig;
    }

    public void setTrig(int trig) {
        this.trig = trig;
    }

    public int getTrigSign() {
        return trigSign;
    }

    public void setTrigSign(int trigSign) {
        this.trigSign = trigSign;
    }

    public int getLdl() {
        return ldl;
    }

    public void setLdl(int ldl) {
        this.ldl = ldl;
    }

    public int getLdlSign() {
        return ldlSign;
    }

    public void setLdlSign(int ldlSign) {
        this.ldlSign = ldlSign;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public int getRatioSign() {
        return ratioSign;
    }

    public void setRatioSign(int ratioSign) {
        this.ratioSign = ratioSign;
    }
}
