/*
 * Requests one page of appointment records for a user and collects each element of the JSON "data"
 * array as an AppintmentListModule. getList posts userid, page and size to the fixed booking URL
 * from doGetUrl. BaseTask hands the reply to doHandleResponse, which appends to the list of the
 * response that getList created.
 */
package com.ixbelor.shanshanpendi.protocol.r2;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.entity.AppintmentListModule;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.ixbelor.framework.http.HttpResponse;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 预约请求
 *
 */
public class TaskAppintmentList extends BaseTask {

	@Override
	protected void doHandleResponse(HttpResponse response, JSONObject json, String message,
			String code) {
		
		// Nothing is parsed when the response is not ok. A missing data array or a malformed
		// element stops parsing quietly, and models added before that point stay in the list; if
		// the third element fails, the first two remain.
		if(response.isOk()){
			BaseHttpResponse<AppintmentListModule> myresponse = (BaseHttpResponse<AppintmentListModule>) response;
			
			try {
				JSONArray array = json.getJSONArray("data");
				
				for(int i=0;i<array.length();i++){
					AppintmentListModule model = new AppintmentListModule();
					JSONObject object = array.getJSONObject(i);
					JsonUtil.doObjToEntity(model,object);
					myresponse.getList().add(model);
				}
			} catch (Exception e) {
			}			
		}
	}

	@Override
	protected String doGetUrl() {
		return UrlManager.BOOKING_SCHEDULE_LISTBYUSER;
	}
	/**
	 * 预约请求
	 * @param userid
	 * @param page
	 * @param size
	 * @return
	 */
	public BaseHttpResponse<AppintmentListModule> getList(String userid,int page,int size){
		BaseHttpResponse<AppintmentListModule> response = new BaseHttpResponse<AppintmentListModule>();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userid", userid);
		map.put("page", page);
		map.put("size", size);
		doHttpPostRequery(response, map);
		return response;
	}

}
