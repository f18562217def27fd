/*
 * Fetches and updates shop profile data through the shared routing URL, selecting the server
 * operation with "interfacename". getShopDetail returns the BaseHttpResponse whose object
 * doHandleResponse sets to a StudioShopModule built from "data"; doupdate reports only whether the
 * request succeeded.
 */
package com.ixbelor.shanshanpendi.protocol.r3;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.entity.StudioShopModule;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.ixbelor.framework.http.HttpResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TaskShopDetail extends BaseTask {
	public BaseHttpResponse getShopDetail(String shopId) {
		BaseHttpResponse response = new BaseHttpResponse();
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("shopid", shopId);
		p.put("interfacename", "shop.base.detail");
		this.doHttpPostRequery(response, p);
		return response;
	}
	
	
	/**
	 * Returns response.isOk() alone; starttime and endtime are forwarded exactly as the caller
	 * formats them.
	 */
	public boolean doupdate(String shopname,String resume,String logo,String starttime,String endtime){
		BaseHttpResponse response = new BaseHttpResponse();
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("interfacename", "shop.base.update");
		p.put("shopname", shopname);
		p.put("resume", resume);
		p.put("logo", logo);
		p.put("starttime", starttime);
		p.put("endtime", endtime);
		this.doHttpPostRequery(response, p);
		return response.isOk();
	}
	

	@Override
	protected String doGetUrl() {
		return UrlManager.API_HOME_BUSAPI_ROUTING;
	}

	@Override
	protected void doHandleResponse(HttpResponse response, JSONObject json, String url, String postBody) {
		// The handler does not check which request was made, so an update reply carrying a "data"
		// object is also parsed into a StudioShopModule; without one, getJSONObject throws and the
		// catch leaves the object unset.
		if (response.isOk()) {
			BaseHttpResponse httpResponse = (BaseHttpResponse) response;
			try {
				StudioShopModule module = new StudioShopModule();
				JsonUtil.doObjToEntity(module, json.getJSONObject("data"));
				httpResponse.setObject(module);
			} catch (Exception e) {
			}
		}
	}

}
