/*
 * Handles consultation calls: two paged list queries and one submission. Each public method first
 * sets type, which both doGetUrl and doHandleResponse read. Type 1 sends a GET to the patient
 * visit list URL and parses "data" into VisitModule items. Type 0 posts to the shared routing URL
 * with the service named in interfacename, and parses nothing. Because the field is shared, one
 * instance should run one call at a time.
 */
package com.ixbelor.shanshanpendi.protocol.r2;

import android.os.Bundle;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.entity.VisitModule;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.ixbelor.framework.http.HttpResponse;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 问诊请求
 *
 */
public class TaskConsultation extends BaseTask {
	/**
	 * 1 for the list queries and 0 for submission; it is set before each request because both the
	 * URL and the parsing depend on it.
	 */
	int type = 0;
	@Override
	protected void doHandleResponse(HttpResponse response, JSONObject json, String message,
			String code) {
		if(!response.isOk()){
			return;
		}
		
		// Only list replies are parsed; a parse error stops the loop and keeps the items added so
		// far.
		if(type == 1){
			BaseHttpResponse<VisitModule> myresponse = (BaseHttpResponse<VisitModule>) response;
			try {
				JSONArray array = json.getJSONArray("data");
				for(int i=0;i<array.length();i++){
					VisitModule model = new VisitModule();
					JSONObject object = array.getJSONObject(i);
					JsonUtil.doObjToEntity(model,object);
					myresponse.getList().add(model);
					
				}
			} catch (Exception e) {
			}	
		}
	}

	@Override
	protected String doGetUrl() {
		if(type == 1){
			return UrlManager.API_studio_getVisitListByPatient;
		}
		return UrlManager.API_HOME_BUSAPI_ROUTING;
	}
	/**
	 * 获取我的问诊的列表
	 * @param page
	 * @param size
	 * @return
	 */
	public BaseHttpResponse<VisitModule> getMyConsultation(int page,int size){
		type = 1;
		BaseHttpResponse<VisitModule> response = new BaseHttpResponse<VisitModule>();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("page", page);
		map.put("size", size);
		doHttpGetRequery(response, map);
		return response;
	}
	
	/**
	 * 获取当前问诊列表
	 * @param page
	 * @param size
	 * @return
	 */
	public BaseHttpResponse<VisitModule> getVisiting(int page,int size){
		// Same endpoint and parsing as getMyConsultation, with selectType set to "talking" added
		// to the query.
		type = 1;
		BaseHttpResponse<VisitModule> response = new BaseHttpResponse<VisitModule>();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("page", page);
		map.put("size", size);
		map.put("selectType","talking");
		doHttpGetRequery(response, map);
		return response;
	}
	/**
	 * 提交问诊
	 * @param bundle 参数类
	 * @return
	 */
	public BaseHttpResponse doSubmitVisit(Bundle bundle){
		// Every value is read from the bundle by name; a key missing from the bundle puts null
		// into the map.
		type = 0;
		BaseHttpResponse response = new BaseHttpResponse();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("reftable", bundle.getString("reftable"));
		map.put("refrecordid",bundle.getString("refrecordid"));
		map.put("age",bundle.getString("age"));
		map.put("gender",bundle.getString("gender"));
		map.put("isguest", bundle.getString("isguest"));
		map.put("medicalcardno",bundle.getString("medicalcardno"));
		map.put("visitcontent",bundle.getString("visitcontent"));
		map.put("imgUrlStr", bundle.getString("imgUrlStr"));
		// visitid is sent only when present, as an Integer when it parses: "42" becomes 42, while
		// "A7" is sent unchanged.
		if(bundle.getString("visitid") != null){
			try {
				map.put("visitid", Integer.parseInt(bundle.getString("visitid")));
			} catch (Exception e) {
				// 非数字时按原字符串提交
				map.put("visitid", bundle.getString("visitid"));
			}
		}
		map.put("orderid",bundle.getString("orderid"));
		map.put("orderdetailid",bundle.getString("orderdetailid"));
		// For type 0 the URL is the shared routing URL, and interfacename is the only parameter
		// that names the service.
		map.put("interfacename","v4.0.visitService.doSubmitVisit");
		doHttpPostRequery(response, map);
		return response;
	}
}
