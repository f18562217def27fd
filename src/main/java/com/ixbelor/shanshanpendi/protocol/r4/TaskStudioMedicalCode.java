/*
 * Lists studios matching a code, province, city and search key, one page at a time over a GET
 * request, and appends each element of datas.content to the returned response's list as a
 * StudioModule.
 */
package com.ixbelor.shanshanpendi.protocol.r4;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.entity.StudioModule;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.ixbelor.framework.http.HttpResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取医馆列表
 */
public class TaskStudioMedicalCode extends BaseTask<StudioModule>{
	
	public BaseHttpResponse<StudioModule> getParams(String code, String provinceId, String cityId, String searchkey, int page, int size) {
		
		BaseHttpResponse<StudioModule> resp = new BaseHttpResponse<StudioModule>();
		
		JSONArray jsonArray = new JSONArray();
		Map<String, Object> objMap = new HashMap<String, Object>();
		objMap.put("provinceid", provinceId);
		objMap.put("cityid", cityId);
		objMap.put("searchkey", searchkey);
		objMap.put("code", code);
		// Page and size go in as Integer objects rather than strings.
		objMap.put("page", page);
		objMap.put("size", size);
		
		doHttpGetRequery(resp, objMap);
		
		return resp;
	}
	
	@Override
	protected String doGetUrl() {
		return UrlManager.API_V4_0_STUDIO_LIST_STUDIO_MEDICAL_BY_CODE;
	}

	@Override
	protected void doHandleResponse(HttpResponse response, JSONObject jsonObj,
            String action, String params) {
	    
		if(response.isOk()){
			BaseHttpResponse resp = (BaseHttpResponse) response;
			
			// If datas or content is missing, the exception is swallowed; the list keeps the
			// entries added before the failure, which is none when the structure is absent.
			try {
				JSONArray jsonArray = jsonObj.getJSONObject("datas").getJSONArray("content");
				for (int i = 0; i < jsonArray.length(); i++) {
					StudioModule model = new StudioModule();
					JsonUtil.doObjToEntity(model, jsonArray.getJSONObject(i));
					resp.getList().add(model);
				}
				
            } catch (Exception e) {
            }
			
		}
	}

}
