/*
 * Holds a studio record for the studio screens. It extends the shared studio entity and shadows
 * many of its properties with its own fields, so the overridden getters and setters read and write
 * this class's copies. parseJsonToEntity fills an instance from a server JSON object: it runs the
 * parent parser first, then applies its own keys, each only when present and non-null. The modify
 * date is converted to "yyyy-MM-dd HH:mm:ss" text by setModifydate and turned into a relative
 * label by getModifydate. Several lowercase string fields share a name with a JSON key but are
 * filled only through their own setters.
 */
package com.ixbelor.shanshanpendi.r4.studio.entity;

import com.ixbelor.shanshanpendi.entity.ProductKeepingModule;
import com.ixbelor.shanshanpendi.entity.ShopProductModule;
import com.ixbelor.shanshanpendi.entity.UserInfo;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 工作室信息实体类
 */
public class StudioInfo extends com.ixbelor.shanshanpendi.entity.StudioInfo implements Serializable {


    private int patients;//累计患者数

    private int mypatients;//我的患者数

    /**
     * Filled from the JSON "hospitalname" key by parseJsonToEntity. It is separate from
     * hospitalName below, which only its own overridden accessors reach.
     */
    private String hospitalname;//医院名称

    private String rejectreason;//拒绝原因

    private String studionature;//工作室性质

    private String studionaturedesc;//工作室性质描述

    private String businesscode;//营业执照编号

    private String businessname;//营业执照名称

    private String hospitalName;//医院名称
    /**
     * Read through the overridden getHospitalid, so this value is returned instead of any id the
     * parent holds. Parse fills it with optInt, which gives 0 for a non-numeric value.
     */
    private int hospitalid;

    private String rongGroupId;//融云群ID

    /**
     * Set as an int from the JSON "memcount" key. It is separate from the string field memcount,
     * which parse never writes.
     */
    private int memberCount;//会员数

    private String desc;//简介

    private String qrCodeUrl;//二维码图片

    private String logoUrl;//工作室图片

    /**
     * Set from the JSON "createtime" key and read by getCreateTime. The lowercase createtime field
     * further down is separate and untouched by parse.
     */
    private String createTime;//创建时间

    /**
     * parseJsonToEntity stores the nested "user" object here. The public user field below changes
     * only through setUser or direct assignment.
     */
    private UserInfo userInfo;//用户信息

    public UserInfo user;

    private int isJoin;//是否已选

    private int upvote;

    /**
     * Holds either the raw value or, after setModifydate receives an all-digit string, "yyyy-MM-dd
     * HH:mm:ss" text that getModifydate can parse.
     */
    private String modifydate;

    private String createdate;


    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public void setHospitalid(int hospitalid) {
        this.hospitalid = hospitalid;
    }

    @Override
    public int getHospitalid() {
        return hospitalid;
    }

    public String getHospitalname() {
        return hospitalname;
    }

    public void setHospitalname(String hospitalname) {
        this.hospitalname = hospitalname;
    }

    public String getRejectreason() {
        return rejectreason;
    }

    public void setRejectreason(String rejectreason) {
        this.rejectreason = rejectreason;
    }

    public int getPatients() {
        return patients;
    }

    public void setPatients(int patients) {
        this.patients = patients;
    }

    public int getMypatients() {
        return mypatients;
    }

    public void setMypatients(int mypatients) {
        this.mypatients = mypatients;
    }

