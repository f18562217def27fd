/*
 * Fetches course lists in two shapes: request returns CourseInfo entities parsed field by field,
 * and requestMyShop returns MyCourseInfo objects mapped by Gson. Both send a form map through
 * MyHttpClient using the same HttpRequestPackage, whose getUrl reads the instance field type that
 * each method sets first. The endpoint therefore depends on the last value written to type: flag 2
 * goes to the my-list URL, and every other flag goes to the general course-list URL.
 */
package com.ixbelor.shanshanpendi.protocol;

import com.ixbelor.shanshanpendi.base.BaseRequestPackage;
import com.ixbelor.shanshanpendi.base.BaseResponsePackage;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.entity.CourseInfo;
import com.ixbelor.shanshanpendi.entity.r4.MyCourseInfo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.ixbelor.framework.http.HttpResponse;
import com.ixbelor.framework.http.MyHttpClient;
import com.ixbelor.framework.http.ResponsePackage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  获取开课列表接口<br/>
 */
public class CourseListTask {
	public static final int FLAG_STUDIO_NEW_LIST = 0;//工作室最新的直播课列表；
	public static final int FLAG_MY_LIST = 1;//我的直播课列表；
	public static final int FLAG_MY_APPLY_LIST = 2;//个人申请过的直播课列表；
	public static final int FLAG_ALL_LIST = 3;// 全部直播课列表

	/**
	 * @param flag：获取列表的标识，类型：int，必传，
	 * 			0：表示工作室最新的直播课列表；
	 * 			1：表示我的直播课列表；
	 * 			2：表示个人申请过的直播课列表；
	 * 			3：表示所有直播课列表
	 * @param sid：工作室ID，类型：String或者int，可传也可不传，当flag=0必传
	 * @param page：第几页，可传也可不传
	 * @param size：每页几条数据，可传也可不传
	 */
	public CourseListTaskRespone request(int flag, String sid, int page, int size){
		// request() sets type to the sent flag, so the flag selects the URL.
		// A null sid is sent as the Integer 0.
		type = flag;
		HashMap<String, Object> data = new HashMap<String, Object>();
		// With flag 2, request also goes to COURSE_MY_LIST_URL, but its result is still parsed as
		// CourseInfo entities, not MyCourseInfo.
		data.put("flag", flag);
		data.put("sid", (sid == null)?0:sid);
		data.put("page", page);
		data.put("size", size);

		HttpRequestPackage rPackage = new HttpRequestPackage();
		ResponsePackage responsePackage = new HttpResponsePackage();
		CourseListTaskRespone response = new CourseListTaskRespone();
		rPackage.setRequestList(data);
		
		MyHttpClient.request(rPackage, responsePackage);
		responsePackage.getResponseData(response);
		
		return response;
	}

	
	/**
	 * getUrl reads this field when the request is sent. request sets it to the sent flag and
	 * requestMyShop sets it to FLAG_MY_APPLY_LIST.
	 */
	public int type;
	/**
	 * Returns the caller's applied-course list as MyCourseInfo objects. Unlike request, it parses
	 * with MyCourseResponsePackage.
	 */
	public MyCourseListTaskRespone requestMyShop(int page, int size){
	    // FLAG_MY_APPLY_LIST both selects COURSE_MY_LIST_URL and is sent as "flag". No sid is sent.
	    type = FLAG_MY_APPLY_LIST;
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("flag", type);
		data.put("page", page);
		data.put("size", size);

		HttpRequestPackage rPackage = new HttpRequestPackage();
		ResponsePackage responsePackage = new MyCourseResponsePackage();
		MyCourseListTaskRespone response = new MyCourseListTaskRespone();
		rPackage.setRequestList(data);
        
        MyHttpClient.request(rPackage, responsePackage);
        responsePackage.getResponseData(response);
		
		return response;
	}
	
	/**
	 * courseList stays null unless the server sent a data array.
	 */
	public static class MyCourseListTaskRespone extends HttpResponse{
	    List<MyCourseInfo> courseList;

        public List<MyCourseInfo> getCourseList() {
            return courseList;
        }

        public void setCourseList(List<MyCourseInfo> courseList) {
            this.courseList = courseList;
        }
	}
	
	/**
	 * courseList stays null when the content has no data array, so check isOk before reading it.
	 */
	public static class CourseListTaskRespone extends HttpResponse{
		ArrayList<CourseInfo> courseList;

		public ArrayList<CourseInfo> getCourseList() {
			return courseList;
		}

		public void setCourseList(ArrayList<CourseInfo> courseList) {
			this.courseList = courseList;
		}
	}
	
	private class MyCourseResponsePackage extends BaseResponsePackage<MyCourseListTaskRespone>{

        @Override
        protected void handleResponse(MyCourseListTaskRespone data,
                JSONObject content, String dataString, String getServiceDate) {
            if(content != null){
                // An absent data array leaves isOk unset and courseList null.
                JSONArray datas = content.optJSONArray("data");
                if(datas != null){
                    Gson gson = new GsonBuilder().create();
                    // The anonymous TypeToken subclass keeps the List<MyCourseInfo> element type
                    // at runtime. Gson needs it to build MyCourseInfo objects rather than generic
                    // maps.
                    List<MyCourseInfo> courseList = gson.fromJson(datas.toString(), new TypeToken<List<MyCourseInfo>>() {
                    }.getType());
                    
                    data.setCourseList(courseList);
                    data.setIsOk(true);
                }
            }
            
        }
	}
	
	private class HttpResponsePackage extends BaseResponsePackage<CourseListTaskRespone>{
		@Override
		protected void handleResponse(CourseListTaskRespone data,
				JSONObject content, String dataString, String getServiceDate) {
			JSONArray datas = content.optJSONArray("data");
			if(datas != null){
				ArrayList<CourseInfo> courseList = new ArrayList<CourseInfo>();
				
				int size = datas.length();
				JSONObject obj;
				CourseInfo mCourseInfo;
				// Elements are converted one by one in array order, so the list keeps the server's
				// order. An empty array gives an empty list with isOk true.
				for (int i = 0; i < size; i++) {
					obj = datas.optJSONObject(i);
					mCourseInfo = new CourseInfo();
					CourseInfo.parseJsonToEntity(obj, mCourseInfo);
					courseList.add(mCourseInfo);
				}
				
				data.setCourseList(courseList);
				data.setIsOk(true);
			}
			
		}
		
	}
	
	/**
	 * Non-static so that getUrl can read the outer instance's type field.
	 */
	private class HttpRequestPackage extends BaseRequestPackage{

		@Override
		public String getUrl() {
			// Reads the outer task's type at call time. For example, requestMyShop sets 2 and
			// picks COURSE_MY_LIST_URL, while request(0, ...) picks COURSE_LIST_URL.
			return (type == FLAG_MY_APPLY_LIST) ? UrlManager.COURSE_MY_LIST_URL :UrlManager.COURSE_LIST_URL;
		}

		
	}

}
