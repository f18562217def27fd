/*
 * Posts a ptype and version to the app-links URL. On an OK response it maps the JSON "data" object
 * onto a Result, which holds a contact string and two link strings, and attaches it to the
 * response.
 */
package com.vallalix.ujk.protocol;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.vallalix.ujk.core.UrlManager;
import com.vallalix.ujk.utils.JsonUtil;
import com.ixbelor.framework.http.HttpResponse;

import java.util.HashMap;

import org.json.JSONObject;

public class RegistProtocalTask extends BaseTask {

	
	public BaseHttpResponse request (String ptype,String version) {
		HashMap<String, Object> mHashMap = new HashMap<String, Object>();
		mHashMap.put("ptype", ptype);
		mHashMap.put("version", version);
		BaseHttpResponse httpResponse = new BaseHttpResponse();
		doHttpPostRequery(httpResponse, mHashMap);
		return httpResponse;
	}
	
	@Override
	protected void doHandleResponse(HttpResponse httpResponse, JSONObject jsonObj, String appServerTimeString, String keyString) {
		if (httpResponse.isOk()) {
			BaseHttpResponse baseHttpResponse = (BaseHttpResponse) httpResponse;
			// Any failure here, such as a missing "data" key, is swallowed. The response then has
			// no Result attached even though isOk is true.
			try {
				Result result=new Result();
				JSONObject dataObject = jsonObj.getJSONObject("data");
				JsonUtil.doObjToEntity(result,dataObject);
				baseHttpResponse.setObject(result);
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected String doGetUrl() {
		return UrlManager.HTTP_API_APP_LINKS;
	}

	/**
	 * Filled from the "data" object by JsonUtil.doObjToEntity and attached to the response with
	 * setObject.
	 */
	public static class Result{
		private String contact;
		private String slaurl;
		private String slaurl_public;
		public String getContact() {
			return contact;
		}
		public void setContact(String contact) {
			this.contact = contact;
		}
		public String getSlaurl() {
			return slaurl;
		}
		public void setSlaurl(String slaurl) {
			this.slaurl = slaurl;
		}
		public String getSlaurl_public() {
			return slaurl_public;
		}
		public void setSlaurl_public(String slaurl_public) {
			this.slaurl_public = slaurl_public;
		}
		
	}
	
}
