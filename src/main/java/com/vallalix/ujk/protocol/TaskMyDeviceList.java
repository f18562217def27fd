/*
 * Fetches the user's device list, edits or deletes a device, and pages through training logs, all
 * on one instance. Each public method first sets the type field; doGetUrl reads it to choose the
 * endpoint and doHandleResponse reads it to choose the parser, so type must be set before the
 * request goes out. Types 0 to 2 go out by POST with a fresh response, while type 3 uses
 * doHttpGetRequery and returns what that call gives back.
 */
package com.vallalix.ujk.protocol;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.vallalix.ujk.core.UrlManager;
import com.vallalix.ujk.entity.DeviceModule;
import com.vallalix.ujk.entity.TrainingLog;
import com.vallalix.ujk.utils.JsonUtil;
import com.ixbelor.framework.http.HttpResponse;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskMyDeviceList extends BaseTask<DeviceModule> {
	/**
	 * 0 lists devices, 1 edits, 2 deletes and 3 lists training logs. Any other value falls through
	 * to the device list URL in doGetUrl.
	 */
	int type = 0;

	public BaseHttpResponse getList() {
		type = 0;
		BaseHttpResponse response = new BaseHttpResponse();
		Map<String, Object> map = new HashMap<String, Object>();
		this.doHttpPostRequery(response, map);
		return response;
	}

	public BaseHttpResponse doEdit(String deviceid, String mobiletoken,
			String aliasname, String portrait) {
		type = 1;
		BaseHttpResponse response = new BaseHttpResponse();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("deviceid", deviceid);
		map.put("mobiletoken", mobiletoken);
		map.put("aliasname", aliasname);
		map.put("portrait", portrait);
		this.doHttpPostRequery(response, map);
		return response;

	}

	public BaseHttpResponse doDel(String deviceid) {
		type = 2;
		BaseHttpResponse response = new BaseHttpResponse();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("deviceid", deviceid);
		this.doHttpPostRequery(response, map);
		return response;
	}
	public BaseHttpResponse getTraininglog(String page,String size) {
		type = 3;
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("page", page);
		paramsMap.put("size", size);
		return (BaseHttpResponse) doHttpGetRequery(paramsMap);
	}

	@Override
	protected void doHandleResponse(HttpResponse response, JSONObject json,
			String key, String subKey) {
		if (response.isOk()) {
			if(type==3){
				BaseHttpResponse baseResponse = (BaseHttpResponse) response;
				try {
					JSONObject data = json.getJSONObject("datas");
					JSONArray logArray = data.getJSONArray("content");
					// This local Type hides the type field for the rest of the block. It holds the
					// List<TrainingLog> type that Gson needs to build the list from datas.content.
					Type type = new TypeToken<List<TrainingLog>>() {
					}.getType();
					Gson gson = new GsonBuilder().create();

					List<TrainingLog> logList = gson.fromJson(
							logArray.toString(), type);
					baseResponse.setList(logList);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				
				try {
					BaseHttpResponse baseHttpResponse = (BaseHttpResponse) response;
					// Replies to edit and delete also reach this branch. A reply without data, or
					// without devicelist, leaves the list untouched instead of failing.
					if(json.has("data")){
					JSONObject jdata = json.getJSONObject("data");
					JSONArray list = jdata.optJSONArray("devicelist");
						if(list!=null){
							for (int i = 0; i < list.length(); i++) {
								DeviceModule item = new DeviceModule();
								JsonUtil.doObjToEntity(item, list.getJSONObject(i));
								baseHttpResponse.getList().add(item);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}
	}

	@Override
	protected String doGetUrl() {
		switch (type) {
		case 1:
			return UrlManager.API_UPLUS_DEVICE_UPDATE;
		case 2:
			return UrlManager.API_UPLUS_DEVICE_DELETE;
		case 3:
			return UrlManager.API_V24_1_2_UPLUS_TRAININGLOG_LIST_URL;
		default:
			return UrlManager.API_UPLUS_DEVICE_LISTBYUSERMOBILETOKEY;
		}
	}
}
