/*
 * Holds one studio record read from a JSON response, plus many loosely typed extra fields that
 * only their setters fill. parseJsonToEntity is the entry point: it copies each present, non-null
 * key into the matching setter and builds a nested creator UserInfo through
 * UserInfo.parseJsonToEntity. A few accessors reshape their stored text. getHospitalid turns the
 * hospital id into an int. setModifydate normalises a timestamp on the way in, and getModifydate
 * turns it into a short relative label on the way out. Everything else is plain get/set state.
 */
package com.ixbelor.shanshanpendi.entity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 工作室
 * 
 */
public class StudioInfo implements Serializable {

	/**
	 * Opaque slot for any value a caller wants to carry with the record; apart from its accessors,
	 * nothing here reads or writes it.
	 */
	private Object object;
	private String studioId;
	private String studioName;// 工作室名称
	private String rongGroupId;
	private int memberCount;// 工作室人员总数
	private String desc;// 工作室说明
	private String qrCodeUrl;// 二维码图片
	private String logoUrl;
	private String createTime;// 创建时间
	private UserInfo userInfo;// 创建者信息
	private int isJoin;// 是否加入
	/**
	 * The five studio-prefixed strings are kept exactly as the JSON text gives them, with no
	 * conversion to numbers or flags.
	 */
	private String studiodeposit;
	private String studioverified;
	private String studioratescore;
	private String studionature;
	private String studiopaiddeposit;
	
	
	/**
	 * parseJsonToEntity never touches this, so it stays 0 until setStatus is called.
	 */
	private int status;

	private String servicetotal;
	
	
	public Object getObject() {
		return object;
	}




	public void setObject(Object object) {
		this.object = object;
	}




	/**
	 * Parses the stored text on every call. If the text is null, empty, non-numeric or outside int
	 * range, parseInt throws, and the caught exception leaves the result at 0. Such input
	 * therefore reads the same as a stored 0.
	 */
	public int getHospitalid() {
		int result=0;
		try {
			result=Integer.parseInt(hospitalid);
		} catch (Exception e) {
		}
		
		return result;
	}



	/**
	 * Takes text rather than an int, so conversion happens later in getHospitalid;
	 * parseJsonToEntity has no key that reaches this setter.
	 */
	public void setHospitalid(String hospitalid) {
		this.hospitalid = hospitalid;
	}




	public int getStatus() {
		return status;
	}




	public void setStatus(int status) {
		this.status = status;
	}




	public String getStudioId() {
		return studioId;
	}




	public void setStudioId(String studioId) {
		this.studioId = studioId;
	}




	public String getStudioName() {
		return studioName;
	}




	public void setStudioName(String studioName) {
		this.studioName = studioName;
	}




	public String getRongGroupId() {
		return rongGroupId;
	}




	public void setRongGroupId(String rongGroupId) {
		this.rongGroupId = rongGroupId;
	}




