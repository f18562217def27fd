package com.ixbelor.shanshanpendi.base;

/**
 * The server's JSON envelope as Gson reads it: {"statuscode":"0000","statusmsg":"...","data":...}.
 */
public class ResponseParam<T> {
	private String statuscode;
	private String statusmsg;
	private T data;
	private String access_token;

	public String getStatuscode() {
		return statuscode;
	}

	public void setStatuscode(String statuscode) {
		this.statuscode = statuscode;
	}

	public String getStatusmsg() {
		return statusmsg;
	}

	public void setStatusmsg(String statusmsg) {
		this.statusmsg = statusmsg;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}
}
