/*
 * Wraps the medical record, patient, hot topic and hot course calls, all posted to the routing
 * endpoint under different interfacename values. Each public method sets type to its own number
 * from 1 to 10 before posting. doHandleResponse then reads that number to choose the JSON path and
 * the entity class, and appends the parsed items to the response list. Parsing runs only when the
 * response is already marked OK. Type 7 has no branch, and type 4 reads an object but adds nothing
 * to the list.
 */
package com.ixbelor.shanshanpendi.protocol.r2;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.bbs.module.ModuleTopic;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.entity.CourseInfo;
import com.ixbelor.shanshanpendi.entity.TemplateModule;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.ixbelor.framework.http.HttpResponse;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskMedicalRecordList extends BaseTask{

	@Override
	protected String doGetUrl() {
		return UrlManager.API_HOME_BUSAPI_ROUTING;
	};
	/**
	 * Default is 1, but every request method overwrites it before sending, because the response
	 * handler's layout depends on it.
	 */
	public int type = 1;

	@Override
	protected void doHandleResponse(HttpResponse response, JSONObject root,
			String msg, String code) {
		// Failures inside each branch are swallowed, so a missing path yields an empty or partly
		// filled list rather than an error.
		if (response.isOk()) {		
			if (type == 1) {

				BaseHttpResponse datat = (BaseHttpResponse) response;
				try {
					// Type 1 reads data.template.sections, and each section becomes one
					// TemplateModule.
					JSONArray jsonArray = root.getJSONObject("data").getJSONObject("template").getJSONArray("sections");
					for (int i = 0; i < jsonArray.length(); i++) {
						TemplateModule item = new TemplateModule();
						JsonUtil.doObjToEntity(item, jsonArray.getJSONObject(i));
						datat.getList().add(item);
					}
				} catch (Exception e) {
				}
			}else if(type == 2){
				BaseHttpResponse datat = (BaseHttpResponse) response;
				
				try {
					// Types 2 and 6 read a top-level datalist array, and every element is mapped
					// to a TemplateModule.
					JSONArray jsonArray = root.getJSONArray("datalist");
					for (int i = 0; i < jsonArray.length(); i++) {
						TemplateModule item = new TemplateModule();
					
						JsonUtil.doObjToEntity(item, jsonArray.getJSONObject(i));
						datat.getList().add(item);
					}
				} catch (Exception e) {
				}
			}else if(type == 3){
				
				BaseHttpResponse datat = (BaseHttpResponse) response;
				
				try {
					// Type 3 reads a single object under data, which becomes the only entry added
					// to the list.
					JSONObject jsonArray = root.getJSONObject("data");
					
						TemplateModule item = new TemplateModule();
					
						JsonUtil.doObjToEntity(item, jsonArray);
						datat.getList().add(item);
					
				} catch (Exception e) {
				}
			
			}else if(type == 4){
				
				BaseHttpResponse datat = (BaseHttpResponse) response;
				
				try {
					// Type 4 only looks up datas and stores nothing, so the caller gets the
					// response as the base task left it.
					root.getJSONObject("datas");
				} catch (Exception e) {
				}
			
			}else if(type == 5){
				
				BaseHttpResponse datat = (BaseHttpResponse) response;
				
				try {
					// Types 5 and 8 read the content array inside datas.
					JSONArray jsonArray = root.getJSONObject("datas").getJSONArray("content");
					for (int i = 0; i < jsonArray.length(); i++) {
						TemplateModule item = new TemplateModule();
						JsonUtil.doObjToEntity(item, jsonArray.getJSONObject(i));
						datat.getList().add(item);
					}
					
				} catch (Exception e) {
				}
			
			}else if(type == 6){
				
				BaseHttpResponse datat = (BaseHttpResponse) response;
				
				try {
					JSONArray jsonArray = root.getJSONArray("datalist");
					for (int i = 0; i < jsonArray.length(); i++) {
						TemplateModule item = new TemplateModule();
						JsonUtil.doObjToEntity(item, jsonArray.getJSONObject(i));
						datat.getList().add(item);
					}
					
				} catch (Exception e) {
				}
			
			}else if(type == 8){
				
				BaseHttpResponse datat = (BaseHttpResponse) response;
				
				try {
					JSONArray jsonArray = root.getJSONObject("datas").getJSONArray("content");
					for (int i = 0; i < jsonArray.length(); i++) {
						TemplateModule item = new TemplateModule();
						JsonUtil.doObjToEntity(item, jsonArray.getJSONObject(i));
						datat.getList().add(item);
					}
					
				} catch (Exception e) {
				}
			
			}else if(type == 9){
				
				BaseHttpResponse datat = (BaseHttpResponse) response;
				
				try {
					// Type 9 reads data as an array of topics, mapped to ModuleTopic.
					JSONArray jsonArray = root.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						ModuleTopic item = new ModuleTopic();
						JsonUtil.doObjToEntity(item, jsonArray.getJSONObject(i));
						datat.getList().add(item);
					}
					
				} catch (Exception e) {
				}
			
			}else if(type == 10){
				
				BaseHttpResponse datat = (BaseHttpResponse) response;
				
				try {
					
					// optJSONObject returns null when data is absent or not an object; has() then
					// throws, the catch prints the trace, and the list stays empty.
					JSONObject jsonArrayt = root.optJSONObject("data");
								
					// Repeat courses are added before the live one. With 2 repeat entries and a
					// live object, the list holds 3 CourseInfo items and the live course sits at
					// index 2.
					if(jsonArrayt.has("repeat")){
					JSONArray	jsonArray =	jsonArrayt.optJSONArray("repeat");
						for (int i = 0; i <jsonArray.length(); i++) {
							CourseInfo item = new CourseInfo();
						
							JsonUtil.doObjToEntity(item, jsonArray.optJSONObject(i));
							datat.getList().add(item);
						}
					}
					if(jsonArrayt.has("live")){
						JSONObject jsonArray =	jsonArrayt.optJSONObject("live");
						
							CourseInfo item = new CourseInfo();
							JsonUtil.doObjToEntity(item, jsonArray);
							datat.getList().add(item);
						
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			
			}
		}
	}
	/**
	 * 请求获得模板详情
	 * @param studioId
	 */
	public BaseHttpResponse getTemplateDetail(String studioId){
		type = 1;
		BaseHttpResponse response = new BaseHttpResponse();
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("studioid", studioId);
			// The template type is fixed to pretreatment, so this call only ever asks for that
			// template.
			params.put("templatetype", "pretreatment");
			params.put("interfacename", "medical.template.detail");
			doHttpPostRequery(response, params);
			return response;
	}
	/**
	 * 请求获得患者列表
	 * @param userId
	 */
	public BaseHttpResponse getPatientList(String userId){
		type = 2;
		BaseHttpResponse response = new BaseHttpResponse();
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("userid", userId);
			params.put("interfacename", "medical.patient.list");
			doHttpPostRequery(response, params);
			return response;
	}
	/**
	 * 请求保存患者
	 * @param userPatient
	 */
	public BaseHttpResponse medicalSave(Object userPatient){
		type = 3;
		BaseHttpResponse response = new BaseHttpResponse();
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("userpatient", userPatient);
			params.put("interfacename", "medical.patient.save");
			doHttpPostRequery(response, params);
			return response;
	}
	
	/**
	 * 根据studioid和key获得病例
	 * @param studioId
	 * @param PatientKek
	 */
	public BaseHttpResponse getRecordDetail(String studioId,String PatientKek){
		type = 4;
		BaseHttpResponse response = new BaseHttpResponse();
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("studioid", studioId);
			params.put("key", PatientKek);
			// medicalrecordid is sent empty, so only studioid and key carry values in this
			// request.
			params.put("medicalrecordid","");
			params.put("interfacename", "medical.record.detail");
			doHttpPostRequery(response, params);
			return response;
	}
	/**
	 * 所有的患者病例列表
	 * @param studioId
	 * @param userId
	 */
	public BaseHttpResponse getRecordList(String studioId,String userId){
		type = 5;
		BaseHttpResponse response = new BaseHttpResponse();
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("studioid", studioId);
			// The key parameter carries the userId argument.
			params.put("key", userId);
			params.put("interfacename", "medical.record.list");
			doHttpPostRequery(response, params);
			return response;
	}
	
	/**
	 * 获得病例段落
	 * @param recordId
	 */
	public BaseHttpResponse getRecordSection(String recordId){
		type = 6;
		BaseHttpResponse response = new BaseHttpResponse();
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("medicalrecordid", recordId);
			params.put("interfacename", "medical.record.section");
			doHttpPostRequery(response, params);
			return response;
	}
	/***
	 * 病例保存请求
	 * @param studioId
	 * @param userPatientId
	 * @param medicalrecord
	 * @return
	 */
	public BaseHttpResponse getRecordSave(String studioId,String userPatientId,Object medicalrecord){
		// Type 7 has no parsing branch, so this response carries only what the base task sets.
		type = 7;
		BaseHttpResponse response = new BaseHttpResponse();
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("studioid", studioId);
			params.put("userpatientid", userPatientId);
			params.put("medicalrecord",medicalrecord);
			params.put("interfacename", "medical.record.save");
			doHttpPostRequery(response, params);
			return response;
	}
	/***
	 * 根据患者得到病例列表
	 * @param userId
	 * @param utientId
	 * @param page
	 * @param size
	 * @return
	 */
	public BaseHttpResponse getRecordbyuser(String userId,String utientId,int page,int size){
		type = 8;
		BaseHttpResponse response = new BaseHttpResponse();
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("userid", userId);
			params.put("userpatientid", utientId);
			// Page and size go in as ints, not strings.
			params.put("page", page);
			params.put("size", size);
			params.put("interfacename", "medical.record.listbyuser");
			doHttpPostRequery(response, params);
			return response;
	}
	
	/**
	 * 社区
	 */
	public BaseHttpResponse getTobicHotlist(){
		type = 9;
		BaseHttpResponse response = new BaseHttpResponse();
			HashMap<String, Object> params = new HashMap<String, Object>();
			
			params.put("interfacename", "general.bbs.topic.hotlist");
			doHttpPostRequery(response, params);
			return response;
	}
	
	/**
	 * 课程接口
	 */
	public BaseHttpResponse getCourseHotlist(){
		type = 10;
		BaseHttpResponse response = new BaseHttpResponse();
			HashMap<String, Object> params = new HashMap<String, Object>();
			
			params.put("interfacename", "general.lecture.hotlist");
			doHttpPostRequery(response, params);
			return response;
	}
}
