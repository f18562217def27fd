/*
 * Plain serializable holder for a response outcome; nothing here fills the fields, so callers set
 * them through the setters and read them back.
 */
package com.ixbelor.framework.http;

import java.io.Serializable;

/**
 * Carries a success flag and the server's status; serialVersionUID keeps serialized forms compatible.
 */
public class HttpResponse implements Serializable {
	private static final long serialVersionUID = -1334485101032541334L;

	private boolean isOk;
	private String resultMsg;
	/**
	 * The status code is kept as a String rather than an int, so it is compared as text.
	 */
	private String statusCode;
	private String statusMsg;

	public boolean isOk() {
		return isOk;
	}

	public void setIsOk(boolean isOk) {
		this.isOk = isOk;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public String getStatusMsg() {
		return statusMsg;
	}

	public void setStatusMsg(String statusMsg) {
		this.statusMsg = statusMsg;
	}
}
