/*
 * Fetches one page of a course's applicants or members as UserInfo objects. request puts flag,
 * course id, page and size into a map and passes it with a request package, which supplies the
 * URL, and a response package to MyHttpClient.request. It then has the response package fill a new
 * GetCourseMembersTaskRespone. handleResponse turns the "data" array into the user list and sets
 * the ok flag.
 */
package com.ixbelor.shanshanpendi.protocol;

import com.ixbelor.shanshanpendi.base.BaseRequestPackage;
import com.ixbelor.shanshanpendi.base.BaseResponsePackage;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.entity.UserInfo;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.ixbelor.framework.http.HttpResponse;
import com.ixbelor.framework.http.MyHttpClient;
import com.ixbelor.framework.http.ResponsePackage;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获得课程的申请人或者成员
 * 
 * 
 */
public class GetCourseMembersTask {

	/**
	 * 申请人
	 */
	public static final int FLAG_APPLY_MEMBERS = 0;

	/**
	 * 课程成员
	 */
	public static final int FLAG_CLASS_MEMBERS = 1;

	/**
	 * flag should be FLAG_APPLY_MEMBERS or FLAG_CLASS_MEMBERS, but it is sent as given with no
	 * check.
	 */
	public GetCourseMembersTaskRespone request(int flag, String cid, int page,
			int size) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("flag", flag);
		params.put("id", cid);
		params.put("page", page);
		params.put("size", size);

		HttpRequestPackage httpRequest = new HttpRequestPackage();
		ResponsePackage httpResponse = new HttpResponsePackage();
		GetCourseMembersTaskRespone respone = new GetCourseMembersTaskRespone();

		httpRequest.setRequestList(params);
		MyHttpClient.request(httpRequest, httpResponse);
		// The response object is returned even if nothing was parsed, so callers should check isOk
		// before reading getUserInfos.
		httpResponse.getResponseData(respone);
		return respone;
	}

	private class HttpRequestPackage extends BaseRequestPackage {

		@Override
		public String getUrl() {
			return UrlManager.GET_COURSE_MEMBERS;
		}
	}

	private class HttpResponsePackage extends
			BaseResponsePackage<GetCourseMembersTaskRespone> {

		@Override
		protected void handleResponse(GetCourseMembersTaskRespone response,
				JSONObject root, String dataKey, String noticeKey) {
			if (root != null) {
				JSONArray userArray = root.optJSONArray("data");
				if (userArray != null) {
					ArrayList<UserInfo> userInfos = new ArrayList<UserInfo>();
					// Each entry is mapped twice onto the same UserInfo, first by
					// parseJsonToEntity and then by the generic JsonUtil.doObjToEntity.
					for (int i = 0, len = userArray.length(); i < len; i++) {
						JSONObject infoJSon = userArray.optJSONObject(i);
						UserInfo userInfo = new UserInfo();
						UserInfo.parseJsonToEntity(infoJSon, userInfo);
						JsonUtil.doObjToEntity(userInfo, infoJSon);
						userInfos.add(userInfo);
					}
					// An empty "data" array still counts as success and gives an empty list. Only
					// a missing or non-array "data" leaves isOk unset and userInfos null.
					response.setUserInfos(userInfos);
					response.setIsOk(true);
				}
			}

		}
	}

	public static class GetCourseMembersTaskRespone extends HttpResponse {
		ArrayList<UserInfo> userInfos;

		public ArrayList<UserInfo> getUserInfos() {
			return userInfos;
		}

		public void setUserInfos(ArrayList<UserInfo> userInfos) {
			this.userInfos = userInfos;
		}
	}
}
