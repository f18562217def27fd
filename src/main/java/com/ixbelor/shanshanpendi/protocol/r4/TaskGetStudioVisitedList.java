/*
 * Fetches a studio's visited records by POST to its own URL, optionally filtered by a set of
 * status values, and turns each datalist element into a VisitInfo. The handler marks the response
 * ok by itself whenever a datalist array is present, without checking the earlier status.
 */
package com.ixbelor.shanshanpendi.protocol.r4;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.r4.studio.entity.VisitInfo;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.ixbelor.framework.http.HttpResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 取医馆已来访记录
 */
public class TaskGetStudioVisitedList extends BaseTask {
	public BaseHttpResponse getList(String studioId, String receiverId,
			int page, int size, String[] status) {
		BaseHttpResponse resp = new BaseHttpResponse();
		Map<String, Object> objMap = new HashMap<String, Object>();
		objMap.put("studioid", studioId);
		objMap.put("receiverid", receiverId);
		objMap.put("page", page);
		objMap.put("size", size);

		// A null or empty status array omits the key, so no status filter is sent; otherwise the
		// values go as a JSON array in the given order.
		if (null != status && status.length > 0) {
			JSONArray ja = new JSONArray();
			for (String string : status) {
				ja.put(string);
			}
			objMap.put("status", ja);
		}
		doHttpPostRequery(resp, objMap);

		return resp;
	}

	@Override
	protected String doGetUrl() {
		return UrlManager.API_V4_O_STUDIO_GETSTUDIOVISITEDLIST;
	}

	@Override
	protected void doHandleResponse(HttpResponse response, JSONObject jsonObj,
			String action, String params) {

		if (null != jsonObj) {
			BaseHttpResponse ret = (BaseHttpResponse) response;

			JSONArray array = jsonObj.optJSONArray("datalist");
			if (null != array) {
				List<VisitInfo> info = new ArrayList<VisitInfo>();

				int s = array.length();
				for (int i = 0; i < s; i++) {
					JSONObject jobj = array.optJSONObject(i);
					VisitInfo vi = new VisitInfo();
					JsonUtil.doObjToEntity(vi, jobj);
					info.add(vi);
				}
				// Replaces any existing list instead of appending; a reply without datalist leaves
				// the response unchanged.
				ret.setList(info);
				ret.setIsOk(true);
			}
		}

	}

}
