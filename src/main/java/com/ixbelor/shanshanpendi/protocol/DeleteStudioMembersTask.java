/*
 * Deletes members from a studio. request sends the studio id and a member-id string to the
 * delete-members URL through MyHttpClient and returns a response that reports only isOk.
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
 * 删除工作室成员
 */
public class DeleteStudioMembersTask{
	
	public DeleteStudioMembersTaskRespone request(String sid,String memberids){
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("sid", sid);
		// memberids is sent as one string, unsplit and unchecked. A null sid or memberids goes
		// into the map as null.
		data.put("memberids", memberids);

		HttpRequestPackage rPackage = new HttpRequestPackage();
		ResponsePackage responsePackage = new HttpResponsePackage();
		DeleteStudioMembersTaskRespone response = new DeleteStudioMembersTaskRespone();
		rPackage.setRequestList(data);
		
		MyHttpClient.request(rPackage, responsePackage);
		responsePackage.getResponseData(response);
		
		return response;
	}

	
	public static class DeleteStudioMembersTaskRespone extends HttpResponse{
		
	}
	
	private class HttpResponsePackage extends BaseResponsePackage<DeleteStudioMembersTaskRespone>{
		@Override
		protected void handleResponse(DeleteStudioMembersTaskRespone data,
				JSONObject content, String dataString, String getServiceDate) {
			// Success needs only a non-null content object; none of its keys are read.
			if(content != null){
				data.setIsOk(true);
				
			}
		}
		
	}
	
	private class HttpRequestPackage extends BaseRequestPackage{

		@Override
		public String getUrl() {
			return UrlManager.DELETE_STUDIO_MEMBERS;
		}

		
	}

}
