/*
 * Holds one user's profile as received: ids, names, portrait address, job title, hospital name,
 * reputation counts, status text, favourite and manager flags, skill, resume and mobile, plus the
 * list of MedicalservicesInfo services. Every value except studiodocid and that list is a string,
 * kept unparsed and returned unchanged.
 */
package com.ixbelor.shanshanpendi.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A doctor or member of a studio
 */
public class UserModule implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Declared as ArrayList, so callers must pass that class and not any List; the getter hands
     * back the same list. Serializing this user also writes every element, so each element must be
     * serializable for the write to succeed.
     */
    private ArrayList<MedicalservicesInfo> medicalservices;
    private String id;
    private String realname;
    private String headportrait;
    private String username;
    private String jobtitle;
    private String hospitalName;
    /**
     * studiodocid is a primitive int, so an unset value reads as 0 and cannot be told apart from a
     * real 0, while the string ids read as null.
     */
    private int studiodocid;
    /**
     * A good-to-total ratio needs both reputation strings parsed: for example, "45" and "50" give
     * 0.9. A total of "0" must be guarded before dividing.
     */
    private String goodReputation;
    private String totalReputation;
    private String recordstatusdesc;
    /**
     * user_isfavorite and ismanager are flags kept as strings, so any test of them must compare
     * against the exact text stored.
     */
    private String user_isfavorite;
    private String skill;
    private String ismanager;
    private String resume;
    private String mobile;

    public ArrayList<MedicalservicesInfo> getMedicalservices() {
        return medicalservices;
    }

    public void setMedicalservices(ArrayList<MedicalservicesInfo> medicalservices) {
        this.medicalservices = medicalservices;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getHeadportrait() {
        return headportrait;
    }

    public void setHeadportrait(String headportrait) {
        this.headportrait = headportrait;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getJobtitle() {
        return jobtitle;
    }

    public void setJobtitle(String jobtitle) {
        this.jobtitle = jobtitle;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public int getStudiodocid() {
        return studiodocid;
    }

    public void setStudiodocid(int studiodocid) {
        this.studiodocid = studiodocid;
    }

    public String getGoodReputation() {
        return goodReputation;
    }

    public void setGoodReputation(String goodReputation) {
        this.goodReputation = goodReputation;
    }

    public String getTotalReputation() {
        return totalReputation;
    }

    public void setTotalReputation(String totalReputation) {
        this.totalReputation = totalReputation;
    }

    public String getRecordstatusdesc() {
        return recordstatusdesc;
    }

    public void setRecordstatusdesc(String recordstatusdesc) {
        this.recordstatusdesc = recordstatusdesc;
    }

    public String getUser_isfavorite() {
        return user_isfavorite;
    }

    public void setUser_isfavorite(String user_isfavorite) {
        this.user_isfavorite = user_isfavorite;
    }

    public String getSkill() {
        return skill;
    }

    public void setSkill(String skill) {
        this.skill = skill;
    }

    public String getIsmanager() {
        return ismanager;
    }

    public void setIsmanager(String ismanager) {
        this.ismanager = ismanager;
    }

    public String getResume() {
        return resume;
    }

    public void setResume(String resume) {
        this.resume = resume;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
