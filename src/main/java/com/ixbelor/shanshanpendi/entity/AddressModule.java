/*
 * Plain Serializable holder for one address record: receiver, phone number, street address, and a
 * province and a city, each as an id plus a display name. Nothing is validated or derived; every
 * accessor just reads or writes its field, so all values stay the strings they were set to.
 */
package com.ixbelor.shanshanpendi.entity;

import java.io.Serializable;

/**
 * A delivery address of the user; isdefault is "Y" for the default one.
 */
public class AddressModule implements Serializable {
	private String addressid;
	private String receiver;
	private String phonenumber;
	private String address;
	/**
	 * Each id and name pair is set independently, and nothing here keeps provinceid and
	 * provincename, or cityid and cityname, in step.
	 */
	private String provinceid;
	private String provincename;
	private String cityid;
	private String cityname;
	/**
	 * Kept as a String rather than a boolean, so callers must compare its text; an unset field is
	 * null.
	 */
	private String isdefault;

	public String getAddressid() {
		return addressid;
	}

	public void setAddressid(String addressid) {
		this.addressid = addressid;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getPhonenumber() {
		return phonenumber;
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getProvinceid() {
		return provinceid;
	}

	public void setProvinceid(String provinceid) {
		this.provinceid = provinceid;
	}

	public String getProvincename() {
		return provincename;
	}

	public void setProvincename(String provincename) {
		this.provincename = provincename;
	}

	public String getCityid() {
		return cityid;
	}

	public void setCityid(String cityid) {
		this.cityid = cityid;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public String getIsdefault() {
		return isdefault;
	}

	public void setIsdefault(String isdefault) {
		this.isdefault = isdefault;
	}
}
