package com.ixbelor.shanshanpendi.protocol.r2;

import com.ixbelor.framework.http.HttpResponse;
import com.ixbelor.shanshanpendi.base.BaseHttpEntity;
import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 收藏 / 取消收藏（工作室、商品等，由类型区分）
 */
public class TaskHotchpotch extends BaseTask {

	public BaseHttpEntity doFavorite(String refrecordid, String refrecordType) {
		Map<String, Object> params = getHandlerParams();
		params.put("refrecordid", refrecordid);
		params.put("refrecordType", refrecordType);
		return doGetResult(UrlManager.API_base_doFavorite, params);
	}

	@Override
	protected String doGetUrl() {
		return UrlManager.API_base_doFavorite;
	}

	@Override
	protected void doHandleResponse(HttpResponse response, JSONObject jsonObj, String statusCode, String statusMsg) {
	}
}
