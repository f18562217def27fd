/*
 * Record of one user's attendance at a course-linked lecture, built mostly from a server JSON
 * object by the static parseJsonToEntity. That parser fills an existing instance field by field
 * and hands the nested course and user objects to the CourseInfo and UserInfo parsers. The caller
 * therefore owns the target object and can reuse one instance across several payloads.
 */
package com.ixbelor.shanshanpendi.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class LectureInfo implements Serializable {

	/**
	 * 科普讲座记录
	 */
	
	private int Lecturelogid;
	/**
	 * Holds the whole parsed course object rather than an id, despite the field name. It is filled
	 * from the JSON key courseid.
	 */
	private CourseInfo Lectureid;
	private UserInfo userid;
	private String starttime;
	private String endtime;
	private int timespan;
	private int score;
	private String recordstatus;
	private String createdate;
	private String modifydate;
	
	public int getLecturelogid() {
		return Lecturelogid;
	}
	public void setLecturelogid(int lecturelogid) {
		Lecturelogid = lecturelogid;
	}
	public CourseInfo getLectureid() {
		return Lectureid;
	}
	public void setLectureid(CourseInfo courseInfo) {
		this.Lectureid = courseInfo;
	}
	public UserInfo getUserid() {
		return userid;
	}
	public void setUserid(UserInfo user) {
		this.userid = user;
	}
	public String getStarttime() {
		return starttime;
	}
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	public String getEndtime() {
		return endtime;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	public int getTimespan() {
		return timespan;
	}
	public void setTimespan(int timespan) {
		this.timespan = timespan;
	}
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public String getRecordstatus() {
		return recordstatus;
	}
	public void setRecordstatus(String recordstatus) {
		this.recordstatus = recordstatus;
	}
	public String getCreatedate() {
		return createdate;
	}
	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}
	public String getModifydate() {
		return modifydate;
	}
	public void setModifydate(String modifydate) {
		this.modifydate = modifydate;
	}
	
	
	/**
	 * the method to parse json data to entity
	 * @param json
	 * @param lectureInfo
	 */
	public static void parseJsonToEntity(JSONObject json, LectureInfo lectureInfo){
		// A null payload or a null target makes the call a silent no-op rather than an exception.
		if(json == null || lectureInfo == null)return;
		
		// Each key is copied only when it is present and not JSON null, so a missing key leaves
		// the instance's previous value in place. optInt yields 0 when the value cannot be read as
		// a number: {"id":"7"} gives 7, but {"id":"x"} gives 0.
		if(!json.isNull("id")){
			lectureInfo.setLecturelogid(json.optInt("id"));
		}
		
		if(!json.isNull("courseid")){
			JSONObject courseJSON = json.optJSONObject("courseid");
			// If courseid holds something other than an object, optJSONObject returns null and the
			// course field is left unchanged.
			if(courseJSON != null){
				CourseInfo newCourse = new CourseInfo();
				CourseInfo.parseJsonToEntity(courseJSON, newCourse);
				lectureInfo.setLectureid(newCourse);
			}
		}
		
		if(!json.isNull("user")){
			JSONObject userJSON = json.optJSONObject("user");
			if(userJSON != null){
				UserInfo newUser = new UserInfo();
				UserInfo.parseJsonToEntity(userJSON, newUser);
				lectureInfo.setUserid(newUser);
			}
		}
		
		if(!json.isNull("starttime")){
			lectureInfo.setStarttime(json.optString("starttime"));
		}
		
		if(!json.isNull("endtime")){
			lectureInfo.setEndtime(json.optString("endtime"));
		}
		
		if(!json.isNull("timespan")){
			lectureInfo.setTimespan(json.optInt("timespan"));
		}
		
		if(!json.isNull("score")){
			lectureInfo.setScore(json.optInt("score"));
		}
		
		// The status arrives under the key record, not recordstatus.
		if(!json.isNull("record")){
			lectureInfo.setRecordstatus(json.optString("record"));
		}
		
		if(!json.isNull("createdate")){
			lectureInfo.setCreatedate(json.optString("createdate"));
		}
		
		if(!json.isNull("modifydate")){
			lectureInfo.setModifydate(json.optString("modifydate"));
		}
	}
}
