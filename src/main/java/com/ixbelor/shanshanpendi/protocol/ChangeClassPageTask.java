/*
 * Moves a classroom to another page on the server. request sends the room id and page number to
 * the change-page URL via MyHttpClient. The response package marks the result ok whenever the
 * server returned a JSON content object.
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

public class ChangeClassPageTask {
	/**
	 * 翻页
	 * id：教室id
	 * page：第几页
	 */
	public ChangeClassPageTaskRespone request(String roomId,int page){
		HashMap<String, Object> data = new HashMap<String, Object>();
		// A null roomId is sent as the string "0", so request(null, 3) posts id=0 and page=3.
		data.put("id", (roomId == null)?"0":roomId);
		data.put("page", page);

		HttpRequestPackage rPackage = new HttpRequestPackage();
		ResponsePackage responsePackage = new HttpResponsePackage();
		ChangeClassPageTaskRespone response = new ChangeClassPageTaskRespone();
		rPackage.setRequestList(data);
		
		MyHttpClient.request(rPackage, responsePackage);
		responsePackage.getResponseData(response);
		
		return response;
	}
	
	public static class ChangeClassPageTaskRespone extends HttpResponse{
		
	}
	
	private class HttpResponsePackage extends BaseResponsePackage<ChangeClassPageTaskRespone>{
		@Override
		protected void handleResponse(ChangeClassPageTaskRespone data,
				JSONObject content, String dataString, String getServiceDate) {
			// Nothing is read from the content; a non-null object alone counts as success.
			if(content != null){
				data.setIsOk(true);
			}
		}
		
	}
	private class HttpRequestPackage extends BaseRequestPackage{

		@Override
		public String getUrl() {
			return UrlManager.CHANGE_CLASS_PAGE;
		}

		
	}
}
