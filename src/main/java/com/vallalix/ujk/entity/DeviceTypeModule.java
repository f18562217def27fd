/*
 * Describes one device-type row: each field's DataType annotation gives its column type and
 * length, and every field except id has a getter and setter.
 */
package com.vallalix.ujk.entity;

import com.ixbelor.shanshanpendi.db.base.DataType;

/**
 * A kind of device, known by the code its Bluetooth name carries.
 */
public class DeviceTypeModule {
	/**
	 * Starts at -1 and has no accessor, so callers can neither read nor set it through this class;
	 * the column is an autoincrement integer primary key.
	 */
	@DataType(primaryKey = " primary key autoincrement ", type = "integer", length = "")
	private int id = -1;

	@DataType(type = "varchar", length = "(50)")
	private String devicetypeid;

	@DataType(type = "varchar", length = "(50)")
	private String devicecode;

	@DataType(type = "varchar", length = "(100)")
	private String devicename;

	@DataType(type = "varchar", length = "(100)")
	private String devicetypealias;

	/**
	 * Declared varchar(200), the widest column in this row.
	 */
	@DataType(type = "varchar", length = "(200)")
	private String devicelogo;

	public String getDevicetypeid() {
		return devicetypeid;
	}

	public void setDevicetypeid(String devicetypeid) {
		this.devicetypeid = devicetypeid;
	}

	public String getDevicecode() {
		return devicecode;
	}

	public void setDevicecode(String devicecode) {
		this.devicecode = devicecode;
	}

	public String getDevicename() {
		return devicename;
	}

	public void setDevicename(String devicename) {
		this.devicename = devicename;
	}

	public String getDevicetypealias() {
		return devicetypealias;
	}

	public void setDevicetypealias(String devicetypealias) {
		this.devicetypealias = devicetypealias;
	}

	public String getDevicelogo() {
		return devicelogo;
	}

	public void setDevicelogo(String devicelogo) {
		this.devicelogo = devicelogo;
	}
}
