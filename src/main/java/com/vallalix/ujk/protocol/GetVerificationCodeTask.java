/*
 * Posts a mobile number to the verification-code URL and returns the response object that the base
 * task's post call fills.
 */
package com.vallalix.ujk.protocol;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.vallalix.ujk.core.UrlManager;
import com.ixbelor.framework.http.HttpResponse;

import java.util.HashMap;

import org.json.JSONObject;

public class GetVerificationCodeTask extends BaseTask{


	public BaseHttpResponse request (String mobile) {
		HashMap<String, Object> mHashMap = new HashMap<String, Object>();
		mHashMap.put("mobile", mobile);
		BaseHttpResponse httpResponse = new BaseHttpResponse();
		doHttpPostRequery(httpResponse, mHashMap);
		return httpResponse;
	}
	
	/**
	 * Intentionally empty, so this task attaches no parsed object to the response and callers rely
	 * only on its status.
	 */
	@Override
	protected void doHandleResponse(HttpResponse httpResponse, JSONObject jsonObj, String appServerTimeString,
			String keyString) {
		
	}

	@Override
	protected String doGetUrl() {
		return UrlManager.GET_VERIFICATION_CODE;
	}


}
