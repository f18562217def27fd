/*
 * Ends a chat session by posting the visit id to the close-visit endpoint. doHandleResponse reads
 * nothing from the reply, so the returned response holds only what BaseTask sets on it.
 */
package com.ixbelor.shanshanpendi.protocol.r2;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.framework.http.HttpResponse;

import java.util.HashMap;

import org.json.JSONObject;

public class TaskChatting extends BaseTask {

	@Override
	protected void doHandleResponse(HttpResponse response, JSONObject json, String message,
			String code) {
		
	}

	@Override
	protected String doGetUrl() {
		return UrlManager.API_studio_doClosedVisit;
	}
	/**
	 * 结束会话
	 * @param visitId
	 * @return
	 */
	public BaseHttpResponse doClosedVisit(String visitId){
		BaseHttpResponse response = new BaseHttpResponse();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("visitId", visitId);
		// The recommand parameter is always sent as an empty string.
		map.put("recommand", "");
		doHttpPostRequery(response, map);
		return response;
	}

}
