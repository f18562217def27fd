/*
 * Fetches one page of hospitals with a GET request. getHospitalList copies the keyword, the
 * country, province and city codes, and page and size from a Bundle into the query map and passes
 * it to doHttpGetRequery. doGetUrl supplies the hospital-list URL, and doHandleResponse maps the
 * "data" array into HospitalInfo items on the same response object.
 */
package com.ixbelor.shanshanpendi.r4.studio.protocol;

import android.os.Bundle;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.r4.studio.entity.HospitalInfo;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.ixbelor.framework.http.HttpResponse;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 医院列表（关键字及国家、省、市）
 */
public class HospitalListTask extends BaseTask {

	public BaseHttpResponse<HospitalInfo> getHospitalList(Bundle bundle) {
		BaseHttpResponse<HospitalInfo> response = new BaseHttpResponse<HospitalInfo>();
		HashMap<String, Object> m = new HashMap<String, Object>();
		// Each value is read with getString, so a missing key puts null in the map, and page and
		// size must be stored in the Bundle as strings to be sent.
		m.put("key", bundle.getString("key"));
		m.put("codeCountry", bundle.getString("codeCountry"));
		m.put("codeProvince", bundle.getString("codeProvince"));
		m.put("codeCity", bundle.getString("codeCity"));
		m.put("page", bundle.getString("page"));
		m.put("size", bundle.getString("size"));
		doHttpGetRequery(response, m);
		return response;
	}

	@Override
	protected String doGetUrl() {
		return UrlManager.STUDIO_GET_HOSPITAL_LIST;
	}

	@Override
	protected void doHandleResponse(HttpResponse response, JSONObject reponseJSON, String code, String error) {
		// With no JSON body the response is left as it is; no list is set and isOk is not changed
		// here.
		if (reponseJSON == null)
			return;
		JSONArray jsonArray = reponseJSON.optJSONArray("data");
		// Only a present "data" array sets the list and marks the response ok.
		if (jsonArray != null) {
			((BaseHttpResponse<HospitalInfo>) response).setList(JsonUtil.doArrayToEntities(jsonArray, HospitalInfo.class));
			response.setIsOk(true);
		}
	}
}
