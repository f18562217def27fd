/*
 * Serializable bean for one visit record; TaskVisitInfo fills it from the "data" object of the
 * visit response. Almost every field is a String stored as given, including times, dates, age,
 * score and flags, so no type, format or range is enforced. user and doctor are both DoctorInfo
 * values, and imgs holds the attachments as VisitAttachInfo items. recordstatus and
 * recordstatusdesc each have two accessor pairs that differ only in letter case, and both pairs of
 * a field read and write the same value.
 */
package com.ixbelor.shanshanpendi.r4.studio.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A patient's visit (consultation) with a studio's doctor
 */
public class VisitInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Reached through getRecordstatus/setRecordstatus and through getRecordStatus/setRecordStatus;
     * whichever setter runs last decides the value.
     */
    private String recordstatus;
    private String ages;
    /**
     * user and doctor share the DoctorInfo type; nothing in this class ties either one to
     * receiverid or doctorstudioid.
     */
    private DoctorInfo user;
    private String gender;
    private String replytime;
    private String visitcontent;
    private String visitid;
    private String modifydate;
    /**
     * Null until setImgs runs. The list passed in is stored as the same reference, so later
     * changes the caller makes to it show up here.
     */
    private List<VisitAttachInfo> imgs;
    private String visittime;
    private DoctorInfo doctor;
    private String receiverid;
    /**
     * Shared by getRecordStatusDesc/setRecordStatusDesc and
     * getRecordstatusdesc/setRecordstatusdesc.
     */
    private String recordstatusdesc;
    private String isguest;
    private String medicalcardno;
    private String refrecordname;
    private String receivername;
    private String recommand;
    /**
     * evaluatescore is text, so a caller that needs a number must parse it and handle null or
     * non-numeric values.
     */
    private String evaluatescore;
    private String evaluatecontent;
    private String doctorstudioid;
    private String refrecordid;
    private String createdate;

    public String getRecordstatus() {
        return recordstatus;
    }

    public void setRecordstatus(String recordstatus) {
        this.recordstatus = recordstatus;
    }

    public String getAges() {
        return ages;
    }

    public void setAges(String ages) {
        this.ages = ages;
    }

    public DoctorInfo getUser() {
        return user;
    }

    public void setUser(DoctorInfo user) {
        this.user = user;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getReplytime() {
        return replytime;
    }

    public void setReplytime(String replytime) {
        this.replytime = replytime;
    }

    public String getVisitcontent() {
        return visitcontent;
    }

    public void setVisitcontent(String visitcontent) {
        this.visitcontent = visitcontent;
    }

    public String getVisitid() {
        return visitid;
    }

    public void setVisitid(String visitid) {
        this.visitid = visitid;
    }

    public String getModifydate() {
        return modifydate;
    }

    public void setModifydate(String modifydate) {
        this.modifydate = modifydate;
    }

    /**
     * Second spelling of the recordstatus getter; it returns the same field as getRecordstatus.
     */
    public String getRecordStatus() {
        return recordstatus;
    }

    /**
     * Writes the same field as setRecordstatus, so a value set through either spelling is seen
     * through both getters.
     */
    public void setRecordStatus(String recordStatus) {
        this.recordstatus = recordStatus;
    }

    /**
     * Returns recordstatusdesc, as getRecordstatusdesc does.
     */
    public String getRecordStatusDesc() {
        return recordstatusdesc;
    }

    public void setRecordStatusDesc(String recordStatusDesc) {
        this.recordstatusdesc = recordStatusDesc;
    }

    /**
     * Returns null when imgs was never set, so callers that iterate over it must check for null
     * first.
     */
    public List<VisitAttachInfo> getImgs() {
        return imgs;
    }

    public void setImgs(List<VisitAttachInfo> imgs) {
        this.imgs = imgs;
    }

    public String getVisittime() {
        return visittime;
    }

    public void setVisittime(String visittime) {
        this.visittime = visittime;
    }

    public DoctorInfo getDoctor() {
        return doctor;
    }

    public void setDoctor(DoctorInfo doctor) {
        this.doctor = doctor;
    }

    public String getReceiverid() {
        return receiverid;
    }

    public void setReceiverid(String receiverid) {
        this.receiverid = receiverid;
    }

    public String getRecordstatusdesc() {
        return recordstatusdesc;
    }

    public void setRecordstatusdesc(String recordstatusdesc) {
        this.recordstatusdesc = recordstatusdesc;
    }

    public String getIsguest() {
        return isguest;
    }

    public void setIsguest(String isguest) {
        this.isguest = isguest;
    }

    public String getMedicalcardno() {
        return medicalcardno;
    }

    public void setMedicalcardno(String medicalcardno) {
        this.medicalcardno = medicalcardno;
    }

    public String getRefrecordname() {
        return refrecordname;
    }

    public void setRefrecordname(String refrecordname) {
        this.refrecordname = refrecordname;
    }

    public String getReceivername() {
        return receivername;
    }

    public void setReceivername(String receivername) {
        this.receivername = receivername;
    }

    public String getRecommand() {
        return recommand;
    }

    public void setRecommand(String recommand) {
        this.recommand = recommand;
    }

    public String getEvaluatescore() {
        return evaluatescore;
    }

    public void setEvaluatescore(String evaluatescore) {
        this.evaluatescore = evaluatescore;
    }

    public String getEvaluatecontent() {
        return evaluatecontent;
    }

    public void setEvaluatecontent(String evaluatecontent) {
        this.evaluatecontent = evaluatecontent;
    }

    public String getDoctorstudioid() {
        return doctorstudioid;
    }

    public void setDoctorstudioid(String doctorstudioid) {
        this.doctorstudioid = doctorstudioid;
    }

    public String getRefrecordid() {
        return refrecordid;
    }

    public void setRefrecordid(String refrecordid) {
        this.refrecordid = refrecordid;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }
}
