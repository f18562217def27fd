/*
 * Serves several studio list queries and a recipe save from one object. Each public method first
 * writes the `type` field; the overridden `doGetUrl` and `doHandleResponse` read it to pick the
 * endpoint and the parsing branch. Because of this shared field, calls on one instance must not
 * overlap. The list methods go through `BaseTask`'s `doHttpGetRequery`. `createi` instead builds a
 * map from the application's `treatmentPrograms` and sends it through private packages that
 * serialize it with Gson to the routing URL.
 */
package com.ixbelor.shanshanpendi.r4.studio.protocol;

import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseRequestPackage;
import com.ixbelor.shanshanpendi.base.BaseResponsePackage;
import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.entity.UserInfo;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.vallalix.ujk.entity.WorkOutModule;
import com.ixbelor.framework.http.HttpResponse;
import com.ixbelor.framework.http.MyHttpClient;
import com.ixbelor.framework.http.ResponsePackage;
import com.ixbelor.framework.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LikeAttentionHelper extends BaseTask {
	/**
	 * Set by each public method: 1 `getLikeList`, 2 `getAttentionList`, 3 `getQuestionnaireList`,
	 * 4 `getScearhUser`, 5 `createi`.
	 */
	private int type;

	@Override
	protected String doGetUrl() {
		// Type 2 has no branch of its own and falls through to the final URL, as does an unset
		// value of 0.
		if (type == 1) {
			return UrlManager.STUDIO_GET_VOTEUSERLISTBYSTUDIO;
		} else if (type == 3) {
			return UrlManager.STUDIO_LISTACTIVITYBYSTUDIOID;
		} else if (type == 4) {
			return UrlManager.STUDIO_SEARCHSTUDIOUSERBYSTUDIOIDTYPE;
		} else if (type == 5) {
			return UrlManager.API_HOME_BUSAPI_ROUTING;
		}

		return UrlManager.STUDIO_GET_LISTFAVSTUDIOUSERBYSTUDIOID;
	}

	/**
	 * 获取点赞列表
	 * 
	 * @param studioid
	 * @param page
	 * @param size
	 * @return
	 */
	public BaseHttpResponse getLikeList(String studioid, int page, int size) {
		this.type =1;
		BaseHttpResponse response = new BaseHttpResponse();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", studioid);
		// Page and size are sent as strings built by concatenation, so page 2 becomes "2".
		params.put("page", "" + page);
		params.put("size", "" + size);
		doHttpGetRequery(response, params);
		return response;
	}

	public BaseHttpResponse getAttentionList(String studioid, int page, int size) {
		this.type = 2;

		BaseHttpResponse response = new BaseHttpResponse();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", studioid);
		params.put("page", "" + page);
		params.put("size", "" + size);
		doHttpGetRequery(response, params);
		return response;
	}

	public BaseHttpResponse getQuestionnaireList(String studioId, int page, int size) {
		this.type = 3;

		BaseHttpResponse response = new BaseHttpResponse();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", studioId);
		params.put("page", "" + page);
		params.put("size", "" + size);
		doHttpGetRequery(response, params);
		return response;
	}

	/**
	 * Uses type 4, whose replies are parsed into `UserInfo` items just like the like and attention
	 * lists.
	 */
	public BaseHttpResponse getScearhUser(String id, String realnameOrMobile, String searchtype, int page, int size) {
		this.type = 4;
		BaseHttpResponse response = new BaseHttpResponse();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		params.put("realnameOrMobile", realnameOrMobile);
		params.put("searchtype", searchtype);
		params.put("page", "" + page);
		params.put("size", "" + size);
		doHttpGetRequery(response, params);
		return response;
	}

	/**
	 * Sets type 5 but sends through its own request package, whose URL is the routing endpoint
	 * regardless of `type`; `isEdit` chooses the "updatetemplate" or "create" interface name.
	 */
	public BaseHttpResponse createi(String studioID, String recipeName, boolean isChecked, String templateName,String mark, boolean isEdit,String recipeId) throws JSONException {
		this.type = 5;
		BaseHttpResponse response = new BaseHttpResponse();
		HashMap<String, Object> todayRecipeInfo = new HashMap<String, Object>();

		todayRecipeInfo.put("studioid", studioID);
		todayRecipeInfo.put("mark", mark);
		// The group count is read once and used both as the loop bound and as the "size" value
		// sent.
		int size = VallaLixApplication.getInstance().treatmentPrograms.getListMap().size();

		todayRecipeInfo.put("key", android.R.attr.key);
		if(isEdit){
			todayRecipeInfo.put("interfacename", "v4.1.3.di.recipe.updatetemplate");
		}else{
			todayRecipeInfo.put("interfacename", "v4.1.3.di.recipe.create");
		}
		// 设置动作
		List<List<Map<String, Integer>>> modulemaplist = new LinkedList<List<Map<String, Integer>>>();
		for (int i = 0; i < size; i++) {
			List<WorkOutModule> list = VallaLixApplication.getInstance().treatmentPrograms.getListMap().get(i);
			List<Map<String, Integer>> moduleList = new ArrayList<Map<String, Integer>>();
			for (WorkOutModule modul : list) {
				Map<String, Integer> map = new HashMap<String, Integer>();
				// Each `workoutid` string is parsed to an int; a non-numeric id throws
				// `NumberFormatException` out of `createi`.
				map.put("workoutid", Integer.parseInt(modul.getWorkoutid()));
				moduleList.add(map);
			}
			modulemaplist.add(moduleList);
		}
		todayRecipeInfo.put("programs", VallaLixApplication.getInstance().treatmentPrograms.getPrograms());
		// Groups become a list of lists of single-entry maps; for example, groups [12, 15] and [7]
		// give [[{workoutid:12},{workoutid:15}],[{workoutid:7}]].
		todayRecipeInfo.put("groups", modulemaplist);
		todayRecipeInfo.put("size", size);
		todayRecipeInfo.put("recipeid", recipeId);
		todayRecipeInfo.put("recipename", recipeName);
		// The checkbox state is sent as "Y" or "N" rather than as a boolean.
		todayRecipeInfo.put("saveastemplate", isChecked ? "Y" : "N");
		todayRecipeInfo.put("templatename", templateName);
		todayRecipeInfo.put("usein", "recipe");
		// "userid" and "producerid" both carry the same user id from `treatmentPrograms`.
		todayRecipeInfo.put("userid", VallaLixApplication.getInstance().treatmentPrograms.getmUserinfo().getUserId());
		todayRecipeInfo.put("producerid", VallaLixApplication.getInstance().treatmentPrograms.getmUserinfo().getUserId());
		HttpRequestPackage r = new HttpRequestPackage();
		ResponsePackage responsePackage = new HttpResponsePackage();
		r.setRequestList(todayRecipeInfo);

		// The response package below marks `isOk` true without reading the body, so `createi`
		// returns no parsed data.
		MyHttpClient.request(r, responsePackage);
		responsePackage.getResponseData(response);
		return response;

	}

	@Override
	protected void doHandleResponse(HttpResponse response, JSONObject reponseJSON, String code, String error) {
		BaseHttpResponse baseHttpResponse = (BaseHttpResponse) response;

		// Types 1, 2 and 4 share one reply shape: a "datas" object holding a "content" array of
		// user records.
		if (type == 1 || type == 2 || type == 4) {

			JSONArray jsonArray = reponseJSON.optJSONObject("datas").optJSONArray("content");
			List<UserInfo> items = new ArrayList<UserInfo>();
			for (int i = 0; i < jsonArray.length(); i++) {
				UserInfo item = new UserInfo();
				// Each record is parsed twice: the `UserInfo` parser runs first, then `JsonUtil`
				// runs on the same object, and the setters below overwrite selected fields last.
				item.parseJsonToEntity(jsonArray.optJSONObject(i), item);
				JsonUtil.doObjToEntity(item, jsonArray.optJSONObject(i));
				// `company` is reused to hold the upvote count as text and `provincename` to hold
				// the upvote date; {"upvotecount":3} with no date gives "3" and "".
				item.setCompany("" + jsonArray.optJSONObject(i).optInt("upvotecount", 0));
				item.setProvincename(jsonArray.optJSONObject(i).optString("upvotedate", ""));
				// The same "userid" is written to both id fields.
				item.setUserId(jsonArray.optJSONObject(i).optString("userid"));
				item.setmUserId(jsonArray.optJSONObject(i).optString("userid"));
				items.add(item);
			}
			baseHttpResponse.setList(items);
		} else if (type == 3) {

			JSONObject datas = reponseJSON.optJSONObject("data");
			JSONArray jsonArray = reponseJSON.optJSONObject("datas").optJSONArray("content");
			for (int i = 0; i < jsonArray.length(); i++) {
				// Type 3 keeps the raw `JSONObject` items and appends them to the list the
				// response already holds instead of replacing it.
				baseHttpResponse.getList().add(jsonArray.optJSONObject(i));
			}

		}
	}

	/**
	 * Marks success unconditionally; it never reads the reply.
	 */
	private class HttpResponsePackage extends BaseResponsePackage<HttpResponse> {
		@Override
		protected void handleResponse(HttpResponse respone, JSONObject reponseJSON, String code, String error) {
			respone.setIsOk(true);
		}
	}

	private class HttpRequestPackage extends BaseRequestPackage {
		@Override
		public String getUrl() {
			return UrlManager.API_HOME_BUSAPI_ROUTING;
		}

		@Override
		protected String parseJsonToStr(JSONObject json) {
			Gson gson;
			GsonBuilder gsonBuilder = new GsonBuilder();
			gson = gsonBuilder.create();
			String jsondatas = "";
			if (mRequestList != null && mRequestList.size() >= 0) {
				jsondatas = gson.toJson(mRequestList);
				LogUtil.d("request", getUrl() + " " + jsondatas);
			}
			return jsondatas;
		}
	}
}