	public int getMemberCount() {
		return memberCount;
	}




	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}




	public String getDesc() {
		return desc;
	}




	public void setDesc(String desc) {
		this.desc = desc;
	}




	public String getQrCodeUrl() {
		return qrCodeUrl;
	}




	public void setQrCodeUrl(String qrCodeUrl) {
		this.qrCodeUrl = qrCodeUrl;
	}




	public String getLogoUrl() {
		return logoUrl;
	}




	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}




	public String getCreateTime() {
		return createTime;
	}




	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}




	/**
	 * Filled by parseJsonToEntity from the "user" object. It is null when that key was missing or
	 * its value was not an object.
	 */
	public UserInfo getUserInfo() {
		return userInfo;
	}


	/**
	 * Separate from userInfo: parseJsonToEntity never writes this field, so it stays null unless
	 * setUser is called.
	 */
	public UserInfo user;
	public UserInfo getUser() {
		return user;
	}




	public void setUser(UserInfo user) {
		this.user = user;
	}




	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}




	public int getIsJoin() {
		return isJoin;
	}




	public void setIsJoin(int isJoin) {
		this.isJoin = isJoin;
	}




	public String getServicetotal() {
		return servicetotal;
	}




	public void setServicetotal(String servicetotal) {
		this.servicetotal = servicetotal;
	}




	/**
	 * Copies known keys from a studio JSON object into model, which the caller creates and passes
	 * in; if either argument is null, it returns without changing anything. Each key is guarded by
	 * isNull, which is true both for a missing key and for JSON null. Such keys leave the model's
	 * existing value in place instead of clearing it. Keys map to differently named setters, for
	 * example "id" to studioId, "sdesc" to desc and "memcount" to memberCount.
	 */
	public static void parseJsonToEntity(JSONObject jsonObject, StudioInfo model) {
		if (jsonObject == null || model == null) {
			return;
		}
		if (!jsonObject.isNull("id")) {
			model.setStudioId(jsonObject.optString("id"));
		}
		if (!jsonObject.isNull("name")) {
			model.setStudioName(jsonObject.optString("name"));
		}

		if (!jsonObject.isNull("ronggroupid")) {
			model.setRongGroupId(jsonObject.optString("ronggroupid"));
		}

		if (!jsonObject.isNull("memcount")) {
			// optInt also accepts a numeric string such as "12"; text that cannot be read as a
			// number gives 0 rather than an error.
			model.setMemberCount(jsonObject.optInt("memcount"));
		}
		if (!jsonObject.isNull("sdesc")) {
			model.setDesc(jsonObject.optString("sdesc"));
		}

		if (!jsonObject.isNull("qrcode")) {
			model.setQrCodeUrl(jsonObject.optString("qrcode"));
		}

		if (!jsonObject.isNull("logo")) {
			model.setLogoUrl(jsonObject.optString("logo"));
		}
		if (!jsonObject.isNull("createtime")) {
			model.setCreateTime(jsonObject.optString("createtime"));
		}
		// Only the hospital name is read here; hospitalid has no key in this method.
		if (!jsonObject.isNull("hospitalName")) {
			model.setHospitalName(jsonObject.optString("hospitalName"));
		}

		if (!jsonObject.isNull("user")) {
			// A "user" value that is present but is not an object, such as a string, passes isNull
			// yet gives null here. In that case userInfo keeps its earlier value.
			JSONObject userObject = jsonObject.optJSONObject("user");
			if (userObject != null) {
				UserInfo userInfo = new UserInfo();
				UserInfo.parseJsonToEntity(userObject, userInfo);
				model.setUserInfo(userInfo);
			}
		}

		if (!jsonObject.isNull("isjoin")) {
			model.setIsJoin(jsonObject.optInt("isjoin"));
		}
		
		
		if (!jsonObject.isNull("studiodeposit")) {
			model.setStudiodeposit(jsonObject.optString("studiodeposit"));
		}
		if (!jsonObject.isNull("studioverified")) {
			model.setStudioverified(jsonObject.optString("studioverified"));
		}
		
		if (!jsonObject.isNull("studioratescore")) {
			model.setStudioratescore(jsonObject.optString("studioratescore"));
		}
		
		if (!jsonObject.isNull("studionature")) {
			model.setStudionature(jsonObject.optString("studionature"));
		}
		
		if (!jsonObject.isNull("studiopaiddeposit")) {
			model.setStudiopaiddeposit(jsonObject.optString("studiopaiddeposit"));
		}
		
		

	}

	/**
	 * From remark through servicelist, parseJsonToEntity reads none of these fields; each one
	 * changes only through its own setter.
	 */
	private String remark;

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	private String starttime;

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	protected String qrcode;

	private String provinceid;

	public String getProvinceid() {
		return provinceid;
	}

	public void setProvinceid(String provinceid) {
		this.provinceid = provinceid;
	}

	private String upvote;

	public String getUpvote() {
		return upvote;
	}

	public void setUpvote(String upvote) {
		this.upvote = upvote;
	}

	private String recordstatusdesc;

	public String getRecordstatusdesc() {
		return recordstatusdesc;
	}

	public void setRecordstatusdesc(String recordstatusdesc) {
		this.recordstatusdesc = recordstatusdesc;
	}

	private String provincename;

	public String getProvincename() {
		return provincename;
	}

	public void setProvincename(String provincename) {
		this.provincename = provincename;
	}

	private String logo;

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	/**
	 * Distinct from studioId: parseJsonToEntity puts the "id" key into studioId, so this stays
	 * null unless setId is called.
	 */
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	private String doctorcount;

	public String getDoctorcount() {
		return doctorcount;
	}

	public void setDoctorcount(String doctorcount) {
		this.doctorcount = doctorcount;
	}

	private String resume;

	public String getResume() {
		return resume;
	}

	public void setResume(String resume) {
		this.resume = resume;
	}

	/**
	 * Distinct from createTime, which parseJsonToEntity fills from "createtime". This field is set
	 * only by setCreatetime.
	 */
	private String createtime;

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	private String verifieddate;

	public String getVerifieddate() {
		return verifieddate;
	}

	public void setVerifieddate(String verifieddate) {
		this.verifieddate = verifieddate;
	}

	private String cityname;

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	private String recordstatus;

	public String getRecordstatus() {
		return recordstatus;
	}

	public void setRecordstatus(String recordstatus) {
		this.recordstatus = recordstatus;
	}

	private String endtime;

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	private String cityid;

	public String getCityid() {
		return cityid;
	}

	public void setCityid(String cityid) {
		this.cityid = cityid;
	}

	private String countryid;

	public String getCountryid() {
		return countryid;
	}

	public void setCountryid(String countryid) {
		this.countryid = countryid;
	}

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	private String region;

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	private String workplace;

	public String getWorkplace() {
		return workplace;
	}

	public void setWorkplace(String workplace) {
		this.workplace = workplace;
	}

	private String isFavorite;

	public String getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(String isFavorite) {
		this.isFavorite = isFavorite;
	}

	private String modifydate;

	/**
	 * Returns null or empty text unchanged. Otherwise it reads the stored text as "yyyy-MM-dd
	 * HH:mm:ss" and compares it with the current time. Both sides have whole-second precision,
	 * because the current time is formatted and parsed again to drop its milliseconds.
	 */
	public String getModifydate() {

		if (modifydate == null || modifydate.isEmpty()) {
			return modifydate;
		}
		String result = modifydate;
		try
		{
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date bdt = new Date();
			// 获得系统时间。
			String str = format.format(bdt);
			bdt = format.parse(str);
			Date adt = format.parse(modifydate);
			long diff = bdt.getTime() - adt.getTime();
			// An age of two days or more shows month and day. For example, 50 hours is 180,000,000
			// ms, which is at least 172,800,000, so the "M月d日" form is used. An age of exactly two
			// days takes this branch before the next test runs.
			if (diff >= 2 * 24 * 3600 * 1000) {
				format = new SimpleDateFormat("M月d日");
				result = format.format(adt);

			} else if (diff >= 24 * 3600 * 1000 && diff <= 2 * 24 * 3600 * 1000) {
				// An age from one day up to two days shows "昨天". For example, 30 hours is
				// 108,000,000 ms and lands here. Age is elapsed time, not calendar days, so
				// something from late last night less than 24 hours ago falls to the next branch.
				result = "昨天";
			} else {
				// Under one day shows only hour and minute. A future time also lands here, since
				// its difference is negative.
				format = new SimpleDateFormat("HH:mm");
				result = format.format(adt);
			}
		} catch (Exception e) {

		}
		// If the stored text does not fit the pattern, parse throws, the catch leaves result
		// untouched, and the raw stored text is returned.
		return result;
	}

	/**
	 * Stores the value first. An all-digit string is then read as epoch milliseconds and rewritten
	 * as "%tF %tT", which gives date and time in the default time zone. That matches the pattern
	 * getModifydate parses.
	 */
	public void setModifydate(String modifydate) {
		this.modifydate = modifydate;

		if (modifydate != null) {
			try {
				// Digits too long for a long make parseLong throw. The catch then keeps the raw
				// digits stored above, and getModifydate later returns them unchanged because they
				// do not fit its pattern.
				if (modifydate.matches("\\d+")) {
					// 是时间戳
					Date date = new Date(Long.parseLong(modifydate));
					this.modifydate = String.format("%tF %tT", date, date);
				}
			} catch (Exception e) {
			}

		}

	}

	private List<ShopProductModule> servicelist;

	public List<ShopProductModule> getServicelist() {
		return servicelist;
	}

	public void setServicelist(List<ShopProductModule> servicelist) {
		this.servicelist = servicelist;
	}

	/**
	 * Kept as text so that a bad value only surfaces when getHospitalid converts it, and then as
	 * 0.
	 */
	private String hospitalid;
	private String hospitalName;

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public String getHospitalName() {
		return hospitalName;
	}



	public String getStudiodeposit() {
		return studiodeposit;
	}




	public void setStudiodeposit(String studiodeposit) {
		this.studiodeposit = studiodeposit;
	}




	public String getStudioverified() {
		return studioverified;
	}




	public void setStudioverified(String studioverified) {
		this.studioverified = studioverified;
	}




	public String getStudioratescore() {
		return studioratescore;
	}




	public void setStudioratescore(String studioratescore) {
		this.studioratescore = studioratescore;
	}




	public String getStudionature() {
		return studionature;
	}




	public void setStudionature(String studionature) {
		this.studionature = studionature;
	}




	public String getStudiopaiddeposit() {
		return studiopaiddeposit;
	}




	public void setStudiopaiddeposit(String studiopaiddeposit) {
		this.studiopaiddeposit = studiopaiddeposit;
	}

	/**
	 * parseJsonToEntity does not read this; it changes only through setDepositamt.
	 */
	private String depositamt;





	public String getDepositamt() {
		return depositamt;
	}



	public void setDepositamt(String depositamt) {
		this.depositamt = depositamt;
	}
	

}
