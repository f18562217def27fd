/*
 * Serializable record of a course with its teacher, schedule, pricing, recording and conference
 * fields, most of them set through plain accessors. parseJsonToEntity fills an existing instance
 * from a JSONObject. It first hands the whole object to JsonUtil.doObjToEntity, then parses the
 * nested teacher object separately into a new UserInfo through UserInfo.parseJsonToEntity. Because
 * the teacher step runs last, its result replaces whatever the generic step left in teacher.
 * Amounts are boxed Doubles that may be null, while counters such as maxCount are ints that
 * default to 0.
 */
package com.ixbelor.shanshanpendi.entity;

import com.ixbelor.shanshanpendi.utils.JsonUtil;
import java.io.Serializable;
import org.json.JSONObject;

/**
 * A live or recorded lecture
 */
public class CourseInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized courses readable across builds while the field
     * layout stays compatible.
     */
    private static final long serialVersionUID = 1L;

    private String courseName;
    private UserInfo teacher;
    private String startTime;
    private int maxCount;
    private String content;
    private String bannerUrl;
    /**
     * getCourseWare returns the stored array itself, not a copy, so writing into the returned
     * array changes this course.
     */
    private String[] courseWare;
    /**
     * The price fields are boxed Doubles: when unset they are null, and unboxing a null into a
     * double throws NullPointerException.
     */
    private Double unitprice;
    private Double ucharge;
    private String accesscontrol;
    private String courseId;
    /**
     * isteacher is an int, so when unset it reads as 0, which can't be told apart from an explicit
     * 0.
     */
    private int isteacher;
    private String signup;
    private String category;
    private String recordstatus;
    /**
     * applyStatus also defaults to 0 when the JSON or a caller never sets it.
     */
    private int applyStatus;
    private String recordSize;
    /**
     * repeatPlaytimes and maxCount are plain ints, so a missing value shows as 0 rather than null.
     */
    private int repeatPlaytimes;
    private String rongGroupId;
    private String confId;
    private String voipToConfId;
    private int currentPage;
    private String qrcode;
    private String teacherrealname;
    private String isfreelecture;
    private String studioname;
    /**
     * As with courseWare, the getter returns this exact array, and null means no list was set.
     */
    private String[] recordUrlList;
    private String id;
    private String etime;
    private String dayOfWeekCn;
    private String studioid;
    /**
     * currencyexrate and uchargecount are Doubles here, while MedicalservicesInfo keeps fields of
     * the same names as Strings, so moving values between the two needs conversion.
     */
    private Double currencyexrate;
    private String skuid;
    private Double uchargecount;
    private String isbuylecture;
    private String title;
    private String desc;
    private String image;

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public UserInfo getTeacher() {
        return teacher;
    }

    public void setTeacher(UserInfo teacher) {
        this.teacher = teacher;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String[] getCourseWare() {
        return courseWare;
    }

    public void setCourseWare(String[] courseWare) {
        this.courseWare = courseWare;
    }

    public Double getUnitprice() {
        return unitprice;
    }

    public void setUnitprice(Double unitprice) {
        this.unitprice = unitprice;
    }

    public Double getUcharge() {
        return ucharge;
    }

    public void setUcharge(Double ucharge) {
        this.ucharge = ucharge;
    }

    public String getAccesscontrol() {
        return accesscontrol;
    }

    public void setAccesscontrol(String accesscontrol) {
        this.accesscontrol = accesscontrol;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public int getIsteacher() {
        return isteacher;
    }

    public void setIsteacher(int isteacher) {
        this.isteacher = isteacher;
    }

    public String getSignup() {
        return signup;
    }

    public void setSignup(String signup) {
        this.signup = signup;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getRecordstatus() {
        return recordstatus;
    }

    public void setRecordstatus(String recordstatus) {
        this.recordstatus = recordstatus;
    }

    public int getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(int applyStatus) {
        this.applyStatus = applyStatus;
    }

    public String getRecordSize() {
        return recordSize;
    }

    public void setRecordSize(String recordSize) {
        this.recordSize = recordSize;
    }

    public int getRepeatPlaytimes() {
        return repeatPlaytimes;
    }

    public void setRepeatPlaytimes(int repeatPlaytimes) {
        this.repeatPlaytimes = repeatPlaytimes;
    }

    public String getRongGroupId() {
        return rongGroupId;
    }

    public void setRongGroupId(String rongGroupId) {
        this.rongGroupId = rongGroupId;
    }

    public String getConfId() {
        return confId;
    }

    public void setConfId(String confId) {
        this.confId = confId;
    }

    public String getVoipToConfId() {
        return voipToConfId;
    }

    public void setVoipToConfId(String voipToConfId) {
        this.voipToConfId = voipToConfId;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getTeacherrealname() {
        return teacherrealname;
    }

    public void setTeacherrealname(String teacherrealname) {
        this.teacherrealname = teacherrealname;
    }

    public String getIsfreelecture() {
        return isfreelecture;
    }

    public void setIsfreelecture(String isfreelecture) {
        this.isfreelecture = isfreelecture;
    }

    public String getStudioname() {
        return studioname;
    }

    public void setStudioname(String studioname) {
        this.studioname = studioname;
    }

    public String[] getRecordUrlList() {
        return recordUrlList;
    }

    public void setRecordUrlList(String[] recordUrlList) {
        this.recordUrlList = recordUrlList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEtime() {
        return etime;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }

    public String getDayOfWeekCn() {
        return dayOfWeekCn;
    }

    public void setDayOfWeekCn(String dayOfWeekCn) {
        this.dayOfWeekCn = dayOfWeekCn;
    }

    public String getStudioid() {
        return studioid;
    }

    public void setStudioid(String studioid) {
        this.studioid = studioid;
    }

    public Double getCurrencyexrate() {
        return currencyexrate;
    }

    public void setCurrencyexrate(Double currencyexrate) {
        this.currencyexrate = currencyexrate;
    }

    public String getSkuid() {
        return skuid;
    }

    public void setSkuid(String skuid) {
        this.skuid = skuid;
    }

    public Double getUchargecount() {
        return uchargecount;
    }

    public void setUchargecount(Double uchargecount) {
        this.uchargecount = uchargecount;
    }

    public String getIsbuylecture() {
        return isbuylecture;
    }

    public void setIsbuylecture(String isbuylecture) {
        this.isbuylecture = isbuylecture;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Fills the course from the server's JSON: members by their field names, the teacher as a
     * user. A null object changes nothing.
     */
    public static void parseJsonToEntity(JSONObject json, CourseInfo info) {
        // If either argument is null the method returns at once and leaves info untouched, so a
        // caller gets no exception and no filled fields.
        if (json == null || info == null) {
            return;
        }
        // The generic copy runs first so that the teacher handling below can replace whatever it
        // produced for that field.
        JsonUtil.doObjToEntity(info, json);
        // optJSONObject yields null when teacher is missing or is not an object, for example a
        // plain string. The branch is then skipped and the field stays as the generic step left
        // it.
        JSONObject teacher = json.optJSONObject("teacher");
        if (teacher != null) {
            // A fresh UserInfo is created on each call instead of filling the existing one, so a
            // teacher from an earlier parse of this same instance is replaced, not merged. For
            // example, a JSON object with a teacher object ends with info.teacher holding only the
            // values from that object.
            info.teacher = new UserInfo();
            UserInfo.parseJsonToEntity(teacher, info.teacher);
        }
    }
}
