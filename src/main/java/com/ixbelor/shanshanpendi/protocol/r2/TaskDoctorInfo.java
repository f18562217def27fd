/*
 * Loads one doctor's profile with comments, further pages of comments, or a scoring list, all
 * through a single task. Its type field picks both the endpoint in doGetUrl and the parsing branch
 * in doHandleResponse. Profile and comment calls return a MyData holding a UserModule and a
 * comment list; the scoring call returns a BaseHttpResponse list of ScoringModule. Every public
 * method sets type before sending, so one instance should run one call at a time.
 */
package com.ixbelor.shanshanpendi.protocol.r2;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.entity.DoctorCommentModule;
import com.ixbelor.shanshanpendi.entity.MedicalservicesInfo;
import com.ixbelor.shanshanpendi.entity.ScoringModule;
import com.ixbelor.shanshanpendi.entity.UserModule;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.ixbelor.framework.http.HttpResponse;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskDoctorInfo extends BaseTask {
	
	/**
	 * 0 profile, 1 comment page, 2 scoring list; set by the public method before each request.
	 */
	private int type = 0;

	@Override
	protected void doHandleResponse(HttpResponse response, JSONObject json, String message,
			String code) {
		if (response.isOk()) {
			try {
				switch (type) {
				case 0:
					// The whole reply object is mapped into the doctor model, and its data array
					// holds the comments. If data is missing, the user model is already set when
					// getJSONArray throws, so the caller gets the profile with an empty comment
					// list.
					MyData mResponse = (MyData) response;
					UserModule model = new UserModule();
					ArrayList<MedicalservicesInfo> medicalservices = null;
					try {
						medicalservices = new ArrayList<MedicalservicesInfo>();
						JSONArray arrayService = json.getJSONArray("medicalservices");
						for (int j = 0; j < arrayService.length(); j++) {
							MedicalservicesInfo service = new MedicalservicesInfo();
							JsonUtil.doObjToEntity(service, arrayService.optJSONObject(j));
							medicalservices.add(service);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					JsonUtil.doObjToEntity(model, json);
					model.setMedicalservices(medicalservices);
					mResponse.setUserModule(model);
					JSONArray array = json.getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						// Each comment has its own try, so a bad element is skipped and the rest
						// are still added.
						try {
							DoctorCommentModule comment = new DoctorCommentModule();
							JSONObject object = array.getJSONObject(i);
							JsonUtil.doObjToEntity(comment, object);
							mResponse.getCommentList().add(comment);
						} catch (Exception e) {
						}

					}
					break;
				case 1:
					MyData data = (MyData) response;
					JSONArray array1 = json.getJSONArray("data");
					for (int i = 0; i < array1.length(); i++) {
						try {
							DoctorCommentModule comment = new DoctorCommentModule();
							JSONObject object = array1.getJSONObject(i);
							JsonUtil.doObjToEntity(comment, object);
							data.getCommentList().add(comment);
						} catch (Exception e) {
						}

					}
					break;
				case 2:
					BaseHttpResponse scoreResponse = (BaseHttpResponse) response;
					// optJSONObject gives null when datas is absent, and the next call then fails
					// into the outer catch, leaving the score list empty.
					JSONObject object = json.optJSONObject("datas");
					JSONArray array2 = object.getJSONArray("content");
					for (int i = 0; i < array2.length(); i++) {
						try {
							ScoringModule model1 = new ScoringModule();
							JSONObject object1 = array2.getJSONObject(i);
							JsonUtil.doObjToEntity(model1, object1);
							scoreResponse.getList().add(model1);
						} catch (Exception e) {
						}

					}
					break;
				default:
					break;
				}

			} catch (Exception e) {
			}

		}
	}

	@Override
	protected String doGetUrl() {
		String url = "";
		switch (type) {
		case 0:
			url = UrlManager.API_studio_getDoctorInfo;// 获取医生信息
			break;
		case 1:
			url = UrlManager.API_studio_getReplyList;// 获取更多评论
			break;
		case 2:
			url = UrlManager.API_HOME_BUSAPI_ROUTING;
			break;

		default:
			// Only reached for a type that no public method sets.
			url = "";
			break;
		}
		return url;
	}

	/**
	 * Sends doctorId and refrecordid by GET; the reply is parsed into the returned MyData.
	 */
	public MyData getDoctorInfo(String doctorId, String refrecordid) {
		type = 0;
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("doctorId", doctorId);
		map.put("refrecordid", refrecordid);
		MyData response = new MyData();
		doHttpGetRequery(response, map);
		return response;
	}

	/**
	 * Page and size are passed as strings here, while the other task classes page with ints.
	 */
	public MyData getReplayList(String doctorId, String refrecordid, String page,
			String size) {
		type = 1;
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("doctorId", doctorId);
		map.put("refrecordid", refrecordid);
		map.put("page", page);
		map.put("size", size);
		MyData response = new MyData();
		doHttpGetRequery(response, map);
		return response;
	}

	/**
	 * Posted to the routing URL, with interfacename naming the scoring service.
	 */
	public BaseHttpResponse getScroingList(String studioid, String entityid, String page,
			String size) {
		type = 2;
		BaseHttpResponse response = new BaseHttpResponse();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("studioid", studioid);
		map.put("entityid", entityid);
		map.put("page", page);
		map.put("size", size);
		map.put("interfacename", "scoring.base.list");
		doHttpPostRequery(response, map);
		return response;
	}

	/**
	 * Inner, non-static class, so each instance is tied to a TaskDoctorInfo. Both fields start
	 * non-null, so a failed or unparsed reply still yields an empty UserModule and an empty
	 * comment list.
	 */
	public class MyData extends HttpResponse {
		private UserModule userModule = new UserModule();
		private ArrayList<DoctorCommentModule> commentList = new ArrayList<DoctorCommentModule>();

		public UserModule getUserModule() {
			return userModule;
		}

		public void setUserModule(UserModule userModule) {
			this.userModule = userModule;
		}

		public ArrayList<DoctorCommentModule> getCommentList() {
			return commentList;
		}

		public void setCommentList(ArrayList<DoctorCommentModule> commentList) {
			this.commentList = commentList;
		}

	}
}
