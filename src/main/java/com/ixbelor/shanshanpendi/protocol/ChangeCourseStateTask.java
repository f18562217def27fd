/*
 * Changes a course's class state, from applying for a class to ending it. request sends the course
 * id and a flag constant to the course-state URL via MyHttpClient. The response package copies any
 * group, conference and page values the server returns into the response, and callers read them
 * through its getters.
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

/*
 * 上课下课相关接口
 */
public class ChangeCourseStateTask {
	public static final int TYPE_APPLY = 0;//申请上课
	public static final int TYPE_CANCEL_APPLY = 1;//取消申请
	public static final int TYPE_START_CLASS = 2;//开课
	public static final int TYPE_CLOSE_CLASS = 3;//下课

	public ChangeCourseStateTaskRespone request(String cid, int type){
		HashMap<String, Object> data = new HashMap<String, Object>();
		// A null cid becomes the string "0". type is sent as "flag" without checking that it is
		// one of the four constants.
		data.put("id", (cid == null)?"0":cid);
		data.put("flag", type);

		HttpRequestPackage rPackage = new HttpRequestPackage();
		ResponsePackage responsePackage = new HttpResponsePackage();
		ChangeCourseStateTaskRespone response = new ChangeCourseStateTaskRespone();
		rPackage.setRequestList(data);
		
		MyHttpClient.request(rPackage, responsePackage);
		responsePackage.getResponseData(response);
		
		return response;
	}
	
	/**
	 * Fields the server leaves out keep Java defaults: null for the three ids and 0 for
	 * currentPage.
	 */
	public static class ChangeCourseStateTaskRespone extends HttpResponse{
		String rongGroupId;
		String confId;
		String voipToConfId;
		int currentPage;
		public String getRongGroupId() {
			return rongGroupId;
		}
		public void setRongGroupId(String rongGroupId) {
			this.rongGroupId = rongGroupId;
		}
		
		public String getConfId() {
			return confId;
		}
		public void setConfId(String confId) {
			this.confId = confId;
		}
		public String getVoipToConfId() {
			return voipToConfId;
		}
		public void setVoipToConfId(String voipToConfId) {
			this.voipToConfId = voipToConfId;
		}
		public int getCurrentPage() {
			return currentPage;
		}
		public void setCurrentPage(int currentPage) {
			this.currentPage = currentPage;
		}
		
		
	}
	
	private class HttpResponsePackage extends BaseResponsePackage<ChangeCourseStateTaskRespone>{
		@Override
		protected void handleResponse(ChangeCourseStateTaskRespone data,
				JSONObject content, String dataString, String getServiceDate) {
			if(content != null){
				// isNull is true both for an absent key and for a JSON null, so such fields are
				// skipped rather than set to an empty string or 0.
				if(!content.isNull("ronggroupid")){
					data.setRongGroupId(content.optString("ronggroupid"));
				}
				if(!content.isNull("confid")){
					data.setConfId(content.optString("confid"));
				}
				if(!content.isNull("voiptoconfid")){
					data.setVoipToConfId(content.optString("voiptoconfid"));
				}
				if(!content.isNull("currpage")){
					data.setCurrentPage(content.optInt("currpage"));
				}
				
				// Reached for any non-null content, even one that has none of the four keys.
				data.setIsOk(true);
			}
			
		}
		
	}
	private class HttpRequestPackage extends BaseRequestPackage{

		@Override
		public String getUrl() {
			return UrlManager.CHANGE_COURSE_STATE;
		}
		
	}
}
