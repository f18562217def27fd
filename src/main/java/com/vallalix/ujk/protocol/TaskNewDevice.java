/*
 * Registers a new device by posting its type id, uuid, serial and model numbers, alias and
 * portrait to UrlManager.API_UPLUS_DEVICE_INSERT. doHandleResponse parses nothing.
 */
package com.vallalix.ujk.protocol;

import android.text.TextUtils;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.vallalix.ujk.core.UrlManager;
import com.ixbelor.framework.http.HttpResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class TaskNewDevice extends BaseTask {

	public BaseHttpResponse doInsert(String devicetypeid, String uuid,
			String serialno, String aliasname, String portrait,String modelno) {
		BaseHttpResponse response = new BaseHttpResponse();
		Map<String, Object> map = new HashMap<String, Object>();
		
		String umToken = UserManager.getUmengToken();

		
		// TextUtils.isEmpty is true for null or "". In either case a random UUID is sent as
		// mobiletoken, so each such call sends a different token.
		map.put("mobiletoken", TextUtils.isEmpty(umToken) ? UUID.randomUUID().toString() :umToken );
		map.put("devicetypeid", devicetypeid);
		map.put("uuid", uuid);
		map.put("serialno", serialno);
		map.put("aliasname", aliasname);
		map.put("portrait", portrait);
		map.put("modelno", modelno);
		this.doHttpPostRequery(response, map);
		return response;

	}

	@Override
	protected void doHandleResponse(HttpResponse response, JSONObject json,
			String key, String subKey) {

	}

	@Override
	protected String doGetUrl() {
		return UrlManager.API_UPLUS_DEVICE_INSERT;
	}
}
