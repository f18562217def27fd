/*
 * Row class for the lecture-listening log. Each DataType field becomes a column built from its
 * type, length and primary-key text. Every value other than the autoincrement id is held and
 * stored as text, so callers must format and parse the times and the type themselves.
 */
package com.ixbelor.shanshanpendi.db.table;

import com.ixbelor.shanshanpendi.db.base.DataType;

/**
 * A stretch of listening to a lecture (type "0" live, "1" replay), kept until the server has it. Times are millisecond strings, listendTime is seconds.
 */
public class LectureLog {
	/**
	 * id starts at -1 until it is set; the column is an autoincrement integer key.
	 */
	@DataType(primaryKey = " primary key autoincrement ", type = "integer", length = "")
	private int id = -1;

	@DataType(type = "varchar", length = "(50)")
	private String userId;

	@DataType(type = "varchar", length = "(50)")
	private String corseId;

	/**
	 * Twenty characters fit any non-negative long written in decimal, which has at most 19 digits.
	 */
	@DataType(type = "varchar", length = "(20)")
	private String startTime;

	@DataType(type = "varchar", length = "(20)")
	private String endTime;

	/**
	 * listendTime is text, so it must be parsed to a number before adding or comparing durations.
	 */
	@DataType(type = "varchar", length = "(20)")
	private String listendTime;

	/**
	 * The type is kept as the string code, not a number.
	 */
	@DataType(type = "varchar", length = "(10)")
	private String listendType;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCorseId() {
		return corseId;
	}

	public void setCorseId(String corseId) {
		this.corseId = corseId;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getListendTime() {
		return listendTime;
	}

	public void setListendTime(String listendTime) {
		this.listendTime = listendTime;
	}

	public String getListendType() {
		return listendType;
	}

	public void setListendType(String listendType) {
		this.listendType = listendType;
	}
}
