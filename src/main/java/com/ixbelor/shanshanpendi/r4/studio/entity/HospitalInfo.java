package com.ixbelor.shanshanpendi.r4.studio.entity;

import java.io.Serializable;

/**
 * A hospital to pick for a studio
 */
public class HospitalInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String hospitalId;
    private String hospitalName;
    private String hospitalLogo;
    private String hospitalLevelDesc;
    private String hospitalTypeDesc;
    private String provinceId;
    private String provinceName;
    private String cityId;
    private String cityName;

    public String getHospitalId() {
        return hospitalId;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getHospitalLogo() {
        return hospitalLogo;
    }

    public String getHospitalLevelDesc() {
        return hospitalLevelDesc;
    }

    public String getHospitalTypeDesc() {
        return hospitalTypeDesc;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }
}
