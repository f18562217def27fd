/*
 * Sends two GET requests for a visit record: one changes its talking state for a receiver, the
 * other fetches its details. The type field is the only shared state. Each public method sets type
 * before calling doHttpGetRequery. doGetUrl and doHandleResponse then read it to pick the endpoint
 * and decide whether to parse a body.
 */
package com.ixbelor.shanshanpendi.r4.studio.protocol;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.r4.studio.entity.VisitInfo;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.ixbelor.framework.http.HttpResponse;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 店铺管理

 */

public class TaskVisitInfo extends BaseTask {
	

	/**
	 * Selects the endpoint and the parsing. It is one instance field, so each call overwrites the
	 * value left by the previous call.
	 */
	int type=0;
	
	/**
	 * 谈单（取消谈单）
	 */
	public BaseHttpResponse doTalkingVisit(String visitid,String receiverid){
		type=0;
		BaseHttpResponse response=new BaseHttpResponse();
		
		HashMap<String, Object> param=new HashMap<String, Object>();
		param.put("visitId", visitid);
		param.put("receiverid", receiverid);
		doHttpGetRequery(response, param);
		return response;
		
	}
	
	/**
	 * 跟进详情（谈单列表）
	 */
	public BaseHttpResponse<VisitInfo> getVisitInfo(String visitid){
		type=1;
		BaseHttpResponse<VisitInfo> response=new BaseHttpResponse<VisitInfo>();
		
		HashMap<String, Object> param=new HashMap<String, Object>();
		param.put("visitId", visitid);
		doHttpGetRequery(response, param);
		return response;
	}
	

	@Override
	protected String doGetUrl() {
		// Any value other than 1, including the default 0, selects the talking-visit URL.
		return type==1?UrlManager.API_STUDIO_getVisit: UrlManager.STUDIO_doTalkingVisit;
	}

	@Override
	protected void doHandleResponse(HttpResponse rsp, JSONObject obj, String command,
			String route) {
		if (rsp.isOk()) {
			// Only a details reply is parsed; a talking-visit response carries just its status.
			if (type==1) {
				try {
					BaseHttpResponse<VisitInfo> response=(BaseHttpResponse<VisitInfo>)rsp;
					
					VisitInfo visitInfo=new VisitInfo();
					JSONObject jsonObject=obj.getJSONObject("data");
					JsonUtil.doObjToEntity(visitInfo, jsonObject);
					
					response.setObject(visitInfo);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}
	}

}
