package com.ixbelor.shanshanpendi.protocol.r2;

import com.ixbelor.framework.http.HttpResponse;
import com.ixbelor.shanshanpendi.base.BaseHttpEntity;
import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;

import org.json.JSONObject;

import java.util.Map;

/**
 * 收藏: marks or unmarks a record (a studio, a shop product ...) as the user's favourite. The type
 * is the one the favourite lists are read by (refrecordtype).
 */
public class TaskHotchpotch extends BaseTask {

	public BaseHttpEntity doFavorite(String refrecordid, String refrecordtype) {
		Map<String, Object> params = getHandlerParams();
		params.put("refrecordid", refrecordid);
		params.put("refrecordtype", refrecordtype);
		return doGetResult(doGetUrl(), params);
	}

	@Override
	protected String doGetUrl() {
		return UrlManager.API_base_doFavorite;
	}

	@Override
	protected void doHandleResponse(HttpResponse result, JSONObject json, String code, String erroMsg) {
	}
}
