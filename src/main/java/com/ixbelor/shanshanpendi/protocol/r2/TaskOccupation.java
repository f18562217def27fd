package com.ixbelor.shanshanpendi.protocol.r2;

import com.ixbelor.framework.http.HttpResponse;
import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.db.table.TypeElement;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.utils.JsonUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 职业等数据字典列表（按类型编码取元素）
 */
public class TaskOccupation extends BaseTask<TypeElement> {

	@Override
	protected String doGetUrl() {
		return UrlManager.STUDIO_GET_TYPE_ELEMENT;
	}

	@Override
	protected void doHandleResponse(HttpResponse response, JSONObject root, String msg, String code) {
		if (response.isOk()) {
			((BaseHttpResponse<TypeElement>) response).setList(JsonUtil.doArrayToEntities(root.optJSONArray("data"), TypeElement.class));
		}
	}

	public BaseHttpResponse<TypeElement> getOccupation(String typeCode) {
		BaseHttpResponse<TypeElement> response = new BaseHttpResponse<TypeElement>();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("root", typeCode);
		doHttpGetRequery(response, params);
		return response;
	}
}
