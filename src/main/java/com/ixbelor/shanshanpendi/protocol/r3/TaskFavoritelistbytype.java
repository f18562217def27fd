/*
 * Requests one page of favorites filtered by refrecordtype with a GET to a fixed URL and collects
 * the entries into the response list. getFavoritelistbytype sends the query and returns the same
 * BaseHttpResponse that doHandleResponse fills from the "datas" object's "content" array.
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

public class TaskFavoritelistbytype extends BaseTask {

	public BaseHttpResponse getFavoritelistbytype(String refrecordtype,int index,int size) {
		BaseHttpResponse response = new BaseHttpResponse();
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("refrecordtype", refrecordtype);
		// Index and size go out as strings, e.g. index 2 and size 20 become "2" and "20".
		p.put("index", index+"");
		p.put("size", size+"");
		this.doHttpGetRequery(response, p);
		return response;
	}
	@Override
	protected String doGetUrl() {
		return UrlManager.BASE_FAVORITE_LIST_BY_TYPE;
	}

	@Override
	protected void doHandleResponse(HttpResponse response, JSONObject json,
			String url, String postBody) {
		if (response.isOk()) {
			BaseHttpResponse httpResponse = (BaseHttpResponse) response;
			try {
				JSONObject js= json.getJSONObject("datas");
				JSONArray array = js.getJSONArray("content");
				FavoriteListByTypeModule module = null;
				// Entries are appended one by one, so if a later element fails to parse, the catch
				// below stops the loop and the earlier entries stay in the list.
				for(int i=0;i<array.length();i++)
				{
					module =new FavoriteListByTypeModule();
					JsonUtil.doObjToEntity(module, array.getJSONObject(i));
					httpResponse.getList().add(module);
				}
				
			} catch (Exception e) {
			}
		}
	}

}
