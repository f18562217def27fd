/*
 * Base for network tasks: a subclass supplies the URL via doGetUrl and reads results in
 * doHandleResponse. There are two ways to send a request. doHttpPostRequery and doHttpGetRequery
 * wrap the parameters in the inner MyRequest or MyGetRequest, send them through MyHttpClient and
 * pass the reply through MyResponse into an HttpResponse. doGetResult, doPostResult and
 * doPostResultNormal instead reconfigure the single AjaxCallback cb and run it synchronously
 * through aq. getHandlerParams supplies the common parameters that both request package types add.
 */
package com.ixbelor.shanshanpendi.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.androidquery.callback.AjaxCallback;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.utils.AppUtil;
import com.rsa.RSA;
import com.ixbelor.framework.http.HttpResponse;
import com.ixbelor.framework.http.MyHttpClient;
import com.ixbelor.framework.http.ResponsePackage;
import com.ixbelor.framework.utils.LogUtil;
import com.ixbelor.framework.utils.UrlEncodeUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public abstract class BaseTask<T> {

	protected static final String KEY_INTERFACENAME = "interfacename";
	protected BaseAQuery aq = new BaseAQuery(VallaLixApplication.getInstance().getApplicationContext());
	/**
	 * Each task instance has one callback, and each do* method overwrites its url, type and params
	 * before aq.sync. So two requests on one instance run one after another, never at the same
	 * time.
	 */
	public AjaxCallback cb = new AjaxCallback<T>();

	protected abstract String doGetUrl();
	
	protected abstract void doHandleResponse(HttpResponse result, JSONObject json, String code, String erroMsg);

	/**
	 * Returns a new map on each call: ptype as the Integer 1, version as a String, plus the token,
	 * push token, app group and channel.
	 */
	public static Map<String, Object> getHandlerParams() {
		Context context = VallaLixApplication.getInstance().getApplicationContext();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ptype", 1);
		params.put("version", AppUtil.getVersionCode(context) + "");
		params.put("access_token", UserManager.getToken());
		params.put("mobiletoken", UserManager.getUmengToken());
		params.put("app_group", GlobalEnum.app_group.getName());
		params.put("app_channel", VallaLixApplication.getInstance().getAppChennel());

		return params;
	}

	@NonNull
	public static String getHandlerUrlParams() {
		StringBuilder sb = new StringBuilder();
		Map<String, Object> params = BaseTask.getHandlerParams();
		for (Map.Entry<String, Object> param : params.entrySet()) {
			sb.append("&");
			sb.append(param.getKey());
			sb.append("=");
			sb.append(UrlEncodeUtil.encode(param.getValue().toString(), "UTF-8"));
		}

		return sb.toString();
	}

	/**
	 * Uses the same JSON and RSA rule as the request packages but leaves the map unchanged;
	 * returns null on any failure.
	 */
	protected HttpEntity getHttpentity(Map<String, ?> requestList) {
		
		try {
			
			JSONObject json = new JSONObject();
			for (String key : requestList.keySet()) {
				json.put(key, requestList.get(key));
				// password fields are sent RSA-encrypted
				if (key.equalsIgnoreCase("password") || key.equalsIgnoreCase("pwd") || key.equalsIgnoreCase("paypassword")) {
					if (requestList.get(key) != null && !TextUtils.isEmpty(requestList.get(key).toString())) {
						json.put(key, RSA.encrypt("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCpXHq5sg494Cd66vc057M2V/vrA9XJOyWvyJCy5U63+IqB62PZaFUclXn1/K7cBH8H7+3M+KpAaqFHc7nX7r35XwCM8QK21gpQlQtVL7CL9kakEhGiGokCl+o2AxgtkRxFdQcUFCx6byXNTFPoZ9lAc+SIDRzulkgRxuMTRevI2wIDAQAB",
								requestList.get(key).toString()));
					}
				}
			}
			
			String result = json.toString();

			return new StringEntity(result, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	protected BaseHttpEntity doGetResult(String url, Map<String, Object> requestList) {
			
		BaseHttpEntity httpResult = new BaseHttpEntity();

		try {
			StringBuffer sb = new StringBuffer(url);
			// "?1=1" is a dummy first pair, so every real pair can be prefixed with "&". Values
			// are URL-encoded.
			sb.append("?1=1");
			for ( String key : requestList.keySet() ) {
				sb.append("&");
				sb.append(key);
				sb.append("=");
				// String.valueOf turns a null value into the text "null", so every key appears in
				// the URL.
				sb.append(UrlEncodeUtil.encode(String.valueOf(requestList.get(key)), "UTF-8"));
			}
			String urlStr = sb.toString();
			
			cb.url(urlStr);

			cb.type(JSONObject.class);

			// This JSON is built only for the log line below; the request itself uses the URL.
			Map<String, Object> finalParams = requestList;

			JSONObject json = new JSONObject();
			for (String key : finalParams.keySet()) {
				json.put(key, finalParams.get(key));
			}
			String result = json.toString();

			LogUtil.d("request", url+" "+result);

			// Blocks until the call completes, then the result is read from the same callback.
			aq.sync(cb);

			Object obj = cb.getResult();

			httpResult.setObjectData(obj);
			// isOk is set only when statuscode is all zeros, for example "0" or "0000" but not
			// "0001". A missing statuscode or statusmsg makes getString throw, which is logged and
			// leaves isOk false.
			if (obj != null && obj instanceof JSONObject  ) {
				try {
					JSONObject jsonResult = (JSONObject) obj;
					httpResult.setStatuscode(jsonResult.getString("statuscode"));
					httpResult.setStatusmsg(jsonResult.getString("statusmsg"));

					if (httpResult.getStatuscode().matches("0+")) {
						httpResult.setIsOk(true);

					}
				} catch (Exception e) {
					com.yuntongxun.ecdemo.common.utils.LogUtil.d(e.toString());
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return httpResult;
	}

	/**
	 * Sends the JSON body through AQuery, which treats a parameter named "%entity" as the raw
	 * request body. It returns the callback itself so the caller can read status and result.
	 */
	protected AjaxCallback doPostResult(String urlStr, Map<String, Object> requestList) {

		try {

			cb.url(urlStr);

			cb.type(JSONObject.class);

			// The entity is built before "%entity" is added, so the body does not contain that
			// key. The caller's map is changed by this put.
			requestList.put("%entity", getHttpentity(requestList));

			cb.params(requestList);

			JSONObject json = new JSONObject();
			// Builds the logged text only, with passwords encrypted; the entity object also
			// appears here under "%entity".
			for (String key : requestList.keySet()) {
				json.put(key, requestList.get(key));
				if (key.equalsIgnoreCase("password") || key.equalsIgnoreCase("pwd") || key.equalsIgnoreCase("paypassword")) {
					if (requestList.get(key) != null && !TextUtils.isEmpty(requestList.get(key).toString())) {
						json.put(key, RSA.encrypt("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCpXHq5sg494Cd66vc057M2V/vrA9XJOyWvyJCy5U63+IqB62PZaFUclXn1/K7cBH8H7+3M+KpAaqFHc7nX7r35XwCM8QK21gpQlQtVL7CL9kakEhGiGokCl+o2AxgtkRxFdQcUFCx6byXNTFPoZ9lAc+SIDRzulkgRxuMTRevI2wIDAQAB",
								requestList.get(key).toString()));
					}
				}
			}
			String result = json.toString();

			LogUtil.d("request", urlStr + " " + result);

			aq.sync(cb);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return cb;
	}

	/**
	 * Sends the map as ordinary POST parameters. Success requires HTTP 200 and an all-zero
	 * statuscode; statusmsg is copied only on 200.
	 */
	protected HttpResponse doPostResultNormal(String urlStr, Map<String, Object> requestList) {

		HttpResponse httpResult = new HttpResponse();

		try {

			cb.url(urlStr);

			cb.type(JSONObject.class);

			cb.params(requestList);

			JSONObject json = new JSONObject();
			for (String key : requestList.keySet()) {
				json.put(key, requestList.get(key));
			}
			String result = json.toString();

			LogUtil.d("request", urlStr+" "+result);

			// 1 = POST
			cb.method(1);

			aq.sync(cb);

			if (cb.getStatus().getCode() == 200) {
				// The result is turned to text and parsed again. A missing statuscode or statusmsg
				// throws and leaves isOk false.
				JSONObject jsonResult = new JSONObject(cb.getResult().toString());
				String statuscode = jsonResult.getString("statuscode");
				if (statuscode.matches("0+")) {
					httpResult.setIsOk(true);
				}

				httpResult.setResultMsg(jsonResult.getString("statusmsg"));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return httpResult;
	}

	protected HttpResponse doHttpPostRequery(Map<String, Object> requestList) {

		return doHttpPostRequery(new BaseHttpResponse(), requestList, false);
	}

	protected HttpResponse doHttpPostRequery(Map<String, Object> requestList, boolean canConnunit) {

		return doHttpPostRequery(new BaseHttpResponse(), requestList, canConnunit);
	}
	
	protected HttpResponse doHttpPostRequery(HttpResponse httpResult, Map<String, Object> requestList) {

		return doHttpPostRequery(httpResult, requestList, false);
	}

	/**
	 * MyHttpClient.request runs the request package, and getResponseData then fills the passed
	 * httpResult through MyResponse. The same object is returned. The shorter overloads supply a
	 * new BaseHttpResponse and canConnunit false.
	 */
	protected HttpResponse doHttpPostRequery(HttpResponse httpResult, Map<String, Object> requestList, boolean canConnunit) {

		MyRequest request = new MyRequest();

		ResponsePackage response = new MyResponse(canConnunit);
		
		request.setRequestList(requestList);

		MyHttpClient.request(request, response);

		// get response data
		response.getResponseData(httpResult);

		return httpResult;
	}
	
	protected HttpResponse doHttpGetRequery(Map<String, Object> requestList) {

		return doHttpGetRequery(new BaseHttpResponse(), requestList);
	}

	protected HttpResponse doHttpGetRequery(Map<String, Object> requestList, boolean canConnunit) {

		return doHttpGetRequery(new BaseHttpResponse(), requestList, canConnunit);
	}
	
	protected HttpResponse doHttpGetRequery(HttpResponse httpResult, Map<String, Object> requestList) {

		return doHttpGetRequery(httpResult, requestList, false);
	}

	protected HttpResponse doHttpGetRequery(HttpResponse httpResult, Map<String, Object> requestList, boolean canConnunit) {

		MyGetRequest request = new MyGetRequest();

		ResponsePackage response = new MyResponse(canConnunit);
		
		// With a null map the request keeps its empty default map, so only the common parameters
		// are sent.
		if(requestList != null) {
			request.setRequestList(requestList);
		}
		

		MyHttpClient.request(request, response);

		// get response data
		response.getResponseData(httpResult);

		return httpResult;
	}


	/**
	 * POST requests use the subclass URL as is; all parameters go in the JSON body.
	 */
	protected class MyRequest extends BaseRequestPackage {

		@Override
		public String getUrl() {
			return doGetUrl();

		}
	}

	/**
	 * For example, if doGetUrl returns "U" and the map is {id: 5}, the result is
	 * "U?1=1&id=5&ptype=1&..." with common parameters in HashMap order.
	 */
	protected class MyGetRequest extends BaseRequestGetPackage {

		@Override
		public String getUrl() {
			
			String urlStr = doGetUrl();
			
			StringBuffer sb = new StringBuffer();
			sb.append(urlStr);
			sb.append("?1=1");
			try {
				
				
				// Adds the common parameters into the caller's map in place, so the same map also
				// holds them after the call.
				Map<String, Object> mapParams = addCommonParams(mRequestList);
				
				for (String key : mapParams.keySet()) {
					// Null values are skipped, and values are URL-encoded.
					if (mRequestList.get(key) != null) {
						sb.append("&");
						sb.append(key);
						sb.append("=");
						sb.append(UrlEncodeUtil.encode(mRequestList.get(key).toString(), "UTF-8"));
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}

			return sb.toString();
		}
	}
	
	/**
	 * handleResponse runs for "0000", or for any code when canConnunit is true, so isOk here means
	 * the response was handled, not that it succeeded.
	 */
	protected class MyResponse extends BaseResponsePackage<HttpResponse> {

		protected MyResponse(boolean canConnunit) {
			this.canConnunit = canConnunit;
		}

		@Override
		protected void handleResponse(HttpResponse httpHesult, JSONObject json, String statusCode, String statusMsg) {
			if (json != null) {
				httpHesult.setIsOk(true);
				httpHesult.setStatusCode(statusCode);
				httpHesult.setStatusMsg(statusMsg);
			}
			doHandleResponse(httpHesult, json, statusCode, statusMsg);
		}
	}
	


}
