/*
 * Fetches the profile of one studio by id and returns it as a StudioInfo. request sends the id
 * under the key "sid" and runs the call through MyHttpClient. The response package then fills a
 * new GetStudioDetailTaskRespone.
 */
package com.ixbelor.shanshanpendi.protocol;

import com.ixbelor.shanshanpendi.base.BaseRequestPackage;
import com.ixbelor.shanshanpendi.base.BaseResponsePackage;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.entity.StudioInfo;
import com.ixbelor.framework.http.HttpResponse;
import com.ixbelor.framework.http.MyHttpClient;
import com.ixbelor.framework.http.ResponsePackage;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 
 * 获得调课室简介
 * 
 */
public class GetStudioDetailTask {

	public GetStudioDetailTaskRespone request(String id) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The caller's id is sent under the key "sid", not "id".
		params.put("sid", id);
		HttpRequestPackage httpRequest = new HttpRequestPackage();
		ResponsePackage httpResponse = new HttpResponsePackage();
		GetStudioDetailTaskRespone response = new GetStudioDetailTaskRespone();
		httpRequest.setRequestList(params);
		MyHttpClient.request(httpRequest, httpResponse);
		httpResponse.getResponseData(response);

		return response;
	}

	private class HttpRequestPackage extends BaseRequestPackage {

		@Override
		public String getUrl() {
			return UrlManager.GET_STUDIO_DETAIL;
		}

	}

	private class HttpResponsePackage extends
			BaseResponsePackage<GetStudioDetailTaskRespone> {

		@Override
		protected void handleResponse(GetStudioDetailTaskRespone response,
				JSONObject root, String data, String info) {
			if (root != null) {
				JSONObject dataJson = root.optJSONObject("data");
				// Success needs a JSON object under "data". Without one, the response comes back
				// with isOk unset and no StudioInfo, so getStudioInfo returns null.
				if (dataJson != null) {
					StudioInfo studio = new StudioInfo();
					StudioInfo.parseJsonToEntity(dataJson, studio);
					response.setStudioInfo(studio);
					response.setIsOk(true);
				}
			}

		}
	}

	public static class GetStudioDetailTaskRespone extends HttpResponse {
		/**
		 * Set only by the response handler; callers read it after request returns.
		 */
		StudioInfo mStudioInfo;

		public StudioInfo getStudioInfo() {
			return mStudioInfo;
		}

		public void setStudioInfo(StudioInfo mStudioInfo) {
			this.mStudioInfo = mStudioInfo;
		}
	}
}
