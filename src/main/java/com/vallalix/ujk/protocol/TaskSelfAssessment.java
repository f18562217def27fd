/*
 * Pages through the device survey items for a device code from
 * UrlManager.API_UPLUS_DEVICESURVEY_LIST. getDevicesurveyList posts the code, the current user's
 * token from UserManager.getToken and the paging values. doHandleResponse turns each entry of
 * data.devicesurveylist into a DeviceSurvryModule on the response list.
 */
package com.vallalix.ujk.protocol;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.vallalix.ujk.core.UrlManager;
import com.vallalix.ujk.entity.DeviceSurvryModule;
import com.vallalix.ujk.utils.JsonUtil;
import com.ixbelor.framework.http.HttpResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskSelfAssessment extends BaseTask<DeviceSurvryModule> {

	public BaseHttpResponse getDevicesurveyList(String devicecode, String page,
			String size) {
		BaseHttpResponse response = new BaseHttpResponse();
		Map<String, Object> parames = new HashMap<String, Object>();
		parames.put("devicecode", devicecode);
		parames.put("access_token", UserManager.getToken());
		parames.put("page", page);
		parames.put("size", size);
		this.doHttpPostRequery(response, parames);
		return response;
	}

	@Override
	protected void doHandleResponse(HttpResponse response, JSONObject json,
			String key, String subKey) {
		if (response.isOk()) {
			BaseHttpResponse baseHttpResponse = (BaseHttpResponse) response;
			try {
				JSONObject jdata = json.getJSONObject("data");

				JSONArray list = jdata.getJSONArray("devicesurveylist");

				// A missing data or list key, or a bad entry, is caught without notice. The list
				// keeps whatever was added before the failure, possibly nothing.
				for (int i = 0; i < list.length(); i++) {
					DeviceSurvryModule item = new DeviceSurvryModule();
					JsonUtil.doObjToEntity(item, list.getJSONObject(i));
					baseHttpResponse.getList().add(item);
				}
			} catch (Exception e) {

			}

		}
	}

	@Override
	protected String doGetUrl() {
		return UrlManager.API_UPLUS_DEVICESURVEY_LIST;
	}
}
