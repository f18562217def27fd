package com.ixbelor.shanshanpendi.r4.studio.entity;

import com.ixbelor.shanshanpendi.entity.UserModule;
import java.util.List;
import java.io.Serializable;

/**
 * A consultation (visit) of a patient with a studio, as the r4 studio screens list it
 */
public class VisitInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String visitid;
    private String visitcontent;
    private String refrecordid;
    private String refrecordname;
    private String doctorstudioid;
    private String medicalcardno;
    private String isguest;
    private String gender;
    private String ages;
    private String createdate;
    private String modifydate;
    private String recordstatus;
    private String recordstatusdesc;
    private String recordStatus;
    private String recordStatusDesc;
    private String evaluatecontent;
    private String evaluatescore;
    private String recommand;
    private String replytime;
    private String visittime;
    private String receiverid;
    private String receivername;
    private DoctorInfo user;
    private UserModule doctor;
    private List<VisitAttachInfo> imgs;

    public String getVisitid() {
        return visitid;
    }

    public String getVisitcontent() {
        return visitcontent;
    }

    public String getRefrecordid() {
        return refrecordid;
    }

    public String getRefrecordname() {
        return refrecordname;
    }

    public String getDoctorstudioid() {
        return doctorstudioid;
    }

    public String getMedicalcardno() {
        return medicalcardno;
    }

    public String getIsguest() {
        return isguest;
    }

    public String getGender() {
        return gender;
    }

    public String getAges() {
        return ages;
    }

    public String getCreatedate() {
        return createdate;
    }

    public String getModifydate() {
        return modifydate;
    }

    public String getRecordstatus() {
        return recordstatus;
    }

    public String getRecordstatusdesc() {
        return recordstatusdesc;
    }

    public String getRecordStatus() {
        return recordStatus;
    }

    public String getRecordStatusDesc() {
        return recordStatusDesc;
    }

    public String getEvaluatecontent() {
        return evaluatecontent;
    }

    public String getEvaluatescore() {
        return evaluatescore;
    }

    public String getRecommand() {
        return recommand;
    }

    public String getReplytime() {
        return replytime;
    }

    public String getVisittime() {
        return visittime;
    }

    public String getReceiverid() {
        return receiverid;
    }

    public String getReceivername() {
        return receivername;
    }

    public void setReceivername(String receivername) {
        this.receivername = receivername;
    }

    public DoctorInfo getUser() {
        return user;
    }

    public UserModule getDoctor() {
        return doctor;
    }

    public List<VisitAttachInfo> getImgs() {
        return imgs;
    }
}
