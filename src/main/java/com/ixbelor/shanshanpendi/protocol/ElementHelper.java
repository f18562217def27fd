/*
 * Supplies lists of TypeElement code/name pairs for drop-downs. getElementList looks a type code
 * up in the local database first, and only when nothing is stored does it fetch over HTTP through
 * BaseTask, where doGetUrl picks the address from actionType and doHandleResponse turns the JSON
 * "data" array into the response list; fetched rows are then inserted locally. Every getter
 * overwrites and returns the shared resultList field.
 */
package com.ixbelor.shanshanpendi.protocol;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.db.base.DatabaseHelper;
import com.ixbelor.shanshanpendi.db.table.TypeElement;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.ixbelor.framework.http.HttpResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ElementHelper extends BaseTask{

	public static enum ACTION_TYPE {
		IFT_GET_ELEMENT_LIST
	}
	
	/**
	 * Selects the URL in doGetUrl; switching on a null enum throws NullPointerException, so set it
	 * before a network fetch.
	 */
	private ACTION_TYPE actionType;
	
	private List<TypeElement> resultList;
	
	public ACTION_TYPE getActionType() {
		return actionType;
	}

	public void setActionType(ACTION_TYPE actionType) {
		this.actionType = actionType;
	}

	/**
	 * 取得数据字典元素，先从DB中取，如果没找到就到线上取
	 * @param typeCode
	 * @return
	 */
	public List<TypeElement> getElementList(String typeCode){
		Map<String, String> params = new HashMap<String, String>();
		params.put("typeCode", typeCode);
		List<?> dbResultList = DatabaseHelper.getInstand().getObjectList(TypeElement.class, params);
		if(dbResultList != null && dbResultList.size() > 0){
			//本地查到的，直接返回
			this.resultList = new ArrayList<TypeElement>();
			for (int i=0;i<dbResultList.size();i++) {
				resultList.add((TypeElement) dbResultList.get(i));
			}
		}else{
			// Cleared first so that a failed fetch returns null rather than the list left by an
			// earlier call.
			this.resultList = null;
			BaseHttpResponse response = new BaseHttpResponse<TypeElement>();
			Map<String, Object> requestParams = new HashMap<String, Object>();
			// The server takes the type code under the name "root", while the database lookup
			// above uses "typeCode".
			requestParams.put("root", typeCode);
			doHttpGetRequery(response, requestParams);
			if (response.isOk()) {
				this.resultList = response.getList();
				//本地存一份
				DatabaseHelper.getInstand().inertEntity(resultList);
			}
		}
		return this.resultList;
	}
	
	/**
	 * 取得下拉列性别元素
	 * @return
	 */
	public List<TypeElement> getGenderElement(){
		resultList = new ArrayList<TypeElement>();
		TypeElement maleElement = new TypeElement();
		maleElement.setElementcode("M");
		maleElement.setElementname("男");
		resultList.add(maleElement);
		TypeElement femaleElement = new TypeElement();
		femaleElement.setElementcode("F");
		femaleElement.setElementname("女");
		resultList.add(femaleElement);
		return this.resultList;
	}
	
	/**
	 * 取得下拉列年份元素,从当前年份到1988.参数无用
	 * @param maxAge
	 * @param minAge
	 * @return
	 */
	public List<TypeElement> getYearList(String maxAge, String minAge){
		int maxYear = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date()));
		int minYear = 1987;
		resultList = new ArrayList<TypeElement>();
		// Counts down from the current year while it is above 1987, so the newest year comes first
		// and 1988 is the last entry; the two arguments are not read.
		for (int i=maxYear;i>minYear;i--) {
			TypeElement tempElement = new TypeElement();
			tempElement.setElementcode(String.valueOf(i));
			tempElement.setElementname(String.valueOf(i)+"年");
			resultList.add(tempElement);
		}
		return this.resultList;
		
	}
	
	@Override
	protected String doGetUrl() {
		String url = "";
		switch (actionType) {
		case IFT_GET_ELEMENT_LIST:
			return UrlManager.STUDIO_GET_TYPE_ELEMENT;
		default:
			break;
		}
		return url;
	}
	
	@Override
	protected void doHandleResponse(HttpResponse response, JSONObject jsonObj, String statusCode, String statusMsg) {
		if (response.isOk()) {
			JSONArray jsonArray = jsonObj.optJSONArray("data");
			if(jsonArray != null){
				// This local list shadows the resultList field; it reaches callers only through
				// setList on the response.
				List<TypeElement> resultList = new ArrayList<TypeElement>();
				@SuppressWarnings("unchecked")
				BaseHttpResponse<TypeElement> myHttpResponse = (BaseHttpResponse<TypeElement>) response;
				int size = jsonArray.length();
				for (int i=0;i<size;i++) {
					JSONObject tempJSON = jsonArray.optJSONObject(i);
					TypeElement tempElement = new TypeElement();
					JsonUtil.doObjToEntity(tempElement, tempJSON);
					resultList.add(tempElement);
				}
				myHttpResponse.setList(resultList);
	    	}
		}
	}

}
