/*
 * Holds a shop's identity, display fields, review state and time range as strings that are stored
 * and returned unchanged, with no checks or conversion.
 */
package com.ixbelor.shanshanpendi.entity;

import java.io.Serializable;

/**
 * The user's shop. ActivityShopDetail writes fields by name (shopname, resume), so the names follow the reply.
 */
public class StudioShopModule implements Serializable {
	private String shopid;
	private String shopname;
	private String resume;
	private String logo;
	/**
	 * recordstatus and rejecttreason are independent fields, and nothing here clears the reason
	 * when the status changes, so code updating one must set the other itself.
	 */
	private String recordstatus;
	private String rejecttreason;
	/**
	 * starttime and endtime stay text, so ordering or comparing them requires parsing first.
	 */
	private String starttime;
	private String endtime;

	public String getShopid() {
		return shopid;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public String getResume() {
		return resume;
	}

	public void setResume(String resume) {
		this.resume = resume;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getRecordstatus() {
		return recordstatus;
	}

	public void setRecordstatus(String recordstatus) {
		this.recordstatus = recordstatus;
	}

	public String getRejecttreason() {
		return rejecttreason;
	}

	public void setRejecttreason(String rejecttreason) {
		this.rejecttreason = rejecttreason;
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
}
