package com.ixbelor.shanshanpendi.protocol;

import com.ixbelor.shanshanpendi.base.BaseRequestPackage;
import com.ixbelor.shanshanpendi.base.BaseResponsePackage;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.entity.Area;
import com.ixbelor.framework.http.HttpResponse;
import com.ixbelor.framework.http.MyHttpClient;
import com.ixbelor.framework.http.ResponsePackage;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 地区列表：type 为 country / province / city，上级编码为空时不限
 */
public class AreaTask {

	public AreaTaskRespone getAreaList(String type, String countryid, String provinceid, String keyword) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("type", type);
		params.put("countryid", countryid);
		params.put("provinceid", provinceid);
		params.put("keyword", keyword);

		HttpRequestPackage httpRequest = new HttpRequestPackage();
		ResponsePackage httpResponse = new HttpResponsePackage();
		AreaTaskRespone respone = new AreaTaskRespone();

		httpRequest.setRequestList(params);
		MyHttpClient.request(httpRequest, httpResponse);
		httpResponse.getResponseData(respone);

		return respone;
	}

	private class HttpRequestPackage extends BaseRequestPackage {

		@Override
		public String getUrl() {
			return UrlManager.API_base_areaCodeList;
		}
	}

	private class HttpResponsePackage extends BaseResponsePackage<AreaTaskRespone> {

		@Override
		protected void handleResponse(AreaTaskRespone response, JSONObject root, String data, String info) {
			if (root != null) {
				JSONArray array = root.optJSONArray("data");
				if (array != null) {
					for (int i = 0, len = array.length(); i < len; i++) {
						JSONObject item = array.optJSONObject(i);
						Area area = new Area();
						area.setId(item.optString("id"));
						area.setName(item.optString("name"));
						response.getResult().add(area);
					}
					response.setIsOk(true);
				}
			}
		}
	}

	public static class AreaTaskRespone extends HttpResponse {
		private ArrayList<Area> result = new ArrayList<Area>();

		public ArrayList<Area> getResult() {
			return result;
		}
	}
}
