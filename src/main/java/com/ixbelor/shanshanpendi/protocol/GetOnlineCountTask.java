/*
 * Asks the server for the online count of the item whose id is taken from the given Bundle, and
 * returns it in a GetOnlineCountTaskRespone. The count is stored in the field named userInfos and
 * read back through getUserInfos.
 */
package com.ixbelor.shanshanpendi.protocol;

import android.os.Bundle;

import com.ixbelor.shanshanpendi.base.BaseRequestPackage;
import com.ixbelor.shanshanpendi.base.BaseResponsePackage;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.framework.http.HttpResponse;
import com.ixbelor.framework.http.MyHttpClient;
import com.ixbelor.framework.http.ResponsePackage;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetOnlineCountTask {

	public GetOnlineCountTaskRespone request(Bundle data) {

		HashMap<String, Object> requestList = new HashMap<String, Object>();
		// The Bundle must hold a string under "id", and that value is sent as the "id" parameter.
		requestList.put("id", data.getString("id"));

		HttpRequestPackage httpRequest = new HttpRequestPackage();
		ResponsePackage httpResponse = new HttpResponsePackage();
		GetOnlineCountTaskRespone response = new GetOnlineCountTaskRespone();

		httpRequest.setRequestList(requestList);
		MyHttpClient.request(httpRequest, httpResponse);
		httpResponse.getResponseData(response);
		return response;
	}

	private class HttpRequestPackage extends BaseRequestPackage {

		@Override
		public String getUrl() {
			return UrlManager.GET_ONLINECOUNT;
		}

	}

	private class HttpResponsePackage extends
			BaseResponsePackage<GetOnlineCountTaskRespone> {

		@Override
		protected void handleResponse(GetOnlineCountTaskRespone response,
				JSONObject root, String data, String info) {
			if (root != null) {
				try {
					// get throws JSONException if "count" is missing. That exception is caught and
					// printed, so the count keeps its default of 0.
					int count = (Integer) root.get("count");
					response.setUserInfos(count);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	}

	public static class GetOnlineCountTaskRespone extends HttpResponse {

		public int getUserInfos() {
			return userInfos;
		}

		public void setUserInfos(int userInfos) {
			this.userInfos = userInfos;
		}

		/**
		 * Despite its name, this holds the online count, not user data.
		 */
		int userInfos;
	}

}
