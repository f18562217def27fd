/*
 * Lists the products of one shop filtered by status, type code and keyword, posting to the routing
 * URL and turning each datalist element into a ProductManageModule on the returned response's
 * list.
 */
package com.ixbelor.shanshanpendi.protocol.r3;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.entity.ProductManageModule;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.ixbelor.framework.http.HttpResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskProductManage extends BaseTask {

	public BaseHttpResponse doSelfList(String shopId, String status,
			String typeCode, String key, int page, String size) {
		BaseHttpResponse ret = new BaseHttpResponse();
		Map<String, Object> objMap = new HashMap<String, Object>();
		objMap.put("shopid", shopId);
		objMap.put("status", status);
		objMap.put("typecode", typeCode);
		objMap.put("key", key);
		// Page arrives as an int and is sent as its decimal string, while size is passed through
		// as given.
		objMap.put("page", String.valueOf(page));
		objMap.put("size", size);

		objMap.put("interfacename", "shop.product.self.list");

		doHttpPostRequery(ret, objMap);
		return ret;
	}

	@Override
	protected String doGetUrl() {
		return UrlManager.API_HOME_BUSAPI_ROUTING;
	}

	@Override
	protected void doHandleResponse(HttpResponse response, JSONObject jsonObj,
			String action, String params) {
		if (response.isOk()) {
			// The cast sits inside the try, so a response of another class is swallowed like a
			// parse error and nothing is added.
			try {
				BaseHttpResponse ret = (BaseHttpResponse) response;
				JSONArray jArray = jsonObj.getJSONArray("datalist");
				for (int i = 0; i < jArray.length(); i++) {
					ProductManageModule entity = new ProductManageModule();
					JsonUtil.doObjToEntity(entity, jArray.getJSONObject(i));
					ret.getList().add(entity);
				}
			} catch (Exception e) {
			}
		}
	}
}
