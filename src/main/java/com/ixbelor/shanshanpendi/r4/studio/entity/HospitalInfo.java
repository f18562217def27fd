/*
 * Serializable record of a hospital: its name, level and type descriptions, province and city,
 * logo and ids. Each field sits behind a plain getter and setter with no checks or logic.
 */
package com.ixbelor.shanshanpendi.r4.studio.entity;

import java.io.Serializable;

/**
 * A hospital a doctor works at
 */
public class HospitalInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String hospitalName;
    private String hospitalLevelDesc;
    /**
     * Level and type are held as description strings; no codes for them are kept here.
     */
    private String hospitalTypeDesc;
    /**
     * Province and city are each stored as both a name and an id, and nothing keeps the two in
     * step.
     */
    private String provinceName;
    private String cityName;
    private String hospitalLogo;
    /**
     * The hospital id is an int that stays 0 until set, while the province and city ids are
     * strings, so they need different handling when compared or sent on.
     */
    private int hospitalId;
    private String provinceId;
    private String cityId;

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getHospitalLevelDesc() {
        return hospitalLevelDesc;
    }

    public void setHospitalLevelDesc(String hospitalLevelDesc) {
        this.hospitalLevelDesc = hospitalLevelDesc;
    }

    public String getHospitalTypeDesc() {
        return hospitalTypeDesc;
    }

    public void setHospitalTypeDesc(String hospitalTypeDesc) {
        this.hospitalTypeDesc = hospitalTypeDesc;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getHospitalLogo() {
        return hospitalLogo;
    }

    public void setHospitalLogo(String hospitalLogo) {
        this.hospitalLogo = hospitalLogo;
    }

    public int getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(int hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }
}
