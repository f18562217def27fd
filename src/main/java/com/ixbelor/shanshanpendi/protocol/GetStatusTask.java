/*
 * Looks up a course's lecture status by id and, as a side effect, gives the access token from the
 * reply to UserManager. request sends the id. The response handler reads "access_token" from the
 * root and "lecture_status" from the "data" object.
 */
package com.ixbelor.shanshanpendi.protocol;

import com.ixbelor.shanshanpendi.base.BaseRequestPackage;
import com.ixbelor.shanshanpendi.base.BaseResponsePackage;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.framework.http.HttpResponse;
import com.ixbelor.framework.http.MyHttpClient;
import com.ixbelor.framework.http.ResponsePackage;

import java.util.HashMap;

import org.json.JSONObject;

public class GetStatusTask {

	public StatusTaskRespone request(String CorseId) {

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", CorseId);

		HttpRequestPackage httpRequest = new HttpRequestPackage();
		ResponsePackage httpResponse = new HttpResponsePackage();
		StatusTaskRespone respone = new StatusTaskRespone();

		httpRequest.setRequestList(params);
		MyHttpClient.request(httpRequest, httpResponse);
		httpResponse.getResponseData(respone);
		return respone;
	}

	private class HttpRequestPackage extends BaseRequestPackage {

		@Override
		public String getUrl() {
			return UrlManager.GET_STATUS;
		}

	}

	private class HttpResponsePackage extends
			BaseResponsePackage<StatusTaskRespone> {

		@Override
		protected void handleResponse(StatusTaskRespone response,
				JSONObject root, String data, String info) {
			if (root != null) {

				// The token is handed to setToken before "data" is checked, so this happens even
				// when no status can be read. If the key is absent, optString supplies an empty
				// string, and that is what gets passed.
				UserManager.setToken(root.optString("access_token"));

				JSONObject object = root.optJSONObject("data");
				if (object != null) {
					response.setStatus(object.optString("lecture_status"));
					response.setIsOk(true);
				}
			}

		}
	}

	public static class StatusTaskRespone extends HttpResponse {

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		private String status;

	}

}
