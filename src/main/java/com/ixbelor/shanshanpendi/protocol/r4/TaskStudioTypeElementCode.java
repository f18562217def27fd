package com.ixbelor.shanshanpendi.protocol.r4;

import com.ixbelor.shanshanpendi.entity.r4.StudioTypeElementModule;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.ElementHelper;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.ixbelor.framework.http.HttpResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取工作室类型元素（如经营范围）：数据字典的元素，带勾选与上级元素
 */
public class TaskStudioTypeElementCode extends ElementHelper {

	public BaseHttpResponse<StudioTypeElementModule> getParams(String code, int page, int size) {
		setActionType(ACTION_TYPE.IFT_GET_ELEMENT_LIST);
		BaseHttpResponse<StudioTypeElementModule> resp = new BaseHttpResponse<StudioTypeElementModule>();
		Map<String, Object> objMap = new HashMap<String, Object>();
		objMap.put("root", code);
		objMap.put("page", page);
		objMap.put("size", size);
		doHttpGetRequery(resp, objMap);
		return resp;
	}

	@Override
	protected void doHandleResponse(HttpResponse response, JSONObject jsonObj, String action, String params) {
		if (response.isOk()) {
			((BaseHttpResponse<StudioTypeElementModule>) response).setList(
					JsonUtil.doArrayToEntities(jsonObj.optJSONArray("data"), StudioTypeElementModule.class));
		}
	}
}
