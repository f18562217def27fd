/*
 * Sends a request to join the studio with the given id, passed as "sid". No reply data is kept;
 * the handler only sets the ok flag, and JoinStudioTaskResponse adds nothing to HttpResponse.
 */
package com.ixbelor.shanshanpendi.protocol;

import com.ixbelor.shanshanpendi.base.BaseRequestPackage;
import com.ixbelor.shanshanpendi.base.BaseResponsePackage;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.framework.http.HttpResponse;
import com.ixbelor.framework.http.MyHttpClient;
import com.ixbelor.framework.http.ResponsePackage;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 
 * 加入调课室
 * 
 */
public class JoinStudioTask {
	public JoinStudioTaskResponse request(String id) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("sid", id);
		HttpRequestPackage httpRequest = new HttpRequestPackage();
		ResponsePackage httpResponse = new HttpResponsePackage();
		JoinStudioTaskResponse response = new JoinStudioTaskResponse();
		httpRequest.setRequestList(params);
		MyHttpClient.request(httpRequest, httpResponse);
		httpResponse.getResponseData(response);

		return response;
	}

	private class HttpRequestPackage extends BaseRequestPackage {

		@Override
		public String getUrl() {
			return UrlManager.JOIN_STUDIO;
		}

	}

	private class HttpResponsePackage extends
			BaseResponsePackage<JoinStudioTaskResponse> {

		@Override
		protected void handleResponse(JoinStudioTaskResponse response,
				JSONObject root, String data, String info) {

			// The body is not inspected here. Whether this handler runs at all for a failed reply
			// is up to BaseResponsePackage.
			response.setIsOk(true);
		}
	}

	public static class JoinStudioTaskResponse extends HttpResponse {

	}
}
