package com.ixbelor.shanshanpendi.base;

import com.ixbelor.framework.http.HttpResponse;

/**
 * Result of an AQuery call: the parsed body and the envelope's status. An all-zero status code
 * ("0", "0000") marks success.
 */
public class BaseHttpEntity extends HttpResponse {
	private static final long serialVersionUID = 1L;

	private Object objectData;
	private String statuscode;
	private String statusmsg;

	public void setObjectData(Object objectData) {
		this.objectData = objectData;
	}

	public String getStatuscode() {
		return statuscode;
	}

	public void setStatuscode(String statuscode) {
		this.statuscode = statuscode;
		setIsOk(statuscode != null && statuscode.matches("0+"));
	}

	public String getStatusmsg() {
		return statusmsg;
	}

	public void setStatusmsg(String statusmsg) {
		this.statusmsg = statusmsg;
	}
}
