/*
 * Describes one saved-program row: each field's DataType annotation gives its column type and
 * length, and every field has a getter and setter.
 */
package com.vallalix.ujk.db.table;

import com.ixbelor.shanshanpendi.db.base.DataType;

/**
 * A treatment program (fananid) saved for offline use, with the date it was saved.
 */
public class OfflineProgram {
	/**
	 * Starts at -1 until set; the column is declared as an autoincrement integer primary key.
	 */
	@DataType(primaryKey = " primary key autoincrement ", type = "integer", length = "")
	private int id = -1;

	@DataType(type = "varchar", length = "(50)")
	private String fananid;

	@DataType(type = "integer")
	private int type;

	@DataType(type = "varchar", length = "(50)")
	private String userid;

	/**
	 * Declared varchar(8000), the widest column in this row.
	 */
	@DataType(type = "varchar", length = "(8000)")
	private String programJson;

	/**
	 * Kept as text of up to 30 characters, not as a date type.
	 */
	@DataType(type = "varchar", length = "(30)")
	private String createdate;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFananid() {
		return fananid;
	}

	public void setFananid(String fananid) {
		this.fananid = fananid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getProgramJson() {
		return programJson;
	}

	public void setProgramJson(String programJson) {
		this.programJson = programJson;
	}

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}
}
