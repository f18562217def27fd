/*
 * Fetches paged doctor lists, either the assigned doctors for a key or the doctors of one studio.
 * Each element of the JSON "data" array becomes a UserModule with its medicalservices list
 * attached. The two public methods set type, which doGetUrl reads to pick the endpoint; parsing is
 * the same for both. Both send GET requests with page and size.
 */
package com.ixbelor.shanshanpendi.protocol.r2;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.entity.MedicalservicesInfo;
import com.ixbelor.shanshanpendi.entity.UserModule;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.ixbelor.framework.http.HttpResponse;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医生服务请求类
 *
 */
public class TaskDoctor extends BaseTask {
	/**
	 * 0 chooses the assigned-doctor URL and 1 the studio-doctor URL; any other value falls back to
	 * type 0's URL.
	 */
	int type = 0;
	@Override
	protected void doHandleResponse(HttpResponse response, JSONObject json, String message,
			String code) {
		if(response.isOk()){
			try {
				BaseHttpResponse mResponse = (BaseHttpResponse) response;
				JSONArray array = json.getJSONArray("data");
				for(int i=0;i<array.length();i++){
					UserModule model = new UserModule();
					ArrayList<MedicalservicesInfo> medicalservices = null;
					// The service list is created before its array is read, so a doctor without
					// medicalservices still gets an empty list rather than null; the JSONException
					// is only printed.
					try {
						medicalservices = new ArrayList<MedicalservicesInfo>();
						JSONArray arrayService = array.optJSONObject(i).getJSONArray(
								"medicalservices");
						for (int j = 0; j < arrayService.length(); j++) {
							MedicalservicesInfo service = new MedicalservicesInfo();
							JsonUtil.doObjToEntity(service, arrayService.optJSONObject(j));
							medicalservices.add(service);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					JSONObject object = array.getJSONObject(i);
					// setMedicalservices runs after the general mapping, so the list parsed above
					// is the one the model keeps.
					JsonUtil.doObjToEntity(model,object);
					model.setMedicalservices(medicalservices);
					mResponse.getList().add(model);
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected String doGetUrl() {
		String url = "";
		switch(type){
		case 0:
			url = UrlManager.API_hotchpotch_getPirorDoctorList;//获取指派的医生
			break;
		case 1:
			url = UrlManager.API_studio_getDoctorList;//获取工作室的医生信息
			break;
		default:
			url = UrlManager.API_hotchpotch_getPirorDoctorList;
			break;
		}
		return url;
	}

	
	public BaseHttpResponse getRecommend(String key,int page,int size){
		type = 0;
		BaseHttpResponse response = new BaseHttpResponse();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("key", key);
		map.put("page", page);
		map.put("size", size);
		doHttpGetRequery(response, map);
		return response;
	}
	/**
	 * 获取工作室的医生
	 * @param key 工作室id
	 * @param page
	 * @param size
	 * @return
	 */
	public BaseHttpResponse getStudioDoctor(String key,int page,int size){
		type = 1;
		BaseHttpResponse response = new BaseHttpResponse();
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The studio id is sent under "studioId", whereas getRecommend sends its argument as
		// "key".
		map.put("studioId", key);
		map.put("page", page);
		map.put("size", size);
		doHttpGetRequery(response, map);
		return response;
	}
}
