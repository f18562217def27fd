/*
 * Holds one stored row linking a treatment id and a user id to a data string, with column types
 * given by DataType annotations. The id column is an autoincrement integer primary key, and the
 * field starts at -1 until it is set.
 */
package com.ixbelor.shanshanpendi.db.table;

import com.ixbelor.shanshanpendi.db.base.DataType;

/**
 * A user's treatment program kept for offline use; data is its JSON.
 */
public class UserTreatment {
	@DataType(primaryKey = " primary key autoincrement ", type = "integer", length = "")
	private int id = -1;

	@DataType(type = "varchar", length = "(50)")
	private String treatmentid;

	@DataType(type = "varchar", length = "(50)")
	private String userid;

	/**
	 * The data column is declared as varchar of 8000, far wider than the two 50-character id
	 * columns.
	 */
	@DataType(type = "varchar", length = "(8000)")
	private String data;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTreatmentid() {
		return treatmentid;
	}

	public void setTreatmentid(String treatmentid) {
		this.treatmentid = treatmentid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
