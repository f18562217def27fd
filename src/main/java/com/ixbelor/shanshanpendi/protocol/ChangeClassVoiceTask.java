/*
 * Switches who may speak in a classroom. request sends the class id and one of the two status
 * constants to the voice-status URL through MyHttpClient. The response package then fills an empty
 * response that reports only isOk.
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
 * 修改教室麦克风状态
 */
public class ChangeClassVoiceTask {
	public static final int STATE_TEACHER_VOICE = 0;//老师发言
	public static final int STATE_MEMBER_VOICE = 1;//学生自由发言
	
	public ChangeClassVoiceTaskResponse request(String classId,final int status){
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("id", classId);
		// status is sent as given; values other than the two constants are not rejected here.
		data.put("status", status);
		
		HttpRequestPackage rPackage = new HttpRequestPackage();
		ResponsePackage responsePackage = new HttpResponsePackage();
		ChangeClassVoiceTaskResponse response = new ChangeClassVoiceTaskResponse();
		rPackage.setRequestList(data);
		
		MyHttpClient.request(rPackage, responsePackage);
		responsePackage.getResponseData(response);
		
		return response;
	}
	
	public static class ChangeClassVoiceTaskResponse extends HttpResponse{
		
	}
	
	private class HttpResponsePackage extends BaseResponsePackage<ChangeClassVoiceTaskResponse>{
		@Override
		protected void handleResponse(ChangeClassVoiceTaskResponse data,
				JSONObject content, String dataString, String getServiceDate) {
			
			// Set to true without checking content, so even a null content object is reported as
			// ok.
			data.setIsOk(true);
		}
		
	}
	
	private class HttpRequestPackage extends BaseRequestPackage{

		@Override
		public String getUrl() {
			return UrlManager.CHANGE_CLASS_VOICE_STATUS;
		}
		
	}
}
