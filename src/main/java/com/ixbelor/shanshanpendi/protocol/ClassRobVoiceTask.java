/*
 * Grabs or releases the classroom microphone. request sends the class id and a flag, 0 to grab or
 * 1 to release, to the rob-voice URL through MyHttpClient. The response package fills a response
 * that carries only isOk.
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

/**
 * 抢麦接口
 */
public class ClassRobVoiceTask {
	public static final int FLAG_GET_VOICE = 0;//抢麦
	public static final int FLAY_RELEASE_VOICE = 1;//释放麦

	public ClassRobVoiceTaskResponse request(String classId,int flag){
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("id", classId);
		// flag goes out as given; values other than 0 and 1 are not filtered here.
		data.put("flag", flag);

		HttpRequestPackage rPackage = new HttpRequestPackage();
		ResponsePackage responsePackage = new HttpResponsePackage();
		ClassRobVoiceTaskResponse response = new ClassRobVoiceTaskResponse();
		rPackage.setRequestList(data);
		
		MyHttpClient.request(rPackage, responsePackage);
		responsePackage.getResponseData(response);
		
		return response;
	}
	
	public static class ClassRobVoiceTaskResponse extends HttpResponse{
		
	}
	
	private class HttpResponsePackage extends BaseResponsePackage<ClassRobVoiceTaskResponse>{
		@Override
		protected void handleResponse(ClassRobVoiceTaskResponse data,
				JSONObject content, String dataString, String getServiceDate) {
			// Set unconditionally, so even a null content is reported as ok.
			data.setIsOk(true);
			
		}
		
	}
	
	private class HttpRequestPackage extends BaseRequestPackage{

		@Override
		public String getUrl() {
			return UrlManager.CLASS_ROB_VOICE;
		}

		
	}
	
}
