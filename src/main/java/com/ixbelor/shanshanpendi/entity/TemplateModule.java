/*
 * Holds a medical record template with its list of SectionsModule groups, plus the patient and
 * record details that come with it: studio, patient and record ids, name, identity number,
 * birthday, phone, address, occupation, user id, hospital name and modify date. It also extends
 * SectionsModule, so alongside the sections list it inherits a section id, name, responsible,
 * seqno and a field list of its own. Every value is a string or list that is stored and returned
 * unchanged.
 */
package com.ixbelor.shanshanpendi.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A medical record template with its sections
 */
public class TemplateModule extends SectionsModule implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Each SectionsModule entry carries its own section list of SectionModule fields, which gives
     * a template, section and field tree. Because SectionModule inherits from SectionsModule, each
     * field can nest a list as well.
     */
    private List<SectionsModule> sections;
    private String studioid;
    private String userpatientid;
    private String medicalrecordid;
    private String name;
    private String identityno;
    /**
     * birthday and modifydate are strings, so no date format is enforced and comparing them needs
     * parsing.
     */
    private String birthday;
    private String mobilephone;
    private String address;
    private String occupationdesc;
    private String occupation;
    private String userid;
    private String hospitalname;
    private String modifydate;

    /**
     * Returns the held list itself, so adding or removing sections changes this template; null
     * means none were set.
     */
    public List<SectionsModule> getSections() {
        return sections;
    }

    public void setSections(List<SectionsModule> sections) {
        this.sections = sections;
    }

    public String getStudioid() {
        return studioid;
    }

    public void setStudioid(String studioid) {
        this.studioid = studioid;
    }

    public String getUserpatientid() {
        return userpatientid;
    }

    public void setUserpatientid(String userpatientid) {
        this.userpatientid = userpatientid;
    }

    public String getMedicalrecordid() {
        return medicalrecordid;
    }

    public void setMedicalrecordid(String medicalrecordid) {
        this.medicalrecordid = medicalrecordid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdentityno() {
        return identityno;
    }

    public void setIdentityno(String identityno) {
        this.identityno = identityno;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getMobilephone() {
        return mobilephone;
    }

    public void setMobilephone(String mobilephone) {
        this.mobilephone = mobilephone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getOccupationdesc() {
        return occupationdesc;
    }

    public void setOccupationdesc(String occupationdesc) {
        this.occupationdesc = occupationdesc;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getHospitalname() {
        return hospitalname;
    }

    public void setHospitalname(String hospitalname) {
        this.hospitalname = hospitalname;
    }

    public String getModifydate() {
        return modifydate;
    }

    public void setModifydate(String modifydate) {
        this.modifydate = modifydate;
    }
}
