/*
 * Asks the server to send a verification code to the given mobile number. The reply body is never
 * read: whenever the response package's handler runs, it just marks the response ok. The response
 * type adds no fields to HttpResponse.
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
 * 请求验证码的任务
 * 
 */
public class GetVerificationCodeTask {

	public GetVerificationCodeTaskResoponse request(String mobile) {
		HashMap<String, Object> requestList = new HashMap<String, Object>();
		requestList.put("mobile", mobile);

		HttpRequestPackage httpRequest = new HttpRequestPackage();
		ResponsePackage httpResponse = new HttpResponsePackage();
		GetVerificationCodeTaskResoponse response = new GetVerificationCodeTaskResoponse();

		httpRequest.setRequestList(requestList);
		MyHttpClient.request(httpRequest, httpResponse);
		httpResponse.getResponseData(response);
		return response;
	}

	private class HttpRequestPackage extends BaseRequestPackage {

		@Override
		public String getUrl() {
			return UrlManager.GET_VERIFICATION_CODE;
		}

	}

	private class HttpResponsePackage extends
			BaseResponsePackage<GetVerificationCodeTaskResoponse> {

		@Override
		protected void handleResponse(GetVerificationCodeTaskResoponse response,
				JSONObject root, String data, String info) {

			// root, data and info are all ignored, so success means only that the base class
			// called this handler.
			response.setIsOk(true);
		}
	}

	public static class GetVerificationCodeTaskResoponse extends HttpResponse {

	}
}
