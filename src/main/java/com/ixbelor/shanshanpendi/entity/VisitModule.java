/*
 * Serializable snapshot of one consultation record. It holds the patient's description, the
 * patient and doctor identities, the studio and order it belongs to, an optional referenced
 * examination or lab report, the patient's evaluation and the attached images. It is a passive
 * bean: every status, flag and date is stored as a raw String code, and nothing converts,
 * validates or links the fields. Related values, such as a code and its description, must be kept
 * consistent by whoever fills the object.
 */
package com.ixbelor.shanshanpendi.entity;

import com.ixbelor.shanshanpendi.r4.studio.entity.DoctorInfo;

import java.io.Serializable;
import java.util.List;

public class VisitModule implements Serializable {
    /**
     * 病历实体
     */
    private static final long serialVersionUID = -4210492673639271823L;
    private String visitcontent;
    /**
     * Only meaningful together with reftable, which says which kind of report this id points into.
     * refrecordname is a separate display value and is not derived from either.
     */
    private String refrecordid;//指定检查、检验报告id
    /**
     * Typed DoctorInfo from the studio package, while the doctor field below is a UserModule.
     * Callers must go by these types rather than by the field names.
     */
    private DoctorInfo user;
    private String patientid;
    /**
     * isguest and the other Y/N style flags are plain strings. Comparisons must match the stored
     * case exactly, and null means the flag was never set.
     */
    private String isguest;//是否咨询(Y:普通咨询N:快速咨询)
    private String reftable;//指定检查、检验报告是哪个表Examine:检查，Checkup:检验
    private String visitid;
    private String studioid;//工作室ID
    private String doctorstudioid;//医生id
    private String medicalcardno;//网络id
    /**
     * Gender and age are kept as strings, so any arithmetic or numeric comparison on age needs a
     * parse by the caller.
     */
    private String gender;//性别1：女，0：男
    private String ages;//年龄
    private String modifydate;//修改时间
    private String createdate;//创建时间
    /**
     * recordstatusdesc is set independently, so changing this code does not refresh that
     * description.
     */
    private String recordstatus;//状态1：有效，0无效
    private String isanonymous;//是否匿名回复(Y:是，N:否)
    private String evaluatetime;//评价时间
    private String evaluatecontent;//评论
    private String evaluatescore;//评分(Excellent:满意/Pass:基本满意/UnPass:不满意)
    private String recommand;//是否推荐（Y:推荐提问/N:不推荐提问）
    private String closetime;//是否关闭
    private String replytime;//可立即回复时间
    private String visittime;
    private String receiverid;
    private String orderid;
    private String receivername;//接诊人名称
    private String receiverPhone;//接诊人联系方式
    private String refrecordname;//指定检查、检验报告名称
    private String recordstatusdesc;//病历状态
    /**
     * Attachment images of the visit. Each element type is itself Serializable.
     */
    private List<VisitattachModule> imgs;
    private UserModule doctor;


    public DoctorInfo getUser() {
        return user;
    }

    public void setUser(DoctorInfo user) {
        this.user = user;
    }

    /**
     * Returns the held UserModule instance itself, so edits made through it are visible to every
     * holder of this visit.
     */
    public UserModule getDoctor() {
        return doctor;
    }

    public void setDoctor(UserModule doctor) {
        this.doctor = doctor;
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }

    public void setReceiverPhone(String receiverPhone) {
        this.receiverPhone = receiverPhone;
    }

    public String getReceivername() {
        return receivername;
    }

    public void setReceivername(String receivername) {
        this.receivername = receivername;
    }

    public String getRefrecordname() {
        return refrecordname;
    }

    public void setRefrecordname(String refrecordname) {
        this.refrecordname = refrecordname;
    }

    public String getRecordstatusdesc() {
        return recordstatusdesc;
    }

    public void setRecordstatusdesc(String recordstatusdesc) {
        this.recordstatusdesc = recordstatusdesc;
    }

    /**
     * Returns the list instance held by the entity, so adding or removing items through it changes
     * this visit's attachments directly.
     */
    public List<VisitattachModule> getImgs() {
        return imgs;
    }

    /**
     * Stores the caller's list by reference without copying, so later changes the caller makes to
     * that list show up here. Null is accepted.
     */
    public void setImgs(List<VisitattachModule> imgs) {
        this.imgs = imgs;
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

    public String getModifydate() {
        return modifydate;
    }

    public void setModifydate(String modifydate) {
        this.modifydate = modifydate;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getRecordstatus() {
        return recordstatus;
    }

    public void setRecordstatus(String recordstatus) {
        this.recordstatus = recordstatus;
    }

    public String getIsanonymous() {
        return isanonymous;
    }

    public void setIsanonymous(String isanonymous) {
        this.isanonymous = isanonymous;
    }

    public String getEvaluatecontent() {
        return evaluatecontent;
    }

    public void setEvaluatecontent(String evaluatecontent) {
        this.evaluatecontent = evaluatecontent;
    }

    public String getEvaluatescore() {
        return evaluatescore;
    }

    public void setEvaluatescore(String evaluatescore) {
        this.evaluatescore = evaluatescore;
    }

    public String getEvaluatetime() {
        return evaluatetime;
    }

    public void setEvaluatetime(String evaluatetime) {
        this.evaluatetime = evaluatetime;
    }

    public String getRecommand() {
        return recommand;
    }

    public void setRecommand(String recommand) {
        this.recommand = recommand;
    }

    public String getClosetime() {
        return closetime;
    }

    public void setClosetime(String closetime) {
        this.closetime = closetime;
    }

    public String getReplytime() {
        return replytime;
    }

    public void setReplytime(String replytime) {
        this.replytime = replytime;
    }

    public String getReceiverid() {
        return receiverid;
    }

    public void setReceiverid(String receiverid) {
        this.receiverid = receiverid;
    }

    public String getVisittime() {
        return visittime;
    }

    public void setVisittime(String visittime) {
        this.visittime = visittime;
    }

    public String getVisitcontent() {
        return visitcontent;
    }

    public void setVisitcontent(String visitcontent) {
        this.visitcontent = visitcontent;
    }

    public String getRefrecordid() {
        return refrecordid;
    }

    public void setRefrecordid(String refrecordid) {
        this.refrecordid = refrecordid;
    }

    public String getReftable() {
        return reftable;
    }

    public void setReftable(String reftable) {
        this.reftable = reftable;
    }

    public String getPatientid() {
        return patientid;
    }

    public void setPatientid(String patientid) {
        this.patientid = patientid;
    }

    public String getVisitid() {
        return visitid;
    }

    public String getDoctorstudioid() {
        return doctorstudioid;
    }

    public void setDoctorstudioid(String doctorstudioid) {
        this.doctorstudioid = doctorstudioid;
    }

    public void setVisitid(String visitid) {
        this.visitid = visitid;
    }

    public String getStudioid() {
        return studioid;
    }

    public void setStudioid(String studioid) {
        this.studioid = studioid;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }
}
