package com.ixbelor.shanshanpendi.base;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The server's JSON envelope as Gson reads it: {"statuscode":"0000","statusmsg":"...","data":...}.
 * A screen that needs the envelope's "datalist" or "mapdata" reads them itself and sets them here;
 * Gson leaves them alone.
 */
public class ResponseParam<T> {
	private String statuscode;
	private String statusmsg;
	private T data;
	private String access_token;
	private transient JSONArray datalist;
	private transient JSONObject mapdata;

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

	public JSONArray getDatalist() {
		return datalist;
	}

	public void setDatalist(JSONArray datalist) {
		this.datalist = datalist;
	}

	public void setMapdata(JSONObject mapdata) {
		this.mapdata = mapdata;
	}
}
