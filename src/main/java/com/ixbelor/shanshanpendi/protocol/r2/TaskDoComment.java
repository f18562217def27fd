/*
 * Groups evaluation calls on one task: submitting a visit evaluation, giving a score, giving ubit,
 * and reading comment and disease lists. Each public method sets type first. doGetUrl maps type to
 * an endpoint, and doHandleResponse uses it to pick which JSON shape to parse. Types 0 to 2 parse
 * nothing from the reply. Types 3 and 4 share the routing URL and differ only in their
 * interfacename parameter.
 */
package com.ixbelor.shanshanpendi.protocol.r2;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.entity.CommentModule;
import com.ixbelor.shanshanpendi.entity.DiseaseModule;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.ixbelor.framework.http.HttpResponse;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 医院评价请求
 *
 */
public class TaskDoComment extends BaseTask {
	/**
	 * 0 submit, 1 score, 2 ubit, 3 comment list, 4 disease list; the value set last decides both
	 * the URL and the parsing.
	 */
	int type = 0;
	@Override
	protected void doHandleResponse(HttpResponse response, JSONObject json, String message,
			String code) {
		if(!response.isOk()){
			return;
		}
		
		// Comment lists arrive nested as datas.content and disease lists as a top-level datalist.
		// A missing key or a bad element ends parsing, keeping the items added so far.
		if(this.type == 3){
			BaseHttpResponse<CommentModule> myresponse = (BaseHttpResponse<CommentModule>) response;
			try {
				JSONObject datas = json.getJSONObject("datas");
				JSONArray array = datas.getJSONArray("content");
				for(int i=0;i<array.length();i++){
					CommentModule model = new CommentModule();
					JSONObject object = array.getJSONObject(i);
					JsonUtil.doObjToEntity(model,object);
					myresponse.getList().add(model);
					
				}
			} catch (Exception e) {
			}	
		}else
		if(this.type == 4){
			BaseHttpResponse<DiseaseModule> myresponse = (BaseHttpResponse<DiseaseModule>) response;
			try {
				JSONArray array = json.getJSONArray("datalist");
				for(int i=0;i<array.length();i++){
					DiseaseModule model = new DiseaseModule();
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
		// Type 1 has no branch of its own and falls to the final else, which gives the score URL;
		// any other unlisted value lands there too.
		if(this.type == 0){
			return UrlManager.API_studio_doFinishedVisit;
		}else if(type == 2){
			return UrlManager.API_studio_doGiveUbit;
		}else if(type == 3){
			return UrlManager.API_HOME_BUSAPI_ROUTING;
		}else if(type == 4){
			return UrlManager.API_HOME_BUSAPI_ROUTING;
		}else{
			return UrlManager.API_studio_doGiveScore;
		}
		
	}
	/**
	 * 提交评论内容
	 * @param visitid
	 * @param evaluatescore
	 * @param evaluatecontent
	 * @param isanonymous
	 * @return
	 */
	public BaseHttpResponse doSubmit(String visitid,String evaluatescore,String evaluatecontent,String isanonymous) {
		this.type = 0;
		BaseHttpResponse response = new BaseHttpResponse();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("visitId", visitid);
		map.put("evaluatescore",evaluatescore);
		map.put("evaluatecontent",evaluatecontent);
		map.put("isanonymous",isanonymous);
		doHttpPostRequery(response, map);
		return response;
		
	}
	/**
	 * 提交积分
	 * @param recordId
	 * @param score
	 * @return
	 */
	public BaseHttpResponse doGiveScore(String recordId, String score) {
		this.type = 1;
		BaseHttpResponse response = new BaseHttpResponse();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("recordId", recordId);
		map.put("score",score);
		// Unlike the other calls in this class, the score is sent as a GET.
		doHttpGetRequery(response, map);
		return response;
	}
	/**
	 * 
	 * @param userId
	 * @param ubit
	 * @param mark
	 * @return
	 */
	public BaseHttpResponse doGiveUbit(String userId, String ubit,String mark) {
		this.type = 2;
		BaseHttpResponse response = new BaseHttpResponse();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("ubit",ubit);
		map.put("mark",mark);
		doHttpPostRequery(response, map);
		return response;
	}
	
	/**
	 * 获取评论
	 * @return
	 */
	public BaseHttpResponse getCommentList(int page,int size) {
		this.type = 3;
		BaseHttpResponse response = new BaseHttpResponse();
		HashMap<String, Object> map = new HashMap<String, Object>();
		// commenttype is fixed to "medical"; only the paging comes from the arguments.
		map.put("commenttype", "medical");
		map.put("page",page);
		map.put("size",size);
		map.put("interfacename","general.comment.list");
		doHttpPostRequery(response, map);
		return response;
	}
	/**
	 * 获取评论者的病症
	 * @param reftable
	 * @param refrecordid
	 * @return
	 */
	public BaseHttpResponse getDiseaseList(String reftable, String refrecordid) {
		// Both values pass through as strings; the reply's datalist is parsed into DiseaseModule
		// items.
		this.type = 4;
		BaseHttpResponse response = new BaseHttpResponse();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("reftable", reftable);
		map.put("refrecordid", refrecordid);
		map.put("interfacename","medical.disease.list");
		doHttpPostRequery(response, map);
		return response;
	}

}
