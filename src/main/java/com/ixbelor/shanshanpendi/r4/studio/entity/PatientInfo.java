/*
 * Serializable record of a studio patient with plain accessors: name, free text, gender, age,
 * portrait and a visit id.
 */
package com.ixbelor.shanshanpendi.r4.studio.entity;

import java.io.Serializable;

/**
 * A patient of a studio
 */
public class PatientInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String realname;
    private String context;
    private String gender;
    /**
     * Age and gender are strings, so whatever format the server sends is kept as is and must be
     * parsed before any numeric use.
     */
    private String ages;
    private String headportrait;
    /**
     * visitid is the only identifier held; the patient has no id field of its own here.
     */
    private String visitid;

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAges() {
        return ages;
    }

    public void setAges(String ages) {
        this.ages = ages;
    }

    public String getHeadportrait() {
        return headportrait;
    }

    public void setHeadportrait(String headportrait) {
        this.headportrait = headportrait;
    }

    public String getVisitid() {
        return visitid;
    }

    public void setVisitid(String visitid) {
        this.visitid = visitid;
    }
}