    @Override
    public String getModifydate() {
        // Null or empty is returned unchanged, which skips all the parsing below.
        if (modifydate == null || modifydate.isEmpty()) {
            return modifydate;
        }
        try {
            SimpleDateFormat mSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Formatting now and parsing it back drops the milliseconds, so both dates have
            // whole-second precision before they are subtracted.
            Date currentDt = mSdf.parse(mSdf.format(new Date()));
            Date modifyDt = mSdf.parse(modifydate);
            // Elapsed milliseconds since the modification. A future date gives a negative value,
            // which falls through to the HH:mm branch.
            long dtMsValue = currentDt.getTime() - modifyDt.getTime();
            // Two days or more (86400000 * 2 = 172800000 ms, which fits in an int) shows month and
            // day without leading zeros, in the "M月d日" pattern.
            if (dtMsValue >= 86400000 * 2) {
                SimpleDateFormat mSdf2 = new SimpleDateFormat("M月d日");
                return mSdf2.format(modifyDt);
            }
            // One day up to two days, measured as elapsed time rather than calendar days. For
            // example, 30 hours ago is 108000000 ms and yields "昨天" (yesterday), while 20 hours
            // ago shows the clock time even if it fell on the previous calendar day. Exactly two
            // days is already taken by the branch above.
            if (dtMsValue >= 86400000 && dtMsValue <= 86400000 * 2) {
                return "昨天";
            }
            // Under one day, or a date in the future, shows only hour and minute.
            SimpleDateFormat mSdf2 = new SimpleDateFormat("HH:mm");
            return mSdf2.format(modifyDt);
        } catch (Exception ex) {
        }
        // Reached only when parsing throws, for example when the stored text is not in "yyyy-MM-dd
        // HH:mm:ss" form; the raw text is then returned as is.
        return modifydate;
    }

