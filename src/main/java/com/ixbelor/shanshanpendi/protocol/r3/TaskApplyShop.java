/*
 * Submits a shop application to the routing endpoint and reports only whether the call succeeded;
 * the response handler is empty, so no body data is read back.
 */
package com.ixbelor.shanshanpendi.protocol.r3;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.framework.http.HttpResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TaskApplyShop extends BaseTask {

	public boolean doapply(String shopName, String resume, String logo,
			String shopId) {
		BaseHttpResponse ret = new BaseHttpResponse();
		Map<String, Object> objMap = new HashMap<String, Object>();
		objMap.put("interfacename", "shop.base.apply");
		objMap.put("shopname", shopName);
		objMap.put("resume", resume);
		objMap.put("logo", logo);
		// The shop id is sent only when non-null and non-empty, so a blank id leaves the key out
		// instead of sending an empty value.
		if (shopId != null && !shopId.isEmpty()) {
			objMap.put("shopid", shopId);
		}

		doHttpPostRequery(ret, objMap);
		return ret.isOk();
	}

	@Override
	protected String doGetUrl() {
		return UrlManager.API_HOME_BUSAPI_ROUTING;
	}

	@Override
	protected void doHandleResponse(HttpResponse response, JSONObject jsonObj,
			String action, String params) {
	}
}
