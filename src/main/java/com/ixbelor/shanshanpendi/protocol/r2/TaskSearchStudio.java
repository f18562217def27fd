package com.ixbelor.shanshanpendi.protocol.r2;

import android.os.Bundle;

import com.ixbelor.framework.http.HttpResponse;
import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.entity.StudioModule;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.utils.JsonUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 搜索工作室：参数（类型、关键字、地区、页码）原样由 Bundle 给出
 */
public class TaskSearchStudio extends BaseTask<StudioModule> {

	@Override
	protected String doGetUrl() {
		return UrlManager.STUDIO_SEARCH_URL;
	}

	@Override
	protected void doHandleResponse(HttpResponse response, JSONObject root, String msg, String code) {
		if (response.isOk()) {
			((BaseHttpResponse<StudioModule>) response).setList(JsonUtil.doArrayToEntities(root.optJSONArray("data"), StudioModule.class));
		}
	}

	public BaseHttpResponse<StudioModule> getList(Bundle bundle) {
		BaseHttpResponse<StudioModule> response = new BaseHttpResponse<StudioModule>();
		HashMap<String, Object> params = new HashMap<String, Object>();
		for (String key : bundle.keySet()) {
			params.put(key, bundle.getString(key));
		}
		doHttpPostRequery(response, params);
		return response;
	}
}
