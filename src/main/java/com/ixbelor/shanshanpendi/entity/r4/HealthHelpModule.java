package com.ixbelor.shanshanpendi.entity.r4;

import java.io.Serializable;

/**
 * A health helper the buyer can pick at checkout.
 */
public class HealthHelpModule implements Serializable {
	private String userid;
	private String realname;
	private String mobile;
	private String studioname;
	private String headportrait;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getStudioname() {
		return studioname;
	}

	public void setStudioname(String studioname) {
		this.studioname = studioname;
	}

	public String getHeadportrait() {
		return headportrait;
	}

	public void setHeadportrait(String headportrait) {
		this.headportrait = headportrait;
	}
}
