package com.ixbelor.shanshanpendi.r4.studio.entity;

import java.io.Serializable;

/**
 * A patient of a studio with the visit that brought them
 */
public class PatientInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String visitid;
    private String realname;
    private String headportrait;
    private String gender;
    private String ages;
    private String context;

    public String getVisitid() {
        return visitid;
    }

    public String getRealname() {
        return realname;
    }

    public String getHeadportrait() {
        return headportrait;
    }

    public String getGender() {
        return gender;
    }

    public String getAges() {
        return ages;
    }

    public String getContext() {
        return context;
    }
}