    @Override
    public void setModifydate(String modifydate) {
        // The raw text is stored first, so a non-numeric value, or one whose conversion fails, is
        // kept unchanged.
        this.modifydate = modifydate;
        if (modifydate != null) {
            try {
                // An all-digit string is taken as epoch milliseconds and rewritten with %tF %tT,
                // which gives "yyyy-MM-dd HH:mm:ss" in the default time zone, the pattern
                // getModifydate parses. Digits too long for a long make parseLong throw, and the
                // raw value then stays.
                if (modifydate.matches("\\d+")) {
                    Date dt = new Date(Long.parseLong(modifydate));
                    this.modifydate = String.format("%tF %tT", dt, dt);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public String getStudionature() {
        return studionature;
    }

    @Override
    public void setStudionature(String studionature) {
        this.studionature = studionature;
    }

    public String getStudionaturedesc() {
        return studionaturedesc;
    }

    public void setStudionaturedesc(String studionaturedesc) {
        this.studionaturedesc = studionaturedesc;
    }

    public String getBusinesscode() {
        return businesscode;
    }

    public void setBusinesscode(String businesscode) {
        this.businesscode = businesscode;
    }

    public String getBusinessname() {
        return businessname;
    }

    public void setBusinessname(String businessname) {
        this.businessname = businessname;
    }

    @Override
    public String getHospitalName() {
        return hospitalName;
    }

    @Override
    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    @Override
    public String getRongGroupId() {
        return rongGroupId;
    }

    @Override
    public void setRongGroupId(String rongGroupId) {
        this.rongGroupId = rongGroupId;
    }

    @Override
    public int getMemberCount() {
        return memberCount;
    }

    @Override
    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    @Override
    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    @Override
    public void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }

    @Override
    public String getLogoUrl() {
        return logoUrl;
    }

    @Override
    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    @Override
    public String getCreateTime() {
        return createTime;
    }

    @Override
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    @Override
    public UserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    public UserInfo getUser() {
        return user;
    }

    @Override
    public void setUser(UserInfo user) {
        this.user = user;
    }

    @Override
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public int getIsJoin() {
        return isJoin;
    }

    @Override
    public void setIsJoin(int isJoin) {
        this.isJoin = isJoin;
    }

    private String servicetotal;


    /**
     * This method does not write memcount, sdesc, ronggroupid, logo, id or name itself. Their JSON
     * keys go to other setters (setMemberCount, setDesc, setRongGroupId, setLogoUrl, setStudioId,
     * setStudioName).
     */
    private String memcount;
    private String sdesc;
    private String ronggroupid;
    private String provinceid;
    private String provincename;
    private String logo;
    private String id;
    private String doctorcount;
    private String resume;
    private String name;
    private String workplace;
    private String createtime;
    private String cityname;
    private String cityid;
    private String region;
    private String countryid;


    private String isFavorite;

    private String recordstatus;

    private String recordstatusdesc;

    private String verifieddate;

    private String starttime;

    private String endtime;

    private String remark;

    /**
     * Starts null, unlike keepingModules and shopProductModules, which start as empty lists.
     */
    private List<ShopProductModule> servicelist;

    @Override
    public String getServicetotal() {
        return servicetotal;
    }

    @Override
    public void setServicetotal(String servicetotal) {
        this.servicetotal = servicetotal;
    }


    /**
     * Runs the parent parser on the same pair first, then copies each key below. isNull is true
     * for both a missing key and JSON null, so either case leaves the earlier value in place. This
     * method's own copying is skipped when either argument is null.
     */
    public static void parseJsonToEntity(JSONObject jsonObj, StudioInfo studioInfo) {
        com.ixbelor.shanshanpendi.entity.StudioInfo.parseJsonToEntity(jsonObj, studioInfo);
        if (jsonObj != null && studioInfo != null) {
            // The studio id and name come from the generic "id" and "name" keys through the
            // inherited setStudioId and setStudioName, not setId or setName.
            if (!jsonObj.isNull("id")) {
                studioInfo.setStudioId(jsonObj.optString("id"));
            }
            if (!jsonObj.isNull("name")) {
                studioInfo.setStudioName(jsonObj.optString("name"));
            }
            if (!jsonObj.isNull("ronggroupid")) {
                studioInfo.setRongGroupId(jsonObj.optString("ronggroupid"));
            }
            // optInt turns a numeric string such as "12" into 12, and anything unparseable into 0.
            if (!jsonObj.isNull("memcount")) {
                studioInfo.setMemberCount(jsonObj.optInt("memcount"));
            }
            if (!jsonObj.isNull("doctorcount")) {
                studioInfo.setDoctorcount(jsonObj.optString("doctorcount"));
            }
            if (!jsonObj.isNull("resume")) {
                studioInfo.setResume(jsonObj.optString("resume"));
            }
            // Server keys differ from the setters here: "sdesc" goes to desc, "qrcode" to
            // qrCodeUrl and "logo" to logoUrl.
            if (!jsonObj.isNull("sdesc")) {
                studioInfo.setDesc(jsonObj.optString("sdesc"));
            }
            if (!jsonObj.isNull("qrcode")) {
                studioInfo.setQrCodeUrl(jsonObj.optString("qrcode"));
            }
            if (!jsonObj.isNull("logo")) {
                studioInfo.setLogoUrl(jsonObj.optString("logo"));
            }

            if (!jsonObj.isNull("remark")) {
                studioInfo.setRemark(jsonObj.optString("remark"));
            }
            if (!jsonObj.isNull("starttime")) {
                studioInfo.setStarttime(jsonObj.optString("starttime"));
            }
            if (!jsonObj.isNull("endtime")) {
                studioInfo.setEndtime(jsonObj.optString("endtime"));
            }

            // Region ids arrive as text through the String overloads, so values such as "110" are
            // kept exactly as sent.
            if (!jsonObj.isNull("countryid")) {
                studioInfo.setCountryid(jsonObj.optString("countryid"));
            }
            if (!jsonObj.isNull("provinceid")) {
                studioInfo.setProvinceid(jsonObj.optString("provinceid"));
            }
            if (!jsonObj.isNull("cityid")) {
                studioInfo.setCityid(jsonObj.optString("cityid"));
            }
            if (!jsonObj.isNull("region")) {
                studioInfo.setRegion(jsonObj.optString("region"));
            }
            if (!jsonObj.isNull("hospitalid")) {
                studioInfo.setHospitalid(jsonObj.optInt("hospitalid"));
            }
            // Goes to the lowercase hospitalname field, not to the field that getHospitalName
            // returns.
            if (!jsonObj.isNull("hospitalname")) {
                studioInfo.setHospitalname(jsonObj.optString("hospitalname"));
            }
            if (!jsonObj.isNull("verifieddate")) {
                studioInfo.setVerifieddate(jsonObj.optString("verifieddate"));
            }
            if (!jsonObj.isNull("rejectreason")) {
                studioInfo.setRejectreason(jsonObj.optString("rejectreason"));
            }


            // Stored in createTime and read back by getCreateTime, not by getCreatetime.
            if (!jsonObj.isNull("createtime")) {
                studioInfo.setCreateTime(jsonObj.optString("createtime"));
            }


            if (!jsonObj.isNull("recordstatus")) {
                studioInfo.setRecordstatus(jsonObj.optString("recordstatus"));
            }

            if (!jsonObj.isNull("recordstatusdesc")) {
                studioInfo.setRecordstatusdesc(jsonObj.optString("recordstatusdesc"));
            }

            if (!jsonObj.isNull("recordstatusdesc")) {
                studioInfo.setRecordstatusdesc(jsonObj.optString("recordstatusdesc"));
            }

            if (!jsonObj.isNull("createdate")) {
                studioInfo.setCreatedate(jsonObj.optString("createdate"));
            }

            // If "user" is not an object, optJSONObject returns null and the user is left unset.
            // Otherwise a fresh UserInfo is parsed and stored through setUserInfo, not in the
            // public user field.
            if (!jsonObj.isNull("user")) {
                JSONObject userJ = jsonObj.optJSONObject("user");
                if (userJ != null) {
                    UserInfo userInfo = new UserInfo();
                    UserInfo.parseJsonToEntity(userJ, userInfo);
                    studioInfo.setUserInfo(userInfo);
                }
            }
            // isjoin is read as an int, so a non-numeric value becomes 0.
            if (!jsonObj.isNull("isjoin")) {
                studioInfo.setIsJoin(jsonObj.optInt("isjoin"));
            }
            if (!jsonObj.isNull("upvote")) {
                studioInfo.setUpvote(jsonObj.optString("upvote"));
            }

        }


        if (jsonObj != null && studioInfo != null) {
            if (!jsonObj.isNull("id")) {
                studioInfo.setStudioId(jsonObj.optString("id"));
            }
            if (!jsonObj.isNull("name")) {
                studioInfo.setStudioName(jsonObj.optString("name"));
            }
            if (!jsonObj.isNull("ronggroupid")) {
                studioInfo.setRongGroupId(jsonObj.optString("ronggroupid"));
            }
            if (!jsonObj.isNull("memcount")) {
                studioInfo.setMemberCount(jsonObj.optInt("memcount"));
            }
            if (!jsonObj.isNull("sdesc")) {
                studioInfo.setDesc(jsonObj.optString("sdesc"));
            }
            if (!jsonObj.isNull("qrcode")) {
                studioInfo.setQrCodeUrl(jsonObj.optString("qrcode"));
            }
            if (!jsonObj.isNull("logo")) {
                studioInfo.setLogoUrl(jsonObj.optString("logo"));
            }
            if (!jsonObj.isNull("createtime")) {
                studioInfo.setCreateTime(jsonObj.optString("createtime"));
            }
            if (!jsonObj.isNull("user")) {
                JSONObject userJ = jsonObj.optJSONObject("user");
                if (userJ != null) {
                    UserInfo userInfo = new UserInfo();
                    UserInfo.parseJsonToEntity(userJ, userInfo);
                    studioInfo.setUserInfo(userInfo);
                }
            }
            if (!jsonObj.isNull("isjoin")) {
                studioInfo.setIsJoin(jsonObj.optInt("isjoin"));
            }
        }
    }

    /**
     * Reads the qrcode field inherited from the parent. Parse does not set it, because the
     * "qrcode" key goes to setQrCodeUrl.
     */
    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getMemcount() {
        return memcount;
    }

    public void setMemcount(String memcount) {
        this.memcount = memcount;
    }

    public String getSdesc() {
        return sdesc;
    }

    public void setSdesc(String sdesc) {
        this.sdesc = sdesc;
    }

    public String getRonggroupid() {
        return ronggroupid;
    }

    public void setRonggroupid(String ronggroupid) {
        this.ronggroupid = ronggroupid;
    }

    @Override
    public String getProvinceid() {
        return provinceid;
    }

    @Override
    public void setProvinceid(String provinceid) {
        this.provinceid = provinceid;
    }

    /**
     * Integer overload: stores the decimal text, so 110 becomes "110" and -5 becomes "-5".
     */
    public void setProvinceid(int provinceId) {
        this.provinceid = provinceId + "";
    }

    @Override
    public String getProvincename() {
        return provincename;
    }

    @Override
    public void setProvincename(String provincename) {
        this.provincename = provincename;
    }

    @Override
    public String getLogo() {
        return logo;
    }

    @Override
    public void setLogo(String logo) {
        this.logo = logo;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getDoctorcount() {
        return doctorcount;
    }

    @Override
    public void setDoctorcount(String doctorcount) {
        this.doctorcount = doctorcount;
    }

    @Override
    public String getResume() {
        return resume;
    }

    @Override
    public void setResume(String resume) {
        this.resume = resume;
    }

    @Override
    public String getCreatetime() {
        return createtime;
    }

    @Override
    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    @Override
    public String getCityname() {
        return cityname;
    }

    @Override
    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    @Override
    public String getCityid() {
        return cityid;
    }

    @Override
    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    /**
     * Same conversion as the province overload: the int is stored as its decimal text.
     */
    public void setCityid(int cityId) {
        this.cityid = cityId + "";
    }

    @Override
    public String getRegion() {
        return region;
    }

    @Override
    public void setRegion(String region) {
        this.region = region;
    }

    @Override
    public String getCountryid() {
        return countryid;
    }

    @Override
    public void setCountryid(String countryid) {
        this.countryid = countryid;
    }

    /**
     * Same conversion: the int is stored as its decimal text.
     */
    public void setCountryid(int countryId) {
        this.countryid = countryId + "";
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getWorkplace() {
        return workplace;
    }

    @Override
    public void setWorkplace(String workplace) {
        this.workplace = workplace;
    }


    @Override
    public String getIsFavorite() {
        return isFavorite;
    }

    @Override
    public void setIsFavorite(String isFavorite) {
        this.isFavorite = isFavorite;
    }

    @Override
    public String getRecordstatus() {
        return recordstatus;
    }

    @Override
    public void setRecordstatus(String recordstatus) {
        this.recordstatus = recordstatus;
    }

    @Override
    public String getRecordstatusdesc() {
        return recordstatusdesc;
    }

    @Override
    public void setRecordstatusdesc(String recordstatusdesc) {
        this.recordstatusdesc = recordstatusdesc;
    }

    @Override
    public List<ShopProductModule> getServicelist() {
        return servicelist;
    }

    @Override
    public void setServicelist(List<ShopProductModule> servicelist) {
        this.servicelist = servicelist;
    }

    /**
     * Starts as an empty list, so the getter returns non-null until a setter passes null.
     * setKeepingModules replaces the list object itself rather than copying entries.
     */
    private List<ProductKeepingModule> keepingModules = new ArrayList<ProductKeepingModule>();

    public List<ProductKeepingModule> getKeepingModules() {
        return keepingModules;
    }

    public void setKeepingModules(List<ProductKeepingModule> keepingModules) {
        this.keepingModules = keepingModules;
    }

    /**
     * Same starting rule as keepingModules: an empty list until it is replaced.
     */
    private List<ShopProductModule> shopProductModules = new ArrayList<ShopProductModule>();

    public List<ShopProductModule> getShopProductModules() {
        return shopProductModules;
    }

    public void setShopProductModules(List<ShopProductModule> shopProductModules) {
        this.shopProductModules = shopProductModules;
    }

    /**
     * The element type is left open, so entries read back as Object. Starts null.
     */
    private List<?> memberList;//成员列表

    private StudioVerifyInfo studioVerifyInfo;//认证信息

    private StudioSummaryInfo studioSummary;//经营概况

    public List<?> getMemberList() {
        return memberList;
    }

    public void setMemberList(List<?> memberList) {
        this.memberList = memberList;
    }

    public StudioVerifyInfo getStudioVerifyInfo() {
        return studioVerifyInfo;
    }

    public void setStudioVerifyInfo(StudioVerifyInfo studioVerifyInfo) {
        this.studioVerifyInfo = studioVerifyInfo;
    }

    public StudioSummaryInfo getStudioSummary() {
        return studioSummary;
    }

    public void setStudioSummary(StudioSummaryInfo studioSummary) {
        this.studioSummary = studioSummary;
    }
}
