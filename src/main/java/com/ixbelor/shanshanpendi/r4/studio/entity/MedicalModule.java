/*
 * Holds one patient's medical record as plain string fields with getter and setter pairs. It
 * extends SectionsModule and also nests its own list of SectionsModule entries. Two groups of
 * personal fields sit side by side, a record-prefixed set and a bare set. No field is validated or
 * converted, so age, birthday and phone values stay raw strings, and callers must parse them if
 * they need numbers or dates.
 */
package com.ixbelor.shanshanpendi.r4.studio.entity;

import com.ixbelor.shanshanpendi.entity.SectionsModule;

import java.util.List;

public class MedicalModule extends SectionsModule {

	public String getRecordname() {
		return recordname;
	}
	public void setRecordname(String recordname) {
		this.recordname = recordname;
	}
	public String getRecordage() {
		return recordage;
	}
	public void setRecordage(String recordage) {
		this.recordage = recordage;
	}
	public String getRecordphone() {
		return recordphone;
	}
	public void setRecordphone(String recordphone) {
		this.recordphone = recordphone;
	}
	public String getRecorddese() {
		return recorddese;
	}
	public void setRecorddese(String recorddese) {
		this.recorddese = recorddese;
	}
	public String getRecordurl() {
		return recordurl;
	}
	public void setRecordurl(String recordurl) {
		this.recordurl = recordurl;
	}


	/**
	 * The record-prefixed fields are stored separately from name, age and mobilephone below, so
	 * setting one group leaves the other unchanged.
	 */
	private String recordname;
	private String recordage;
	private String recordphone;
	private String recorddese;
	private String recordurl;


	private String birthday;//出生年月
	private String occupation;//职业
	private String mobilephone;//电话
	/**
	 * Age is a String, so an empty or non-numeric value is kept exactly as given.
	 */
	private String age;//年龄

	private String name;//姓名

	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getOccupation() {
		return occupation;
	}
	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}
	public String getMobilephone() {
		return mobilephone;
	}
	public void setMobilephone(String mobilephone) {
		this.mobilephone = mobilephone;
	}
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getOccupationdesc() {
		return occupationdesc;
	}
	public void setOccupationdesc(String occupationdesc) {
		this.occupationdesc = occupationdesc;
	}
	private String occupationdesc;
	private String identityno;
	private String userpatientid;
	public String getIdentityno() {
		return identityno;
	}
	public void setIdentityno(String identityno) {
		this.identityno = identityno;
	}
	public String getUserpatientid() {
		return userpatientid;
	}
	public void setUserpatientid(String userpatientid) {
		this.userpatientid = userpatientid;
	}
	/**
	 * Returns the stored list itself, so changes made through it show up in this object; it is
	 * null until setSections is called.
	 */
	public List<SectionsModule> getSections() {
		return sections;
	}
	public void setSections(List<SectionsModule> sections) {
		this.sections = sections;
	}
	/**
	 * Elements are typed as the base class, so any SectionsModule, including another
	 * MedicalModule, can be nested here.
	 */
	private List<SectionsModule> sections;
	private String address;
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}


}
