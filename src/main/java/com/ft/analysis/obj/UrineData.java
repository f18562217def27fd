/*
 * Holder for one urine test: specific gravity and pH as floats, and the other strip values as
 * ints. All are set and read through getters and setters with no checks, and every field starts at
 * 0 until set.
 */
package com.ft.analysis.obj;

/**
 * A urine test: specific gravity, pH and the eleven strip values.
 */
public class UrineData {

    private int deviceId;
    private long systemTime;
    /**
     * A float, like ph, so fractional readings fit.
     */
    private float sg;
    private float ph;
    /**
     * The int strip values run from pro to vc and are stored as given.
     */
    private int pro;
    private int glu;
    private int ket;
    private int bil;
    private int ubg;
    private int nit;
    private int leu;
    private int bld;
    /**
     * The last int strip value.
     */
    private int vc;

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

    public float getSg() {
        return sg;
    }

    public void setSg(float sg) {
        this.sg = sg;
    }

    public float getPh() {
        return ph;
    }

    public void setPh(float ph) {
        this.ph = ph;
    }

    public int getPro() {
        return pro;
    }

    public void setPro(int pro) {
        this.pro = pro;
    }

    public int getGlu() {
        return glu;
    }

    public void setGlu(int glu) {
        this.glu = glu;
    }

    public int getKet() {
        return ket;
    }

    public void setKet(int ket) {
        this.ket = ket;
    }

    public int getBil() {
        return bil;
    }

    public void setBil(int bil) {
        this.bil = bil;
    }

    public int getUbg() {
        return ubg;
    }

    public void setUbg(int ubg) {
        this.ubg = ubg;
    }

    public int getNit() {
        return nit;
    }

    public void setNit(int nit) {
        this.nit = nit;
    }

    public int getLeu() {
        return leu;
    }

    public void setLeu(int leu) {
        this.leu = leu;
    }

    public int getBld() {
        return bld;
    }

    public void setBld(int bld) {
        this.bld = bld;
    }

    public int getVc() {
        return vc;
    }

    public void setVc(int vc) {
        this.vc = vc;
    }
}
