/*
 * Posts a feedback text and a remark to UrlManager.API_hotchpotch_doSubmitFeedback through
 * doHttpPostRequery and returns the response it filled. doHandleResponse reads nothing from the
 * reply.
 */
package com.vallalix.ujk.protocol;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.vallalix.ujk.core.UrlManager;
import com.ixbelor.framework.http.HttpResponse;

import java.util.HashMap;

import org.json.JSONObject;

public class TaskFeedBack extends BaseTask {
	
	public BaseHttpResponse doSubmit(String content,String remark){
		BaseHttpResponse response = new BaseHttpResponse();
		HashMap<String,Object> map = new HashMap<String,Object>();
		map.put("content", content);
		map.put("remark", remark);
		this.doHttpPostRequery(response, map);
		return response;
	}

	@Override
	protected void doHandleResponse(HttpResponse response, JSONObject json,
			String key, String subKey) {
		
	}

	@Override
	protected String doGetUrl() {
		return UrlManager.API_hotchpotch_doSubmitFeedback;
	}

}
