/*
 * Fetches one page of SKUs for a lecture with a GET request and fills the returned response's list
 * from the datas.content array, one FavoriteListByTypeModule per element, in server order.
 */
package com.ixbelor.shanshanpendi.protocol.r3;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.entity.r4.FavoriteListByTypeModule;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.ixbelor.framework.http.HttpResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskLectureSkuList extends BaseTask {
	public BaseHttpResponse getLectureSkuList(String lectureId, String page,
			String size) {
		BaseHttpResponse resp = new BaseHttpResponse();

		Map<String, Object> objMap = new HashMap<String, Object>();
		objMap.put("lectureid", lectureId);
		// The page argument is sent under the key index, not page.
		objMap.put("index", page);
		objMap.put("size", size);

		doHttpGetRequery(resp, objMap);

		return resp;
	}

	@Override
	protected String doGetUrl() {
		return UrlManager.LECYURE_LECTURE_SKU_LIST;
	}

	@Override
	protected void doHandleResponse(HttpResponse response, JSONObject jsonObj,
			String action, String params) {
		if (response.isOk()) {
			BaseHttpResponse ret = (BaseHttpResponse) response;
			// A missing datas or content key, or a non-object element, throws here and the empty
			// catch swallows it, so the list keeps only the entries added before the failure.
			try {
				JSONArray jArray = jsonObj.getJSONObject("datas").getJSONArray(
						"content");
				for (int i = 0; i < jArray.length(); i++) {
					FavoriteListByTypeModule listModule = new FavoriteListByTypeModule();
					JsonUtil.doObjToEntity(listModule, jArray.getJSONObject(i));
					ret.getList().add(listModule);
				}
			} catch (Exception e) {
			}
		}
	}
}
