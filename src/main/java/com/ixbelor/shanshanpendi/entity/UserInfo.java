/*
 * Holds one user's profile as a mutable, serializable bean and fills it from a server JSON object.
 * The static parseJsonToEntity copies selected keys into an existing instance through its setters
 * and leaves any field whose key is absent or JSON null as it was, so it can merge fresh data onto
 * an object that already holds values. Several fields are reachable through two accessor pairs,
 * such as getUserId and getmUserId, which read and write the same backing field. Look-alike names
 * such as teacherscore and mTeacherScore, or resume and mResume, are separate fields that nothing
 * here keeps in step. getChineseName derives a display name from realname and nickname and caches
 * it in mChineseName.
 */
package com.ixbelor.shanshanpendi.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * user info data.
 */

public class UserInfo implements Serializable{

    private String thirdparty;
    private String realnamereject;
    /**
     * String id kept apart from the int mProvinceId; no code here copies one into the other, and
     * parseJsonToEntity fills neither, so both keep their defaults (null and 0) unless a caller
     * sets them.
     */
    private String provinceid;

    public int getTeacherscore() {
        return teacherscore;
    }

    public void setTeacherscore(int teacherscore) {
        this.teacherscore = teacherscore;
    }

    /**
     * Separate from mTeacherScore declared below: the two int fields have their own accessor
     * pairs, and neither is filled by parseJsonToEntity, so each stays 0 until set directly.
     */
    private int teacherscore;//老师给的积分


    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Plain flag with no JSON key in parseJsonToEntity; it starts false and changes only through
     * setChecked.
     */
    private boolean checked;

    private String mysharecode;

    public String getMysharecode() {
        return mysharecode;
    }

    /**
     * Stores the argument into mysharecode whatever the parameter is called; parseJsonToEntity
     * reads no key for this field.
     */
    public void setMysharecode(String studyticketnum) {
        this.mysharecode = studyticketnum;
    }

    private String cityname;
    private String provincename;
    private String workplace;
    /**
     * This is the birthday field parseJsonToEntity fills from the "birthday" key; mBirthday
     * further down is a different field reached only through getmBirthday and setmBirthday.
     */
    private String birthday;
    private String isrealnamecert;

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public String getWorkplace() {
        return workplace;
    }

