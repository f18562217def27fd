/*
 * Loads one course's details. request sends the course id to the course-detail URL through
 * MyHttpClient, and the response package builds a CourseInfo from the content's data object. The
 * response carries that entity plus isOk, which is set only when a data object was present.
 */
package com.ixbelor.shanshanpendi.protocol;

import com.ixbelor.shanshanpendi.base.BaseRequestPackage;
import com.ixbelor.shanshanpendi.base.BaseResponsePackage;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.entity.CourseInfo;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.ixbelor.framework.http.HttpResponse;
import com.ixbelor.framework.http.MyHttpClient;
import com.ixbelor.framework.http.ResponsePackage;

import java.util.HashMap;

import org.json.JSONObject;

public class GetCourseDetailTask {

	public GetCourseDetailTaskRespone request(String id){
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("id", id);

		HttpRequestPackage rPackage = new HttpRequestPackage();
		ResponsePackage responsePackage = new HttpResponsePackage();
		GetCourseDetailTaskRespone response = new GetCourseDetailTaskRespone();
		rPackage.setRequestList(data);
		
		MyHttpClient.request(rPackage, responsePackage);
		responsePackage.getResponseData(response);
		
		return response;
	}
	
	
	public static class GetCourseDetailTaskRespone extends HttpResponse{
		CourseInfo courseInfo;

		public CourseInfo getCourseInfo() {
			return courseInfo;
		}

		public void setCourseInfo(CourseInfo courseInfo) {
			this.courseInfo = courseInfo;
		}

		
	}
	
	private class HttpResponsePackage extends BaseResponsePackage<GetCourseDetailTaskRespone>{
		@Override
		protected void handleResponse(GetCourseDetailTaskRespone data,
				JSONObject content, String dataString, String getServiceDate) {
			if(content != null){
				JSONObject obj = content.optJSONObject("data");
				// A missing data value, or one that is not an object, leaves courseInfo null and
				// isOk unset.
				if(obj != null){
					CourseInfo mCourseInfo = new CourseInfo();
					// The entity is filled twice from the same object. parseJsonToEntity runs
					// last, so where both calls set a field, its value is the one kept.
					JsonUtil.doObjToEntity(mCourseInfo, obj);
					CourseInfo.parseJsonToEntity(obj, mCourseInfo);
					data.setCourseInfo(mCourseInfo);
					
					data.setIsOk(true);
				}
				
			}
		}
		
	}
	
	private class HttpRequestPackage extends BaseRequestPackage{

		@Override
		public String getUrl() {
			return UrlManager.GET_COURSE_DETAIL;
		}
		
	}
}
