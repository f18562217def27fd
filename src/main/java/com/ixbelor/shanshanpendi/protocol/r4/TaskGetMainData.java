/*
 * Batches several queries into one getMainData call: each caller map becomes one JSON object in
 * paramlist, and the reply's data object is mapped onto a single MainDataModule set as the
 * response object. A total page count is also taken from the mapdata entry keyed "4" when that
 * entry is present.
 */
package com.ixbelor.shanshanpendi.protocol.r4;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.entity.r4.MainDataModule;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.ixbelor.framework.http.HttpResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获得批量数据
 */
public class TaskGetMainData extends BaseTask<MainDataModule>{
    
	public BaseHttpResponse<MainDataModule> getData(List<Map<String, Object>> map) {
	    
		BaseHttpResponse<MainDataModule> resp = new BaseHttpResponse<MainDataModule>();
		Map<String, Object> objMap = new HashMap<String, Object>();
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < map.size(); i++) {
			JSONObject t = new JSONObject();
			// Keys are copied one by one; a value that JSONObject rejects is skipped without
			// dropping the rest of that map.
			for (String key : map.get(i).keySet()) {
				try {
					t.put(key, map.get(i).get(key));
                } catch (Exception e) {
                }
			}
			jsonArray.put(t);
		}
		objMap.put("interfacename", "v4.0.comprehensive.getMainData");
		objMap.put("paramlist", jsonArray);
		doHttpPostRequery(resp, objMap);
		return resp;
    }

	@Override
	protected String doGetUrl() {
	    return UrlManager.API_HOME_BUSAPI_ROUTING;
    }

	@Override
	protected void doHandleResponse(HttpResponse response, JSONObject jsonObj,
	        String action, String params) {
		if (response.isOk()) {
			BaseHttpResponse<MainDataModule> ret = (BaseHttpResponse<MainDataModule>) response;
			try {
				MainDataModule module = new MainDataModule();
				// optJSONObject yields null when data is missing or is not an object.
				JSONObject jdata = jsonObj.optJSONObject("data");
				JsonUtil.doObjToEntity(module, jdata);
				

				if (jsonObj.optJSONObject("mapdata") != null) {
					JSONObject mapdata = jsonObj.optJSONObject("mapdata");
					if(mapdata.opt("4")!=null){
						JSONObject store = mapdata.optJSONObject("4");
						// optInt yields 0 when totalPages is absent or not numeric, so the page
						// count becomes 0 instead of failing.
						ret.setTotalPages(store.optInt("totalPages"));
					}
				}
				
				ret.setObject(module);

            } catch (Exception e) {
            }

		}

	}

}
