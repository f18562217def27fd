/*
 * Removes members from a classroom. request sends the class id and a user-id string to the
 * kick-member URL through MyHttpClient and returns a response that reports only isOk.
 */
package com.ixbelor.shanshanpendi.protocol;

import com.ixbelor.shanshanpendi.base.BaseRequestPackage;
import com.ixbelor.shanshanpendi.base.BaseResponsePackage;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.framework.http.HttpResponse;
import com.ixbelor.framework.http.MyHttpClient;
import com.ixbelor.framework.http.ResponsePackage;

import java.util.HashMap;

import org.json.JSONObject;

public class ClassKickTask {

	public ClassKickTaskResponse request(String id,String userIds){
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("id", id);
		// userIds is sent as one value, without splitting or checking.
		data.put("userids", userIds);

		HttpRequestPackage rPackage = new HttpRequestPackage();
		ResponsePackage responsePackage = new HttpResponsePackage();
		ClassKickTaskResponse response = new ClassKickTaskResponse();
		rPackage.setRequestList(data);
		
		MyHttpClient.request(rPackage, responsePackage);
		responsePackage.getResponseData(response);
		
		return response;
	}
	
	public static class ClassKickTaskResponse extends HttpResponse{
		
	}
	
	private class HttpResponsePackage extends BaseResponsePackage<ClassKickTaskResponse>{
		@Override
		protected void handleResponse(ClassKickTaskResponse data,
				JSONObject content, String dataString, String getServiceDate) {
			// Marks success without looking at content, so a null content still yields isOk true.
			data.setIsOk(true);
		}
		
	}
	
	private class HttpRequestPackage extends BaseRequestPackage{

		@Override
		public String getUrl() {
			return UrlManager.CLASS_KICK_MEMBER;
		}

		
	}
}
