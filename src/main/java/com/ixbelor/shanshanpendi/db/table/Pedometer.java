/*
 * Row class for the daily step table: one user's date, steps, derived figures and upload flag.
 * Each DataType field becomes a column from its type and length, and the getters and setters are
 * the only access. Every value other than id is a Java string, even where the column is declared
 * integer.
 */
package com.ixbelor.shanshanpendi.db.table;

import com.ixbelor.shanshanpendi.db.base.DataType;

/**
 * One day's steps of a user, and whether they were uploaded ("Y"/"N").
 */
public class Pedometer {
	/**
	 * id starts at -1 until it is set; the column is an autoincrement integer key.
	 */
	@DataType(primaryKey = " primary key autoincrement ", type = "integer", length = "")
	private int id = -1;

	@DataType(type = "varchar", length = "(50)")
	private String userid;

	/**
	 * The date is text in up to 20 characters; its format is whatever the code that writes it
	 * uses.
	 */
	@DataType(type = "varchar", length = "(20)")
	private String rundate;

	/**
	 * The column is declared integer, but the field is a string defaulting to "0", so a new row
	 * counts zero steps rather than null.
	 */
	@DataType(type = "integer")
	private String stepcount = "0";

	/**
	 * distance, calorie and fat are kept as text and must be parsed before any arithmetic.
	 */
	@DataType(type = "varchar", length = "(20)")
	private String distance;

	@DataType(type = "varchar", length = "(20)")
	private String calorie;

	@DataType(type = "varchar", length = "(20)")
	private String fat;

	/**
	 * The award flag and amount are plain strings with no defaults, so both are null until set.
	 */
	@DataType(type = "varchar", length = "(10)")
	private String isaward;

	@DataType(type = "varchar", length = "(20)")
	private String awardamt;

	/**
	 * isUpload has no default, so a new row is neither "Y" nor "N" until it is set.
	 */
	@DataType(type = "varchar", length = "(10)")
	private String isUpload;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getRundate() {
		return rundate;
	}

	public void setRundate(String rundate) {
		this.rundate = rundate;
	}

	public String getStepcount() {
		return stepcount;
	}

	public void setStepcount(String stepcount) {
		this.stepcount = stepcount;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getCalorie() {
		return calorie;
	}

	public void setCalorie(String calorie) {
		this.calorie = calorie;
	}

	public String getFat() {
		return fat;
	}

	public void setFat(String fat) {
		this.fat = fat;
	}

	public String getIsaward() {
		return isaward;
	}

	public void setIsaward(String isaward) {
		this.isaward = isaward;
	}

	public String getAwardamt() {
		return awardamt;
	}

	public void setAwardamt(String awardamt) {
		this.awardamt = awardamt;
	}

	public String getIsUpload() {
		return isUpload;
	}

	public void setIsUpload(String isUpload) {
		this.isUpload = isUpload;
	}
}
