/*
 * Fetches studio lists through three request packages that differ in URL and in the list kind they
 * record, and parses the reply into StudioInfo rows. The instance field type links the two sides:
 * each request package's getUrl writes it, and HttpResponsePackage reads it to decide header and
 * footer rows and each row's status. The parse therefore follows whichever getUrl last ran on that
 * instance.
 */
package com.ixbelor.shanshanpendi.r4.studio.protocol;

import com.ixbelor.shanshanpendi.base.BaseRequestPackage;
import com.ixbelor.shanshanpendi.base.BaseResponsePackage;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.r4.studio.entity.StudioInfo;
import com.ixbelor.framework.http.HttpResponse;
import com.ixbelor.framework.http.MyHttpClient;
import com.ixbelor.framework.http.ResponsePackage;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudioListTask {

	public final static int TYPE_ALL_LIST = 0;
	public final static int TYPE_SEARCH = 1;
	public final static int TYPE_MY_LIST = 2;

	public int type = TYPE_ALL_LIST;

	/**
	 * Uses STUDIO_LIST_URL with TYPE_ALL_LIST, so the parsed list has no header or footer rows.
	 */
	public StudioListTaskRespone request(int flag, String keyword, int page, int size) {

		HashMap<String, Object> requestList = new HashMap<String, Object>();
		requestList.put("flag", flag);
		requestList.put("keyword", keyword);
		requestList.put("page", page);
		requestList.put("size", size);

		HttpRequestPackage req = new HttpRequestPackage();
		ResponsePackage rsp = new HttpResponsePackage();
		StudioListTaskRespone response = new StudioListTaskRespone();
		req.setRequestList(requestList);
		MyHttpClient.request(req, rsp);
		rsp.getResponseData(response);

		return response;
	}

	/**
	 * TYPE_SEARCH wraps the results in an unnamed header (id -1) and an unnamed footer (id 1).
	 */
	public StudioListTaskRespone requestRecommed(int flag, String keyword, int page, int size) {

		HashMap<String, Object> requestList = new HashMap<String, Object>();
		requestList.put("flag", flag);
		requestList.put("keyword", keyword);
		requestList.put("page", page);
		requestList.put("size", size);

		HttpRequestRecommedPackage req = new HttpRequestRecommedPackage();
		ResponsePackage rsp = new HttpResponsePackage();
		StudioListTaskRespone response = new StudioListTaskRespone();
		req.setRequestList(requestList);
		MyHttpClient.request(req, rsp);
		rsp.getResponseData(response);

		return response;
	}

	/**
	 * Uses the same URL as requestRecommed. Only the recorded TYPE_MY_LIST differs, and it adds a
	 * named header and footer.
	 */
	public StudioListTaskRespone requestRecommedForSearch(int flag, String keyword, int page, int size) {

		HashMap<String, Object> requestList = new HashMap<String, Object>();
		requestList.put("flag", flag);
		requestList.put("keyword", keyword);
		requestList.put("page", page);
		requestList.put("size", size);

		HttpRequestRecommedForSearchPackage req = new HttpRequestRecommedForSearchPackage();
		ResponsePackage rsp = new HttpResponsePackage();
		StudioListTaskRespone response = new StudioListTaskRespone();
		req.setRequestList(requestList);
		MyHttpClient.request(req, rsp);
		rsp.getResponseData(response);

		return response;
	}

	private class HttpRequestPackage extends BaseRequestPackage {

		@Override
		public String getUrl() {
			// handleResponse reads this value, so it must be written before the reply is parsed.
			type = TYPE_ALL_LIST;
			return UrlManager.STUDIO_LIST_URL;
		}
	}

	private class HttpRequestRecommedPackage extends BaseRequestPackage {

		@Override
		public String getUrl() {
			type = TYPE_SEARCH;
			return UrlManager.STUDIO_RECOMMED_LIST_URL;
		}
	}

	private class HttpRequestRecommedForSearchPackage extends BaseRequestPackage {

		@Override
		public String getUrl() {
			type = TYPE_MY_LIST;
			return UrlManager.STUDIO_RECOMMED_LIST_URL;
		}
	}

	private class HttpResponsePackage extends BaseResponsePackage<StudioListTaskRespone> {

		@Override
		protected void handleResponse(StudioListTaskRespone response, JSONObject jsonObject, String url, String contentTagString) {
			if (null == jsonObject)
				return;

			JSONArray datas = jsonObject.optJSONArray("data");
			if (null != datas) {
				ArrayList<StudioInfo> infos = new ArrayList<StudioInfo>();
				// With TYPE_MY_LIST and three data items, the list is header, three studios,
				// footer: five rows. With TYPE_ALL_LIST it is just the three studios.
				StudioInfo header = new StudioInfo();
				header.setStudioId("-1");
				header.setStatus(type);
				switch (type) {
				case TYPE_SEARCH:
					infos.add(header);
					break;
				case TYPE_MY_LIST:
					header.setStudioName("推荐工作室");
					infos.add(header);
					break;
				default:
					break;
				}

				int length = datas.length();
				for (int index = 0; index < length; index++) {
					JSONObject item = datas.optJSONObject(index);
					StudioInfo info = new StudioInfo();
					info.parseJsonToEntity(item, info);
						infos.add(info);
					// Setting status after add still takes effect, because the list holds the same
					// object.
					info.setStatus(type);
				}

				StudioInfo footer = new StudioInfo();
				footer.setStudioId("1");
				footer.setStatus(type);
				switch (type) {
				case TYPE_SEARCH:
					infos.add(footer);
					break;
				case TYPE_MY_LIST:
					footer.setStudioName("更多工作室请输入关键字搜索");
					infos.add(footer);
					break;
				default:
					break;
				}

				response.setStudioList(infos);
				response.setIsOk(true);
			}
		}
	}

	/**
	 * studioList stays null unless the reply carried a "data" array.
	 */
	public static class StudioListTaskRespone extends HttpResponse {
		ArrayList<StudioInfo> studioList;

		public ArrayList<StudioInfo> getStudioList() {
			return studioList;
		}

		public void setStudioList(ArrayList<StudioInfo> studioList) {
			this.studioList = studioList;
		}
	}

}
