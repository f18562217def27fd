package com.ixbelor.shanshanpendi.protocol.r4;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.entity.r4.StudioTypeElementModule;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.ixbelor.framework.http.HttpResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取工作室类型元素（如经营范围）
 */
public class TaskStudioTypeElementCode extends BaseTask<StudioTypeElementModule> {

	public BaseHttpResponse<StudioTypeElementModule> getParams(String code, int page, int size) {
		BaseHttpResponse<StudioTypeElementModule> resp = new BaseHttpResponse<StudioTypeElementModule>();
		Map<String, Object> objMap = new HashMap<String, Object>();
		objMap.put("root", code);
		objMap.put("page", page);
		objMap.put("size", size);
		doHttpGetRequery(resp, objMap);
		return resp;
	}

	@Override
	protected String doGetUrl() {
		return UrlManager.STUDIO_GET_TYPE_ELEMENT;
	}

	@Override
	protected void doHandleResponse(HttpResponse response, JSONObject jsonObj, String action, String params) {
		if (response.isOk()) {
			BaseHttpResponse resp = (BaseHttpResponse) response;
			try {
				JSONArray jsonArray = jsonObj.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					StudioTypeElementModule model = new StudioTypeElementModule();
					JsonUtil.doObjToEntity(model, jsonArray.getJSONObject(i));
					resp.getList().add(model);
				}
			} catch (Exception e) {
			}
		}
	}
}