    public void setWorkplace(String workplace) {
        this.workplace = workplace;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getRealname() {
        return realname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getProvinceid() {
        return provinceid;
    }

    public void setProvinceid(String provinceid) {
        this.provinceid = provinceid;
    }

    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    /**
     * Filled from the "realname" key near the end of each pass of parseJsonToEntity, and read by
     * getChineseName as the first fallback when mChineseName is null or empty.
     */
    private String realname;
    /**
     * Second fallback for getChineseName; parseJsonToEntity writes the "nickname" key into
     * mChineseName, not into this field, so it is set only through setNickname.
     */
    private String nickname;
    private String cityid;

    /**
     * Shared by getUserId/setUserId and getmUserId/setmUserId, so a value written through either
     * pair is read back through both.
     */
    private String mUserId;
    private String mUserName;

    /**
     * Besides its setters, getChineseName can overwrite this field with realname or nickname when
     * it is null or empty, so reading it directly may give a different value than reading it
     * through that getter.
     */
    private String mChineseName;
    private String mHeadUrl;
    private String mPhoneNum;

    private String mBirthday;//生日
    private String mGender;//性别
    private String mCompany;//公司/单位
    private String mProfessionalTitle;//职务/称
    private String mRegion;//工作地点
    private String mSignText;//个性签名
    private String mQrCodeUrl;//二维码
    /**
     * Both int counters default to 0; parseJsonToEntity fills them with optInt, which also gives 0
     * when the value cannot be read as a number, so "integral":"abc" and a missing key both end as
     * 0, while "integral":"12" gives 12.
     */
    private int mCredit;//用户积分
    private int mStudyTime;//总学习时长
    private String mSkill;//专业技能
    /**
     * mResume and resume are distinct: parseJsonToEntity writes the "resume" key only into resume
     * through setResume, so getmResume stays null unless setmResume is called.
     */
    private String mResume;
    private String resume;
    /**
     * Filled from the same "jobtitle" key that also feeds mProfessionalTitle, so after parsing
     * both hold the same text, but later setters change only one of them.
     */
    private String jobtitle;

    private String mIsVerified;
    private String mCreateDate;
    private String mRecordStatus;
    private String mRecordStatusDesc;
    private String mUserType;
    private String mUserTypeDesc;

    /**
     * Kept as strings exactly as the server sends them; only the second pass of parseJsonToEntity
     * reads the "stature" and "targetweight" keys.
     */
    private String stature;   //身高
    private String targetweight;   //目标体重

    private String mCertificateType;
    private String mCertificateTypeDesc;
    private String mCertificateNo;

    private String mDoctorLevel;
    /**
     * None of these int fields is filled by parseJsonToEntity, so they read 0 unless set through
     * their m-prefixed setters.
     */
    private int mTeacherScore;//老师平均分
    private int mCountryId;//国家
    private int mProvinceId;//省份
    private int mCityId;//城市

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }


    /**
     * Lazily fills mChineseName and returns it: if it is null or empty, realname is copied in; if
     * that is still null or empty, nickname is tried. For example, with mChineseName "", realname
     * null and nickname "Li", the field becomes "Li" and stays so, because the result is stored
     * and later changes to realname or nickname no longer take effect. If all three are null or
     * empty the result is null or empty, and the fallback runs again on the next call.
     */
    public String getChineseName() {
        if(mChineseName == null || mChineseName.isEmpty()){
            mChineseName = realname;
        }
        if(mChineseName == null || mChineseName.isEmpty()){
            mChineseName = nickname;
        }
        return mChineseName;
    }

    /**
     * Stores the value as given; setting null or "" does not stick in practice, because the next
     * getChineseName call replaces it with realname or nickname when either has text.
     */
    public void setChineseName(String chineseName) {
        mChineseName = chineseName;
    }

    public String getHeadUrl() {
        return mHeadUrl;
    }

    public void setHeadUrl(String headUrl) {
        mHeadUrl = headUrl;
    }


    public String getPhoneNum() {
        return mPhoneNum;
    }

    public void setPhoneNum(String mPhoneNum) {
        this.mPhoneNum = mPhoneNum;
    }

    public String getGender() {
        return mGender;
    }

    public void setGender(String mGender) {
        this.mGender = mGender;
    }

    public String getCompany() {
        return mCompany;
    }

    public void setCompany(String mCompany) {
        this.mCompany = mCompany;
    }

    public String getProfessionalTitle() {
        return mProfessionalTitle;
    }

    public void setProfessionalTitle(String mProfessionalTitle) {
        this.mProfessionalTitle = mProfessionalTitle;
    }

    public String getRegion() {
        return mRegion;
    }

    public void setRegion(String mRegion) {
        this.mRegion = mRegion;
    }

    public String getSignText() {
        return mSignText;
    }

    public void setSignText(String mSignText) {
        this.mSignText = mSignText;
    }

    public String getQrCodeUrl() {
        return mQrCodeUrl;
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        mQrCodeUrl = qrCodeUrl;
    }

    public int getCredit() {
        return mCredit;
    }

    public void setCredit(int credit) {
        mCredit = credit;
    }

    public int getStudyTime() {
        return mStudyTime;
    }

    public void setStudyTime(int mStudyTime) {
        this.mStudyTime = mStudyTime;
    }

    public String getResume() {
        return resume;
    }

    public void setResume(String resume) {
        this.resume = resume;
    }

    public String getJobtitle() {
        return jobtitle;
    }

    public void setJobtitle(String jobtitle) {
        this.jobtitle = jobtitle;
    }

    /**
     * The m-prefixed accessors below are the only way to reach fields such as mIsVerified,
     * mRecordStatus and mCreateDate, and parseJsonToEntity uses them for those keys.
     */
    public String getmIsVerified() {
        return mIsVerified;
    }

    public void setmIsVerified(String mIsVerified) {
        this.mIsVerified = mIsVerified;
    }

    public String getmRecordStatus() {
        return mRecordStatus;
    }

    public void setmRecordStatus(String mRecordStatus) {
        this.mRecordStatus = mRecordStatus;
    }

    public String getmRecordStatusDesc() {
        return mRecordStatusDesc;
    }

    /**
     * No JSON key fills this field in parseJsonToEntity; it holds whatever setHospitalName last
     * stored.
     */
    private String hospitalName;

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public void setmRecordStatusDesc(String mRecordStatusDesc) {
        this.mRecordStatusDesc = mRecordStatusDesc;
    }

    public String getThirdparty() {
        return thirdparty;
    }

    public void setThirdparty(String thirdparty) {
        this.thirdparty = thirdparty;
    }

    public String getmCreateDate() {
        return mCreateDate;
    }

    public void setmCreateDate(String mCreateDate) {
        this.mCreateDate = mCreateDate;
    }

    public String getmUserType() {
        return mUserType;
    }

    public void setmUserType(String mUserType) {
        this.mUserType = mUserType;
    }

    public String getProvincename() {
        return provincename;
    }

    public void setProvincename(String provincename) {
        this.provincename = provincename;
    }

    public String getmUserId() {
        return mUserId;
    }

    public void setmUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public String getmUserName() {
        return mUserName;
    }

    public void setmUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    /**
     * Returns the raw field with no fallback, so it can be null even when realname or nickname is
     * set, until getChineseName has run once and cached a value.
     */
    public String getmChineseName() {
        return mChineseName;
    }

    public void setmChineseName(String mChineseName) {
        this.mChineseName = mChineseName;
    }

    public String getmHeadUrl() {
        return mHeadUrl;
    }

    public void setmHeadUrl(String mHeadUrl) {
        this.mHeadUrl = mHeadUrl;
    }

    public String getmPhoneNum() {
        return mPhoneNum;
    }

    public void setmPhoneNum(String mPhoneNum) {
        this.mPhoneNum = mPhoneNum;
    }

    public String getmGender() {
        return mGender;
    }

    public void setmGender(String mGender) {
        this.mGender = mGender;
    }

    public String getmBirthday() {
        return mBirthday;
    }

    public void setmBirthday(String mBirthday) {
        this.mBirthday = mBirthday;
    }

    public String getmUserTypeDesc() {
        return mUserTypeDesc;
    }

    public void setmUserTypeDesc(String mUserTypeDesc) {
        this.mUserTypeDesc = mUserTypeDesc;
    }

    public String getmCertificateType() {
        return mCertificateType;
    }

    public void setmCertificateType(String mCertificateType) {
        this.mCertificateType = mCertificateType;
    }

    public String getmCertificateTypeDesc() {
        return mCertificateTypeDesc;
    }

    public void setmCertificateTypeDesc(String mCertificateTypeDesc) {
        this.mCertificateTypeDesc = mCertificateTypeDesc;
    }

    public String getmCertificateNo() {
        return mCertificateNo;
    }

    public void setmCertificateNo(String mCertificateNo) {
        this.mCertificateNo = mCertificateNo;
    }

    public String getmDoctorLevel() {
        return mDoctorLevel;
    }

    public void setmDoctorLevel(String mDoctorLevel) {
        this.mDoctorLevel = mDoctorLevel;
    }

    public String getmProfessionalTitle() {
        return mProfessionalTitle;
    }

    public void setmProfessionalTitle(String mProfessionalTitle) {
        this.mProfessionalTitle = mProfessionalTitle;
    }

    public int getmHospitalId() {
        return mHospitalId;
    }

    public void setmHospitalId(int mHospitalId) {
        this.mHospitalId = mHospitalId;
    }

    /**
     * Int id defaulting to 0; parseJsonToEntity does not touch it.
     */
    private int mHospitalId;//医院ID

    public String getmCompany() {
        return mCompany;
    }

    public void setmCompany(String mCompany) {
        this.mCompany = mCompany;
    }

    public String getmRegion() {
        return mRegion;
    }

    public void setmRegion(String mRegion) {
        this.mRegion = mRegion;
    }

    public String getmSignText() {
        return mSignText;
    }

    public void setmSignText(String mSignText) {
        this.mSignText = mSignText;
    }

    public String getmQrCodeUrl() {
        return mQrCodeUrl;
    }

    public void setmQrCodeUrl(String mQrCodeUrl) {
        this.mQrCodeUrl = mQrCodeUrl;
    }

    public int getmTeacherScore() {
        return mTeacherScore;
    }

    public void setmTeacherScore(int mTeacherScore) {
        this.mTeacherScore = mTeacherScore;
    }

    public int getmCredit() {
        return mCredit;
    }

    public void setmCredit(int mCredit) {
        this.mCredit = mCredit;
    }

    public int getmStudyTime() {
        return mStudyTime;
    }

    public void setmStudyTime(int mStudyTime) {
        this.mStudyTime = mStudyTime;
    }

    public String getmSkill() {
        return mSkill;
    }

    public void setmSkill(String mSkill) {
        this.mSkill = mSkill;
    }

    public String getmResume() {
        return mResume;
    }

    public void setmResume(String mResume) {
        this.mResume = mResume;
    }

    public int getmCountryId() {
        return mCountryId;
    }

    public void setmCountryId(int mCountryId) {
        this.mCountryId = mCountryId;
    }

    public int getmProvinceId() {
        return mProvinceId;
    }

    public void setmProvinceId(int mProvinceId) {
        this.mProvinceId = mProvinceId;
    }

    public int getmCityId() {
        return mCityId;
    }

    public void setmCityId(int mCityId) {
        this.mCityId = mCityId;
    }

    /**
     * Copies known keys from jSubObj into the given instance, changing only the fields whose key
     * is present and not JSON null, since isNull is true for both a missing key and an explicit
     * null. If either argument is null the method returns with no change. String values go through
     * optString, which turns numbers or booleans into their text form, and int values through
     * optInt. Fields with no matching key, such as the location ids, hospital data and
     * medicalservices, are never touched here.
     */
    public static void parseJsonToEntity(JSONObject jSubObj, UserInfo userInfo) {
        if(jSubObj == null || userInfo == null){
            return;
        }

        // First pass over the core profile keys; each check uses the same key as the read that
        // follows, so a present key always reaches its setter.
        if(!jSubObj.isNull("id")) { userInfo.setUserId(jSubObj.optString("id"));}
        if(!jSubObj.isNull("username")) { userInfo.setUserName(jSubObj.optString("username"));}
        // Order matters: "nickname" is written into mChineseName after "realname", so with both
        // present the nickname wins; e.g. realname "Wang" and nickname "Xiao" give getChineseName
        // "Xiao", while nickname "" leaves "" stored and the getter then falls back to the
        // realname field set further down.
        if(!jSubObj.isNull("realname")) { userInfo.setChineseName(jSubObj.optString("realname"));}
        if(!jSubObj.isNull("nickname")) { userInfo.setChineseName(jSubObj.optString("nickname"));}
        if(!jSubObj.isNull("headportrait")) { userInfo.setHeadUrl(jSubObj.optString("headportrait"));}
        if(!jSubObj.isNull("mobile")) { userInfo.setPhoneNum(jSubObj.optString("mobile"));}
        if(!jSubObj.isNull("sex")) { userInfo.setGender(jSubObj.optString("sex"));}
        if(!jSubObj.isNull("workunits")) { userInfo.setCompany(jSubObj.optString("workunits"));}
        // "jobtitle" is read here and again a few lines down for setJobtitle, so one key fills two
        // fields.
        if(!jSubObj.isNull("jobtitle")) { userInfo.setProfessionalTitle(jSubObj.optString("jobtitle"));}
        if(!jSubObj.isNull("workplace")) { userInfo.setRegion(jSubObj.optString("workplace"));}
        if(!jSubObj.isNull("persign")) { userInfo.setSignText(jSubObj.optString("persign"));}
        if(!jSubObj.isNull("barcode")) { userInfo.setQrCodeUrl(jSubObj.optString("barcode"));}
        if(!jSubObj.isNull("integral")) { userInfo.setCredit(jSubObj.optInt("integral"));}
        if(!jSubObj.isNull("period")) { userInfo.setStudyTime(jSubObj.optInt("period"));}
        if(!jSubObj.isNull("resume")) { userInfo.setResume(jSubObj.optString("resume"));}
        if(!jSubObj.isNull("jobtitle")) { userInfo.setJobtitle(jSubObj.optString("jobtitle"));}
        // These keys go to fields that only have m-prefixed setters, so they are set through them.
        if(!jSubObj.isNull("isverified")) { userInfo.setmIsVerified(jSubObj.optString("isverified"));}
        if(!jSubObj.isNull("recordstatus")) { userInfo.setmRecordStatus(jSubObj.optString("recordstatus"));}
        if(!jSubObj.isNull("recordstatusdesc")) { userInfo.setmRecordStatusDesc(jSubObj.optString("recordstatusdesc"));}
        if(!jSubObj.isNull("createdate")) { userInfo.setmCreateDate(jSubObj.optString("createdate"));}
        // Writes the separate realname field, which getChineseName uses as its first fallback; the
        // same key was already written into mChineseName above.
        if(!jSubObj.isNull("realname")) { userInfo.setRealname(jSubObj.optString("realname"));}
        if(!jSubObj.isNull("birthday")) { userInfo.setBirthday(jSubObj.optString("birthday"));}
        if(!jSubObj.isNull("usertype")) { userInfo.setmUserType(jSubObj.optString("usertype"));}
        if(!jSubObj.isNull("thirdparty")) { userInfo.setThirdparty(jSubObj.optString("thirdparty"));}


        // Second pass over the same keys in the same order, reading the same object, so every
        // field from the first pass gets the same value again; the final state therefore depends
        // only on this pass, which also adds the two keys at its end.
        if(!jSubObj.isNull("id")) { userInfo.setUserId(jSubObj.optString("id"));}
        if(!jSubObj.isNull("username")) { userInfo.setUserName(jSubObj.optString("username"));}
        if(!jSubObj.isNull("realname")) { userInfo.setChineseName(jSubObj.optString("realname"));}
        if(!jSubObj.isNull("nickname")) { userInfo.setChineseName(jSubObj.optString("nickname"));}
        if(!jSubObj.isNull("headportrait")) { userInfo.setHeadUrl(jSubObj.optString("headportrait"));}
        if(!jSubObj.isNull("mobile")) { userInfo.setPhoneNum(jSubObj.optString("mobile"));}
        if(!jSubObj.isNull("sex")) { userInfo.setGender(jSubObj.optString("sex"));}
        if(!jSubObj.isNull("workunits")) { userInfo.setCompany(jSubObj.optString("workunits"));}
        if(!jSubObj.isNull("jobtitle")) { userInfo.setProfessionalTitle(jSubObj.optString("jobtitle"));}
        if(!jSubObj.isNull("workplace")) { userInfo.setRegion(jSubObj.optString("workplace"));}
        if(!jSubObj.isNull("persign")) { userInfo.setSignText(jSubObj.optString("persign"));}
        if(!jSubObj.isNull("barcode")) { userInfo.setQrCodeUrl(jSubObj.optString("barcode"));}
        if(!jSubObj.isNull("integral")) { userInfo.setCredit(jSubObj.optInt("integral"));}
        if(!jSubObj.isNull("period")) { userInfo.setStudyTime(jSubObj.optInt("period"));}
        if(!jSubObj.isNull("resume")) { userInfo.setResume(jSubObj.optString("resume"));}
        if(!jSubObj.isNull("jobtitle")) { userInfo.setJobtitle(jSubObj.optString("jobtitle"));}
        if(!jSubObj.isNull("isverified")) { userInfo.setmIsVerified(jSubObj.optString("isverified"));}
        if(!jSubObj.isNull("recordstatus")) { userInfo.setmRecordStatus(jSubObj.optString("recordstatus"));}
        if(!jSubObj.isNull("recordstatusdesc")) { userInfo.setmRecordStatusDesc(jSubObj.optString("recordstatusdesc"));}
        if(!jSubObj.isNull("createdate")) { userInfo.setmCreateDate(jSubObj.optString("createdate"));}
        if(!jSubObj.isNull("realname")) { userInfo.setRealname(jSubObj.optString("realname"));}
        if(!jSubObj.isNull("birthday")) { userInfo.setBirthday(jSubObj.optString("birthday"));}
        if(!jSubObj.isNull("usertype")) { userInfo.setmUserType(jSubObj.optString("usertype"));}
        if(!jSubObj.isNull("thirdparty")) { userInfo.setThirdparty(jSubObj.optString("thirdparty"));}
        // Only this pass reads "stature" and "targetweight"; both stay as strings, so any unit or
        // number format is left to the caller.
        if(!jSubObj.isNull("stature")) { userInfo.setStature(jSubObj.optString("stature"));}
        if(!jSubObj.isNull("targetweight")) { userInfo.setTargetweight(jSubObj.optString("targetweight"));}
    }

    public String getStature() {
        return stature;
    }

    public void setStature(String stature) {
        this.stature = stature;
    }

    public String getTargetweight() {
        return targetweight;
    }

    public void setTargetweight(String targetweight) {
        this.targetweight = targetweight;
    }

    /**
     * Neither this flag nor realnamereject has a key in parseJsonToEntity; they change only
     * through their setters.
     */
    public String getIsrealnamecert() {
        return isrealnamecert;
    }

    public void setIsrealnamecert(String isrealnamecert) {
        this.isrealnamecert = isrealnamecert;
    }

    public String getRealnamereject() {
        return realnamereject;
    }

    public void setRealnamereject(String realnamereject) {
        this.realnamereject = realnamereject;
    }

    public String getIdentityno() {
        return identityno;
    }

    public void setIdentityno(String identityno) {
        this.identityno = identityno;
    }

    /**
     * Not filled by parseJsonToEntity; it stays null until setIdentityno is called.
     */
    private String identityno;

    public String getDepatment() {
        return depatment;
    }

    public void setDepatment(String depatment) {
        this.depatment = depatment;
    }

    private String depatment;

    public String getSkill() {
        return skill;
    }

    public void setSkill(String skill) {
        this.skill = skill;
    }

    /**
     * Separate from mSkill: getSkill and getmSkill read different fields, and parseJsonToEntity
     * fills neither.
     */
    private String skill;

    public String getIsmanager() {
        return ismanager;
    }

    public void setIsmanager(String ismanager) {
        this.ismanager = ismanager;
    }

    /**
     * Stored as a string flag, not a boolean, with no key in parseJsonToEntity.
     */
    private String ismanager;

    public int getStudiodocid() {
        return studiodocid;
    }

    public void setStudiodocid(int studiodocid) {
        this.studiodocid = studiodocid;
    }

    /**
     * Int id defaulting to 0 and not filled by parseJsonToEntity.
     */
    private int studiodocid;

    /**
     * Returns the stored list itself, so changes made to it by the caller change this object's
     * list too; it is null until setMedicalservices is called.
     */
    public ArrayList<MedicalservicesInfo> getMedicalservices() {
        return medicalservices;
    }

    /**
     * Keeps the caller's list by reference with no copy, so later changes to that list show
     * through getMedicalservices.
     */
    public void setMedicalservices(ArrayList<MedicalservicesInfo> medicalservices) {
       this.medicalservices = medicalservices;

    }

    private ArrayList<MedicalservicesInfo> medicalservices;

}
