/*
 * Sends an application to a studio. doApplyStudio reads the text and studio id from a Bundle, adds
 * the applyType held on the task instance, and posts them through MyHttpClient to the apply-studio
 * URL. The response package then copies the server's status message and code into a MyData object.
 * Because applyType is instance state, setApplyType must be called before doApplyStudio.
 */
package com.ixbelor.shanshanpendi.protocol;

import android.os.Bundle;

import com.ixbelor.shanshanpendi.base.BaseRequestPackage;
import com.ixbelor.shanshanpendi.base.BaseResponsePackage;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.framework.http.HttpResponse;
import com.ixbelor.framework.http.MyHttpClient;
import com.ixbelor.framework.http.ResponsePackage;

import java.util.HashMap;

import org.json.JSONObject;

public class ApplyStudioTask{
	public static final String TYPE_APPLY_WORKROOM = "workroom";
	public static final String TYPE_APPLY_CHATROOM = "chatroom";
	

	/**
	 * Sent as applytype. It stays null, and is sent as null, until setApplyType is called.
	 */
	private String applyType;
	
	public String getApplyType() {
		return applyType;
	}

	public void setApplyType(String applyType) {
		this.applyType = applyType;
	}

	public MyData doApplyStudio(Bundle bundle){
		HashMap<String, Object> data = new HashMap<String, Object>();

		// Bundle.getString yields null for an absent key, so a missing context or sid is sent as
		// null.
		data.put("context", bundle.getString("context"));
		data.put("sid", bundle.getString("sid"));
		data.put("applytype", applyType);

		MyRequest rPackage = new MyRequest();
		ResponsePackage responsePackage = new MyResponse();
		MyData response = new MyData();
		rPackage.setRequestList(data);

		MyHttpClient.request(rPackage, responsePackage);
		responsePackage.getResponseData(response);

		return response;
	
	}
	
	public class MyData extends HttpResponse{
	    
	    private String statusmsg;
	    private String statuscode;
	    public String getStatusmsg() {
			return statusmsg;
		}

		public void setStatusmsg(String statusmsg) {
			this.statusmsg = statusmsg;
		}

		public String getStatuscode() {
			return statuscode;
		}

		public void setStatuscode(String statuscode) {
			this.statuscode = statuscode;
		}

	}
	
	public class MyRequest extends BaseRequestPackage{
		
		@Override
		public String getUrl() {
			return UrlManager.API_doApplyStudio;
		}
	}
	
	public class MyResponse extends BaseResponsePackage<MyData>{
		@Override
		protected void handleResponse(MyData data,
				JSONObject content, String dataString, String getServiceDate) {
			if(content != null){
	            data.setIsOk(true);
	            // isOk is already true here. JSONObject.getString throws on a missing key, so if
	            // statusmsg is absent neither field is set, and if only statuscode is absent the
	            // message is still kept.
	            try {
	                data.setStatusmsg(content.getString("statusmsg"));
	                data.setStatuscode(content.getString("statuscode"));
	            } catch (Exception e) {
	                
	            }
				
			}
		}
		
	}
	
	
	
}
