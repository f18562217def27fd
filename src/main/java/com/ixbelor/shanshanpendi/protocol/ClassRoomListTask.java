/*
 * Fetches a page of live courses. request builds the list parameters and passes them with a
 * BaseHttpResponse to doHttpPostRequery. doGetUrl supplies the course-list URL, and
 * doHandleResponse turns the returned data array into CourseInfo entities stored on that response.
 */
package com.ixbelor.shanshanpendi.protocol;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.entity.CourseInfo;
import com.ixbelor.framework.http.HttpResponse;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  获取开课列表接口<br/>
 */
public class ClassRoomListTask extends BaseTask {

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
	 * @param category：讲课内容分类ID，可传也可不传
	 * @param lectureType：讲课类型，可传也可不传，取值范围为：online表示线上课，offline表示现场课，空表示全部(flag=3的时候该参数必传)
	 */
	public BaseHttpResponse request(int flag, String sid, int page, int size,String category,String lectureType){
		HashMap<String, Object> requestData = new HashMap<String, Object>();
		requestData.put("flag", flag);
		// A null sid is sent as the Integer 0, while other sids stay strings. category and
		// lectureType go out as given, null included.
		requestData.put("sid", (sid == null)?0:sid);
		requestData.put("page", page);
		requestData.put("size", size);
		requestData.put("category", category);
		requestData.put("lecturetype", lectureType);
		
		BaseHttpResponse data = new BaseHttpResponse();
		doHttpPostRequery(data, requestData);
		
		return data;
	}

	@Override
	protected String doGetUrl() {
		return UrlManager.COURSE_LIST_URL;
	}

	@Override
	protected void doHandleResponse(HttpResponse data, JSONObject content,
			String dataString, String getServiceDate) {
		
		// Parsing only goes ahead if the response already reports ok when this hook runs.
		if(!data.isOk()){
			return;
		}
		
		// The cast holds for calls made through request, which always passes a BaseHttpResponse.
		BaseHttpResponse response = (BaseHttpResponse) data;
		
		JSONArray datas = content.optJSONArray("data");
		if(datas != null){
			ArrayList<CourseInfo> courseList = new ArrayList<CourseInfo>();
			
			int size = datas.length();
			JSONObject obj;
			CourseInfo mCourseInfo;
			// Each element is parsed into its own CourseInfo. An empty array yields an empty list
			// and still sets isOk.
			for (int i = 0; i < size; i++) {
				obj = datas.optJSONObject(i);
				mCourseInfo = new CourseInfo();
				CourseInfo.parseJsonToEntity(obj, mCourseInfo);
				courseList.add(mCourseInfo);
			}
			
			response.setList(courseList);
			response.setIsOk(true);
		}   
		
	}
}
