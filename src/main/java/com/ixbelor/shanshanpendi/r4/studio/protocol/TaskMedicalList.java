/*
 * Groups three studio requests around a shared type field. getStudioActiveList sends a GET for
 * studio activities, and StudioDoctorSave posts a doctor's manager flag and service list through
 * the routing URL. getDiseaseList delegates to TaskDoComment. type chooses the URL in doGetUrl and
 * the parsing in doHandleResponse, so each method sets it before sending, and only type 0 replies
 * are parsed.
 */
package com.ixbelor.shanshanpendi.r4.studio.protocol;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.protocol.r2.TaskDoComment;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.framework.http.HttpResponse;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 工作室活动、医生病症及医生服务
 */
public class TaskMedicalList extends BaseTask {
	/**
	 * 0 selects the activity-list URL; any other value, such as the 2 that StudioDoctorSave sets,
	 * selects the routing URL.
	 */
	int type = 0;

	@Override
	protected String doGetUrl() {
		if (type == 0) {
			return UrlManager.STUDIO_LISTACTIVITY;
		}
		return UrlManager.API_HOME_BUSAPI_ROUTING;
	}

	@Override
	protected void doHandleResponse(HttpResponse response, JSONObject json, String message, String code) {
		if (!response.isOk()) {
			return;
		}
		try {
			if (type == 0) {
				BaseHttpResponse<JSONObject> myresponse = (BaseHttpResponse<JSONObject>) response;
				JSONArray array = json.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					// Appends each element of "data" to the response's existing list. Any
					// exception, such as a missing array, is caught and ignored, and the items
					// added before it stay in the list.
					myresponse.getList().add(array.getJSONObject(i));
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 工作室活动列表
	 */
	public BaseHttpResponse getStudioActiveList(int page, int size) {
		this.type = 0;
		BaseHttpResponse response = new BaseHttpResponse();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("page", page);
		map.put("size", size);
		doHttpGetRequery(response, map);
		return response;
	}

	/**
	 * 医生擅长的病症
	 */
	public BaseHttpResponse getDiseaseList(String reftable, String refrecordid) {
		return new TaskDoComment().getDiseaseList(reftable, refrecordid);
	}

	/**
	 * 保存工作室医生（管理员及服务收费）
	 */
	public BaseHttpResponse StudioDoctorSave(String studiodocid, String ismanager, JSONArray services) {
		this.type = 2;
		BaseHttpResponse response = new BaseHttpResponse();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("studiodocid", studiodocid);
		map.put("ismanager", ismanager);
		// services is sent as its JSON text, so a null array throws here before any request is
		// made.
		map.put("services", services.toString());
		// The routing endpoint learns which interface to call from this entry, not from the URL.
		map.put("interfacename", UrlManager.STUDIO_DOCTOR_CHECKSERVICE);
		doHttpPostRequery(response, map);
		return response;
	}
}
