/*
 * Serializable record of a doctor: profile text, reputation counts, flags, services, comments and
 * verification pictures. Each field sits behind a plain getter and setter with no checks. Setters
 * store the reference they are given and getters return it, so lists are shared, not copied. Most
 * values are strings, counts and flags included; only tag is an int.
 */
package com.ixbelor.shanshanpendi.r4.studio.entity;

import com.ixbelor.shanshanpendi.entity.MedicalservicesInfo;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * A doctor of a studio, as a visit names them
 */
public class DoctorInfo implements Serializable {
    /**
     * A fixed id keeps serialized doctors readable across compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private String headportrait;
    private String realname;
    private String username;
    private String jobtitle;
    private String workunits;
    /**
     * Both reputation counts arrive as strings; parse them before comparing them or computing a
     * ratio.
     */
    private String goodReputation;
    private String totalReputation;
    private String recordstatusdesc;
    /**
     * The favourite and manager flags are strings as well, and the values they accept are not
     * fixed here.
     */
    private String user_isfavorite;
    private String id;
    private String ismanager;
    /**
     * Serializing a doctor also serializes this list, so MedicalservicesInfo must be serializable
     * for that to succeed.
     */
    private ArrayList<MedicalservicesInfo> medicalservices;
    private String mobile;
    private String skill;
    private String resume;
    /**
     * studiodocid is held apart from id, and nothing here relates the two.
     */
    private String studiodocid;
    private String department;
    private String hospitalname;
    /**
     * An int that stays 0 until set; nothing here gives its values a meaning.
     */
    private int tag;
    /**
     * DoctorCommentInfo declares no fields, so entries in this list carry no comment data of their
     * own.
     */
    private ArrayList<DoctorCommentInfo> commentInfos;
    /**
     * Holds ImageInfo entries, each with a picture address and a remark.
     */
    private ArrayList<ImageInfo> doctorverify;

    public String getHeadportrait() {
        return headportrait;
    }

    public void setHeadportrait(String headportrait) {
        this.headportrait = headportrait;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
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

    public String getWorkunits() {
        return workunits;
    }

    public void setWorkunits(String workunits) {
        this.workunits = workunits;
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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsmanager() {
        return ismanager;
    }

    public void setIsmanager(String ismanager) {
        this.ismanager = ismanager;
    }

    /**
     * Returns the stored list itself, which is null if never set.
     */
    public ArrayList<MedicalservicesInfo> getMedicalservices() {
        return medicalservices;
    }

    public void setMedicalservices(ArrayList<MedicalservicesInfo> medicalservices) {
        this.medicalservices = medicalservices;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSkill() {
        return skill;
    }

    public void setSkill(String skill) {
        this.skill = skill;
    }

    public String getResume() {
        return resume;
    }

    public void setResume(String resume) {
        this.resume = resume;
    }

    public String getStudiodocid() {
        return studiodocid;
    }

    public void setStudiodocid(String studiodocid) {
        this.studiodocid = studiodocid;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getHospitalname() {
        return hospitalname;
    }

    public void setHospitalname(String hospitalname) {
        this.hospitalname = hospitalname;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    /**
     * Returns the stored list itself, which is null if never set; a caller that adds to it changes
     * this doctor.
     */
    public ArrayList<DoctorCommentInfo> getCommentInfos() {
        return commentInfos;
    }

    public void setCommentInfos(ArrayList<DoctorCommentInfo> commentInfos) {
        this.commentInfos = commentInfos;
    }

    public ArrayList<ImageInfo> getDoctorverify() {
        return doctorverify;
    }

    public void setDoctorverify(ArrayList<ImageInfo> doctorverify) {
        this.doctorverify = doctorverify;
    }
}
