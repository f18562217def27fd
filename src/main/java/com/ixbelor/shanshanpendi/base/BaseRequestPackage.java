/*
 * Describes a POST request whose body is a JSON object. Each instance starts with its own map of
 * common parameters from BaseTask.getHandlerParams, and setRequestList merges the caller's
 * parameters on top. getPostRequestEntity turns the map into JSON, RSA-encrypts the password
 * fields and sends the text through parseJsonToStr, which subclasses may override. It also writes
 * the ciphertext back into the map. Timeouts depend on whether the device is on wifi.
 */
package com.ixbelor.shanshanpendi.base;

import android.text.TextUtils;

import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.rsa.RSA;
import com.ixbelor.framework.http.RequestPackage;
import com.ixbelor.framework.utils.LogUtil;
import com.ixbelor.framework.utils.NetWorkUtil;

import java.util.Hashtable;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public abstract class BaseRequestPackage implements RequestPackage {

	/**
	 * getHandlerParams builds a new map on each call, so instances do not share parameter state.
	 */
	protected Map<String, Object> mRequestList = BaseTask.getHandlerParams();

	@Override
	public HttpEntity getPostRequestEntity() {
		
		try {
			
			JSONObject json = new JSONObject();
			for (String key : mRequestList.keySet()) {
				json.put(key, mRequestList.get(key));
				// password fields are sent RSA-encrypted
				if (key.equalsIgnoreCase("password") || key.equalsIgnoreCase("pwd") || key.equalsIgnoreCase("paypassword")) {
					if (mRequestList.get(key) != null && !TextUtils.isEmpty(mRequestList.get(key).toString())) {
						json.put(key, RSA.encrypt("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCpXHq5sg494Cd66vc057M2V/vrA9XJOyWvyJCy5U63+IqB62PZaFUclXn1/K7cBH8H7+3M+KpAaqFHc7nX7r35XwCM8QK21gpQlQtVL7CL9kakEhGiGokCl+o2AxgtkRxFdQcUFCx6byXNTFPoZ9lAc+SIDRzulkgRxuMTRevI2wIDAQAB",
								mRequestList.get(key).toString()));
						// Stores the ciphertext back in mRequestList, so after this call the map
						// holds the encrypted value and not the plaintext.
						mRequestList.put(key, RSA.encrypt("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCpXHq5sg494Cd66vc057M2V/vrA9XJOyWvyJCy5U63+IqB62PZaFUclXn1/K7cBH8H7+3M+KpAaqFHc7nX7r35XwCM8QK21gpQlQtVL7CL9kakEhGiGokCl+o2AxgtkRxFdQcUFCx6byXNTFPoZ9lAc+SIDRzulkgRxuMTRevI2wIDAQAB",
								mRequestList.get(key).toString()));
					}
				}
			}
			
			String result = parseJsonToStr(json);
			
			return new StringEntity(result, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * This is the hook between the JSON object and the body text. It logs the URL with the body
	 * after encryption.
	 */
	protected String parseJsonToStr(JSONObject json) {
		String result = json.toString();

		LogUtil.d("request", this.getUrl()+" "+result);
		return result;
	}

	public Map<String, Object> getRequestList() {
		return mRequestList;
	}

	/**
	 * Merges instead of replacing: caller values override common parameters with the same key, and
	 * the common ones are kept. A null argument makes putAll throw.
	 */
	public void setRequestList(Map<String, Object> requestList) {
		this.mRequestList.putAll(requestList);
	}

	@Override
	public Hashtable<String, String> getRequestHeaders() {

		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("Accept-Language",
				"zh-cn,zh;q=0.8,en-us;q=0.5,en;q=0.3");
		params.put("Content-Type", "application/json;charset=utf-8");
		params.put("Accept", "application/json");
		params.put("Cache-Control", "no-cache");
		params.put("Accept-Encoding", "gzip");

		return params;
	}



	@Override
	public Hashtable<String, Object> getSettings() {
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		
		String netType = NetWorkUtil.getNetworkType(VallaLixApplication
				.getContext());
		// Wifi gets 30 second connect and socket timeouts; any other network type gets 16 seconds.
		if ("wifi".equals(netType)) {
					params.put("conn-timeout", 30 * 1000);
					params.put("socket-timeout", 30 * 1000);
		} else {
					params.put("conn-timeout", 16 * 1000);
					params.put("socket-timeout", 16 * 1000);
		}

		return params;
	}

	@Override
	public int getRequestType() {
		return RequestPackage.TYPE_POST;
	}
	

	@Override
	public String getGetRequestParams() {
		return "";
	}
}
