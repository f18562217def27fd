/*
 * Submits self-assessment answers to UrlManager.API_UPLUS_SURVEYRESULT_INSERT. doHandleResponse
 * reads nothing from the reply.
 */
package com.vallalix.ujk.protocol;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.vallalix.ujk.core.UrlManager;
import com.ixbelor.framework.http.HttpResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskSubmitSelfAssessment extends BaseTask {
	
	public BaseHttpResponse doSubmit(JSONArray array){
		BaseHttpResponse response = new BaseHttpResponse();
		Map<String,Object> parames = new HashMap<String,Object>();
		// The whole array is sent as one string parameter holding its JSON text, so it must not be
		// null. Two answers, for example, become a single answerlist value holding both.
		parames.put("answerlist", array.toString());
		doHttpPostRequery(response, parames);
		return response;
	}

	@Override
	protected void doHandleResponse(HttpResponse response, JSONObject json,
			String key, String subKey) {
	}

	@Override
	protected String doGetUrl() {
		return UrlManager.API_UPLUS_SURVEYRESULT_INSERT;
	}

}
