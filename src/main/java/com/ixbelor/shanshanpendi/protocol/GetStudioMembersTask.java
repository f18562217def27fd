/*
 * Fetches one page of a studio's members as a list of UserInfo. request sends sid, page and size,
 * and MyHttpClient performs the call. The response package turns each element of the "data" array
 * into a UserInfo before marking the response ok.
 */
package com.ixbelor.shanshanpendi.protocol;

import com.ixbelor.shanshanpendi.base.BaseRequestPackage;
import com.ixbelor.shanshanpendi.base.BaseResponsePackage;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.entity.UserInfo;
import com.ixbelor.framework.http.HttpResponse;
import com.ixbelor.framework.http.MyHttpClient;
import com.ixbelor.framework.http.ResponsePackage;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获得调课室成员
 * 
 * 
 */
public class GetStudioMembersTask {

	public GetStudioMembersTaskRespone request(String sid, int page, int size) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("sid", sid);
		// page and size are passed through unchanged, with no range check here.
		params.put("page", page);
		params.put("size", size);

		HttpRequestPackage httpRequest = new HttpRequestPackage();
		ResponsePackage httpResponse = new HttpResponsePackage();
		GetStudioMembersTaskRespone respone = new GetStudioMembersTaskRespone();

		httpRequest.setRequestList(params);
		MyHttpClient.request(httpRequest, httpResponse);
		httpResponse.getResponseData(respone);

		return respone;
	}

	private class HttpRequestPackage extends BaseRequestPackage {

		@Override
		public String getUrl() {
			return UrlManager.GET_STUDIO_MEMBERS;
		}

	}

	private class HttpResponsePackage extends
			BaseResponsePackage<GetStudioMembersTaskRespone> {

		@Override
		protected void handleResponse(GetStudioMembersTaskRespone response,
				JSONObject root, String data, String info) {
			if (root != null) {
				JSONArray userArray = root.optJSONArray("data");
				if (userArray != null) {
					ArrayList<UserInfo> userInfos = new ArrayList<UserInfo>();
					for (int i = 0, len = userArray.length(); i < len; i++) {
						JSONObject infoJSon = userArray.optJSONObject(i);
						UserInfo userInfo = new UserInfo();
						// Unlike the course member list, each entry is mapped only by
						// parseJsonToEntity, with no JsonUtil pass after it.
						UserInfo.parseJsonToEntity(infoJSon, userInfo);
						userInfos.add(userInfo);
					}
					// An empty array gives an empty list with isOk true. A missing "data" array
					// leaves userInfos null and isOk unset.
					response.setUserInfos(userInfos);
					response.setIsOk(true);
				}
			}

		}
	}

	public static class GetStudioMembersTaskRespone extends HttpResponse {
		/**
		 * Stays null until a reply containing a "data" array has been handled.
		 */
		ArrayList<UserInfo> userInfos;

		public ArrayList<UserInfo> getUserInfos() {
			return userInfos;
		}

		public void setUserInfos(ArrayList<UserInfo> userInfos) {
			this.userInfos = userInfos;
		}
	}

}
