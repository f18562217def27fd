/*
 * Reports one more replay of a classroom to the server. request puts the id into a form map and
 * hands two objects to MyHttpClient: a request package bound to the replay-times URL and a
 * response package. The response package then fills a fresh response object, which carries nothing
 * but the isOk flag.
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

public class AddReplayTimesTask{

	/**
	 * Unlike the page and course-state tasks, this method puts a null id into the map as null
	 * rather than replacing it with "0".
	 */
	public AddReplayTimesTaskRespone request(String id){
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("id", id);
		
		HttpRequestPackage rPackage = new HttpRequestPackage();
		ResponsePackage responsePackage = new HttpResponsePackage();
		AddReplayTimesTaskRespone response = new AddReplayTimesTaskRespone();
		rPackage.setRequestList(data);
		
		MyHttpClient.request(rPackage, responsePackage);
		responsePackage.getResponseData(response);
		
		return response;
	}
	
	public static class AddReplayTimesTaskRespone extends HttpResponse{
		
	}
	
	private class HttpResponsePackage extends BaseResponsePackage<AddReplayTimesTaskRespone>{
		@Override
		protected void handleResponse(AddReplayTimesTaskRespone data,
				JSONObject content, String dataString, String getServiceDate) {
			if(content != null){
				data.setIsOk(true);
				
			}
		}
		
	}
	
	private class HttpRequestPackage extends BaseRequestPackage{

		@Override
		public String getUrl() {
			return UrlManager.API_addreplayclassroomtimes;
		}

		
	}
}
