/*
 * Asks the server whether a newer app version exists by posting ptype "1" with the installed
 * version code. An OK reply becomes a Module attached to the response. Unlike the registration
 * task, Module is filled from the whole top-level JSON object, not a "data" child. ActivityAbout
 * reads its isup, vname, vdesc and vlink to decide whether to start an update.
 */
package com.vallalix.ujk.protocol;

import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.vallalix.ujk.core.UrlManager;
import com.vallalix.ujk.utils.AppUtil;
import com.vallalix.ujk.utils.JsonUtil;
import com.ixbelor.framework.http.HttpResponse;

import java.util.HashMap;

import org.json.JSONObject;

public class UpdateAppTask extends BaseTask{


	public BaseHttpResponse request() {
		
		HashMap<String, Object> mHashMap = new HashMap<String, Object>();
		mHashMap.put("ptype", "1");
		// The version code becomes a string by concatenation with "", so 12 is sent as "12".
		mHashMap.put("version", AppUtil.getVersionCode(VallaLixApplication.getInstance().getApplicationContext()) + "") ;

		BaseHttpResponse httpResponse = new BaseHttpResponse();
		doHttpPostRequery(httpResponse, mHashMap);
		return httpResponse;
	}
	
	@Override
	protected void doHandleResponse(HttpResponse httpResponse, JSONObject jsonObj, String appServerTimeString,
			String keyString) {
		
		if (httpResponse.isOk()) {
			// Failures while building the Module are swallowed, so an OK response may carry no
			// Module. ActivityAbout checks msg.obj for null before using it.
			try {
				
				BaseHttpResponse baseHttpResponse = (BaseHttpResponse) httpResponse;
				Module info = new Module();
				JsonUtil.doObjToEntity(info, jsonObj);
				baseHttpResponse.setObject(info);
				
			} catch (Exception e) {
				
			}
		}
	}

	@Override
	protected String doGetUrl() {
		return UrlManager.APP_UPDATE;
	}

/**
 * Declared as a non-static inner class, so each Module instance holds a reference to its enclosing
 * UpdateAppTask.
 */
public class Module {
	String vname;
	String vdesc;
	
	String statuscode;
	String statusmsg;
	String createtime;
	String vno;
	String vlink;
	boolean isup;
	
	
	public String getVname() {
		return vname;
	}
	public void setVname(String vname) {
		this.vname = vname;
	}
	public String getVdesc() {
		return vdesc;
	}
	public void setVdesc(String vdesc) {
		this.vdesc = vdesc;
	}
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
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getVno() {
		return vno;
	}
	public void setVno(String vno) {
		this.vno = vno;
	}
	public String getVlink() {
		return vlink;
	}
	public void setVlink(String vlink) {
		this.vlink = vlink;
	}
	public boolean isup() {
		return isup;
	}
	public void setIsup(boolean isup) {
		this.isup = isup;
	}
	
}

	
}
