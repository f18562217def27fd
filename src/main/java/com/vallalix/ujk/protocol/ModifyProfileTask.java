/*
 * Sends profile changes by POST to UrlManager.MODIFY_PROFILE from one of four inputs: a ready map,
 * a map stored in a Bundle, a single field/value pair, or a province/city pair. Each entry point
 * builds a fresh BaseHttpResponse, passes it with its parameters to doHttpPostRequery and returns
 * it. doHandleResponse reads nothing from the reply.
 */
package com.vallalix.ujk.protocol;

import android.os.Bundle;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.vallalix.ujk.core.UrlManager;
import com.ixbelor.framework.http.HttpResponse;

import java.util.HashMap;

import org.json.JSONObject;

public class ModifyProfileTask extends BaseTask {

	public BaseHttpResponse request(HashMap<String, Object> map) {
		BaseHttpResponse response = new BaseHttpResponse();
		doHttpPostRequery(response, map);
		return response;
	}

	public BaseHttpResponse request(Bundle bundle) {
		BaseHttpResponse response = new BaseHttpResponse();
		// The caller must store a HashMap under the key "params". The cast is unchecked, and if
		// the key is missing, null is passed on as the parameter map.
		HashMap<String, Object> params = (HashMap<String, Object>) bundle
				.getSerializable("params");
		doHttpPostRequery(response, params);
		return response;
	}

	@Override
	protected void doHandleResponse(HttpResponse response, JSONObject json,
			String key, String subKey) {
	}

	@Override
	protected String doGetUrl() {
		return UrlManager.MODIFY_PROFILE;
	}

	public BaseHttpResponse saveSingleField(Bundle data) {
		BaseHttpResponse response = new BaseHttpResponse();
		HashMap<String, Object> map = new HashMap<String, Object>();
		String field = data.getString("field");
		String value = data.getString("value");
		// The Bundle's "field" string becomes the key, so field "height" with value "180" posts
		// {height: 180}.
		map.put(field, value);
		doHttpPostRequery(response, map);
		return response;
	}

	public BaseHttpResponse saveRegionInfo(Bundle data) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		String provinceid = data.getString("provinceid");
		String cityid = data.getString("cityid");
		map.put("provinceid", provinceid);
		map.put("cityid", cityid);
		BaseHttpResponse response = new BaseHttpResponse();
		doHttpPostRequery(response, map);
		return response;
	}

}
