/*
 * Takes the raw bytes of a response, stored by setContext, and getResponseData fills a result
 * object of type T from them. The bytes are decoded with the platform default charset, logged and
 * parsed as JSON. A non-empty "prompt" is shown through the application. The subclass's
 * handleResponse runs only when statuscode is "0000" or canConnunit is set. Any other non-empty
 * code shows statusmsg as a toast, and code "10501" logs the user out unless the app is marked
 * offline.
 */
package com.ixbelor.shanshanpendi.base;

import android.text.TextUtils;

import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.framework.http.HttpResponse;
import com.ixbelor.framework.http.ResponsePackage;
import com.ixbelor.framework.utils.LogUtil;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;

import org.json.JSONObject;

public abstract class BaseResponsePackage<T> implements ResponsePackage<T> {
	
	private byte[] mData;
	/**
	 * When true, handleResponse runs whatever the status code is, so the subclass also sees error
	 * responses.
	 */
	protected boolean canConnunit = false;
	
	public void setCanConnunit(boolean canConnunit) {
		this.canConnunit = canConnunit;
	}

	public void getResponseData(T t) {

		// With no data the result object is left exactly as the caller passed it.
		if (mData == null || mData.length <= 0) {
			return;
		}
		String dataStr = new String(mData);
		
		try {
			String result = new String(mData);
			LogUtil.d("response", result);
			preHandleResponse(t, result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setContext(byte[] data) {
		mData = data;
	}
	
	private void preHandleResponse(T t, String data) {
		
		if(TextUtils.isEmpty(data)) {
			
			return;
		}
		
		try {
			JSONObject json = new JSONObject(data);

			boolean isHttpResponse = t instanceof HttpResponse;
			// optString returns an empty string for a missing key, so these three values are never
			// null.
			String statuscode = json.optString("statuscode");
			String statusmsg = json.optString("statusmsg");
			String prompt = json.optString("prompt");
			
			if (prompt != null) {
				if (!prompt.isEmpty()) VallaLixApplication.getInstance().showPrompt(prompt);
			}


			// A response without statuscode is parsed but produces no handling, no toast and no
			// logout.
			if (TextUtils.isEmpty(statuscode)) {

			} else {
				if (statuscode.equals("0000") || canConnunit) {
					handleResponse(t, json, statuscode, statusmsg);
				} else {
					// The toast is skipped only when both the code is "40404" and the message is
					// exactly that device-not-found text; either alone still shows it.
					if (!"40404".equals(statuscode) || !"设备不存在或者已经被删除".equals(statusmsg)) {
						ToastUtil.showMessage(statusmsg);
					}
					switch (statuscode) {
						case "10501":
							// log out unless the app is running in offline mode
							if (VallaLixApplication.getValue("appOffline") == null || Boolean.FALSE == (Boolean) VallaLixApplication.getValue("appOffline"))
								UserManager.logout();
							break;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Receives the parsed JSON plus the status code and message. It is called only from
	 * preHandleResponse under the rule above.
	 */
	protected abstract void handleResponse(T t, JSONObject json, String code, String erroMsg);
}
