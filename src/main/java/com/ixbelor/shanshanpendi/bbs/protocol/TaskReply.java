/*
 * Requests the replies under one topic. getTopicReply posts the topic id to the URL from doGetUrl
 * through doHttpPostRequery and returns its response object. doHandleResponse turns a successful
 * reply's "data" array into ModuleReply entries on the response it receives.
 */
package com.ixbelor.shanshanpendi.bbs.protocol;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.bbs.module.ModuleReply;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.ixbelor.framework.http.HttpResponse;

import java.util.HashMap;

import org.json.JSONObject;

/** 话题的回复列表 */
public class TaskReply extends BaseTask<ModuleReply> {

	/** 话题的回复列表 */
	public BaseHttpResponse getTopicReply(String topicid) {
		BaseHttpResponse response = new BaseHttpResponse();
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The key must read "topicid" exactly, since it is sent as the post field name; a null id
		// is put into the map as is.
		params.put("topicid", topicid);
		doHttpPostRequery(response, params);
		return response;
	}

	@Override
	protected String doGetUrl() {
		return UrlManager.API_BBS_REPLY_LIST;
	}

	@Override
	protected void doHandleResponse(HttpResponse basereponse, JSONObject data, String requestcode, String url) {
		// Only an ok reply gets a list; otherwise the list is left untouched.
		if (basereponse.isOk()) {
			((BaseHttpResponse<ModuleReply>) basereponse).setList(JsonUtil.doArrayToEntities(data.optJSONArray("data"), ModuleReply.class));
		}
	}
}
