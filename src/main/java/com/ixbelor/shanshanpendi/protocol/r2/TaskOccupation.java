package com.ixbelor.shanshanpendi.protocol.r2;

import com.ixbelor.shanshanpendi.db.table.TypeElement;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.ElementHelper;

import java.util.HashMap;

/**
 * 职业等数据字典列表（按类型编码取元素），直接向线上取
 */
public class TaskOccupation extends ElementHelper {

	public BaseHttpResponse<TypeElement> getOccupation(String typeCode) {
		setActionType(ACTION_TYPE.IFT_GET_ELEMENT_LIST);
		BaseHttpResponse<TypeElement> response = new BaseHttpResponse<TypeElement>();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("root", typeCode);
		doHttpGetRequery(response, params);
		return response;
	}
}
