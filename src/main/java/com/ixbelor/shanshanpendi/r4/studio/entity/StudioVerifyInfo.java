/*
 * Serializable bean for a studio's verification request: the organisation and licence, the person
 * in charge, location ids, address, dates, business scope and three picture fields. Every field is
 * a String that its getter and setter pass through unchanged. Nothing here validates, trims or
 * parses the values, and a field that was never set reads as null.
 */
package com.ixbelor.shanshanpendi.r4.studio.entity;

import java.io.Serializable;

/**
 * A studio's verification request and its state
 */
public class StudioVerifyInfo implements Serializable {
    /**
     * Fixed at 1, so serialized instances stay readable only while the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String organname;
    private String licenseno;
    private String chargename;
    private String identityno;
    /**
     * provinceid, cityid and countryid are stored as separate strings, and nothing here checks
     * that they belong together.
     */
    private String provinceid;
    private String cityid;
    private String region;
    private String address;
    /**
     * registedate and expirydate are plain text, so any ordering or expiry check has to parse them
     * wherever they are read.
     */
    private String registedate;
    private String expirydate;
    private String countryid;
    private String businessscope;
    /**
     * identityfront, identityback and licensephoto hold whatever string the caller sets; this
     * class neither loads nor checks them.
     */
    private String identityfront;
    private String identityback;
    private String licensephoto;

    public String getOrganname() {
        return organname;
    }

    public void setOrganname(String organname) {
        this.organname = organname;
    }

    public String getLicenseno() {
        return licenseno;
    }

    public void setLicenseno(String licenseno) {
        this.licenseno = licenseno;
    }

    public String getChargename() {
        return chargename;
    }

    public void setChargename(String chargename) {
        this.chargename = chargename;
    }

    public String getIdentityno() {
        return identityno;
    }

    public void setIdentityno(String identityno) {
        this.identityno = identityno;
    }

    public String getProvinceid() {
        return provinceid;
    }

    public void setProvinceid(String provinceid) {
        this.provinceid = provinceid;
    }

    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRegistedate() {
        return registedate;
    }

    public void setRegistedate(String registedate) {
        this.registedate = registedate;
    }

    public String getExpirydate() {
        return expirydate;
    }

    public void setExpirydate(String expirydate) {
        this.expirydate = expirydate;
    }

    public String getCountryid() {
        return countryid;
    }

    public void setCountryid(String countryid) {
        this.countryid = countryid;
    }

    public String getBusinessscope() {
        return businessscope;
    }

    public void setBusinessscope(String businessscope) {
        this.businessscope = businessscope;
    }

    public String getIdentityfront() {
        return identityfront;
    }

    public void setIdentityfront(String identityfront) {
        this.identityfront = identityfront;
    }

    public String getIdentityback() {
        return identityback;
    }

    public void setIdentityback(String identityback) {
        this.identityback = identityback;
    }

    public String getLicensephoto() {
        return licensephoto;
    }

    public void setLicensephoto(String licensephoto) {
        this.licensephoto = licensephoto;
    }
}
