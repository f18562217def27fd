/*
 * Requests the current user's favorite topics one page at a time. getTopicFavoriteList posts page,
 * size and type to the favorites URL through doHttpPostRequery and returns its response object.
 * doHandleResponse converts a successful reply's "data" array into ModuleTopic entries on the
 * response it receives.
 */
package com.ixbelor.shanshanpendi.bbs.protocol;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.bbs.module.ModuleTopic;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.ixbelor.framework.http.HttpResponse;

import java.util.HashMap;

import org.json.JSONObject;

/** 收藏的话题列表（type: board 社区, user 用户） */
public class TaskTopicFavorite extends BaseTask<ModuleTopic> {

	/** 收藏的话题列表（type: board 社区, user 用户） */
	public BaseHttpResponse getTopicFavoriteList(String page, String size, String type) {
		BaseHttpResponse response = new BaseHttpResponse();
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Page and size go out as strings exactly as given; no parsing or range check happens
		// here.
		params.put("page", page);
		params.put("size", size);
		// The type argument is sent under the field name "favoritetype", not "type".
		params.put("favoritetype", type);
		doHttpPostRequery(response, params);
		return response;
	}

	@Override
	protected String doGetUrl() {
		return UrlManager.API_BBS_FAVORITE_LIST;
	}

	@Override
	protected void doHandleResponse(HttpResponse basereponse, JSONObject data, String requestcode, String url) {
		if (basereponse.isOk()) {
			((BaseHttpResponse<ModuleTopic>) basereponse).setList(JsonUtil.doArrayToEntities(data.optJSONArray("data"), ModuleTopic.class));
		}
	}
}
