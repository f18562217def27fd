/*
 * Fetches one notice by its id with a GET request and maps the data object of the reply into a
 * Notices entity, which is stored as the response object rather than added to a list.
 */
package com.ixbelor.shanshanpendi.protocol.r2;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.entity.Notices;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.ixbelor.framework.http.HttpResponse;

import java.util.HashMap;

import org.json.JSONObject;

public class TaskNotices extends BaseTask<Notices> {

	@Override
	protected String doGetUrl() {
		return UrlManager.API_NOTICES_getNoticesInfo;
	};

	@Override
	protected void doHandleResponse(HttpResponse response, JSONObject root,
			String msg, String code) {
		// The entity is set only when the base reports success and data is an object; otherwise
		// the object is left unset.
		if (response.isOk()) {
			BaseHttpResponse<Notices> datat = (BaseHttpResponse<Notices>) response;
			
			try {
				Notices fatUser = new Notices();
				JSONObject jsonObject = root.getJSONObject("data");
				JsonUtil.doObjToEntity(fatUser, jsonObject);
				datat.setObject(fatUser);
			} catch (Exception e) {
			}

		}
	}
	/**
	 * 请求获得一条记录
	 * @param nociceId
	 */
	public BaseHttpResponse<Notices> getRequest(String nociceId){
		// Sends only noticeid and returns the response that the handler filled.
		BaseHttpResponse<Notices> response = new BaseHttpResponse<Notices>();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("noticeid", nociceId);
		doHttpGetRequery(response, params);
		return response;
	}
}
