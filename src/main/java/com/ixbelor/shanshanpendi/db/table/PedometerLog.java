/*
 * Row class for hourly step counts. Each DataType field becomes a column, and each row holds one
 * hour's steps tied to a daily record.
 */
package com.ixbelor.shanshanpendi.db.table;

import com.ixbelor.shanshanpendi.db.base.DataType;

/**
 * Steps of one hour (hh) of a Pedometer day.
 */
public class PedometerLog {
	/**
	 * id starts at -1 until it is set; the column is an autoincrement integer key.
	 */
	@DataType(primaryKey = " primary key autoincrement ", type = "integer", length = "")
	private int id = -1;

	/**
	 * pedoId is an int like Pedometer's id and ties this hour to that day's row.
	 */
	@DataType(type = "integer")
	private int pedoId;

	@DataType(type = "varchar", length = "(10)")
	private String hh;

	/**
	 * steps is a string in an integer column, so it must be parsed before summing.
	 */
	@DataType(type = "integer")
	private String steps;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPedoId() {
		return pedoId;
	}

	public void setPedoId(int pedoId) {
		this.pedoId = pedoId;
	}

	public String getHh() {
		return hh;
	}

	public void setHh(String hh) {
		this.hh = hh;
	}

	public String getSteps() {
		return steps;
	}

	public void setSteps(String steps) {
		this.steps = steps;
	}
}
