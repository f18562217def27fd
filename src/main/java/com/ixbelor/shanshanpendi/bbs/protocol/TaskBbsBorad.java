/*
 * Requests the board list. getBoardList posts an empty parameter map to the URL that doGetUrl
 * returns, through the base task's doHttpPostRequery, and then hands back its response object.
 * doHandleResponse casts the response it receives and, when that response is ok, stores the
 * reply's "data" array as ModuleBorad entries.
 */
package com.ixbelor.shanshanpendi.bbs.protocol;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.bbs.module.ModuleBorad;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.ixbelor.framework.http.HttpResponse;

import java.util.HashMap;

import org.json.JSONObject;

/** 社区列表 */
public class TaskBbsBorad extends BaseTask<ModuleBorad> {

	/** 社区列表 */
	public BaseHttpResponse getBoardList() {
		BaseHttpResponse response = new BaseHttpResponse();
		// The board list takes no parameters, but an empty map is still passed to the post.
		HashMap<String, Object> params = new HashMap<String, Object>();
		doHttpPostRequery(response, params);
		return response;
	}

	@Override
	protected String doGetUrl() {
		return UrlManager.API_BBS_BOARD_LIST;
	}

	@Override
	protected void doHandleResponse(HttpResponse basereponse, JSONObject data, String requestcode, String url) {
		// A failed reply leaves the list unset, so callers should check the status before reading
		// it.
		if (basereponse.isOk()) {
			((BaseHttpResponse<ModuleBorad>) basereponse).setList(JsonUtil.doArrayToEntities(data.optJSONArray("data"), ModuleBorad.class));
		}
	}
}
