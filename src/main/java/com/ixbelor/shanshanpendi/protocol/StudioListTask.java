/*
 * Fetches studio lists from the server and turns the JSON "data" array into StudioInfo rows,
 * optionally wrapped between a header row and a footer row. Each public request method builds its
 * own request package. That package's getUrl picks the endpoint and also writes the shared type
 * field. The single response package then reads type to decide which header and footer to add, and
 * stamps it on every row. Because that field is shared, the handler always uses whatever type the
 * most recent getUrl stored, so one instance should run one request at a time.
 */
package com.ixbelor.shanshanpendi.protocol;

import com.ixbelor.shanshanpendi.base.BaseRequestPackage;
import com.ixbelor.shanshanpendi.base.BaseResponsePackage;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.entity.StudioInfo;
import com.ixbelor.framework.http.HttpResponse;
import com.ixbelor.framework.http.MyHttpClient;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 工作室列表请求
 */
public class StudioListTask{
	
	/**
	 * 显示类型分类
	 */
	public final static int TYPE_ALL_LIST=0;
	public final static int TYPE_SEARCH=1;
	public final static int TYPE_MY_LIST=2;
	
	//默认为全部列表
	public int type=TYPE_ALL_LIST;
	private class HttpRequestPackage extends BaseRequestPackage {

		@Override
		public String getUrl() {
			type=TYPE_ALL_LIST;
			return UrlManager.STUDIO_LIST_URL;
		}
	}
	private class HttpRequestRecommedPackage extends BaseRequestPackage {

		@Override
		public String getUrl() {
			// Uses the same endpoint as HttpRequestRecommedForSearchPackage; only the type written
			// here differs, and that changes the header and footer the handler adds.
			type=TYPE_SEARCH;
			return UrlManager.STUDIO_RECOMMED_LIST_URL;
		}
	}
	private class HttpRequestRecommedForSearchPackage extends BaseRequestPackage {

		@Override
		public String getUrl() {
			type=TYPE_MY_LIST;
			return UrlManager.STUDIO_RECOMMED_LIST_URL;
		}
	}
	private class HttpResponsePackage extends
	BaseResponsePackage<StudioListTaskRespone> {

		@Override
		protected void handleResponse(StudioListTaskRespone serverMessageRespone,
				JSONObject json, String returnCode ,String statusCode) {

			// A null body, or a body without a data array, leaves the response without
			// setIsOk(true) and with no list, so getStudioList returns null.
			if (json == null){
				return;
			}
			JSONArray array = json.optJSONArray("data");
			if (array != null){
				ArrayList<StudioInfo> items = new ArrayList<StudioInfo>();
				//显示标题
				StudioInfo titleInfo=new StudioInfo();
				titleInfo.setStudioId("-1");
				titleInfo.setStatus(type);
				//标题切换
				switch (type) {
				case TYPE_SEARCH:// 查询
					items.add(titleInfo);
					break;
				case TYPE_MY_LIST:// 推荐工作室
					titleInfo.setStudioName("推荐工作室");
					items.add(titleInfo);
					break;
				}
				
				int count = array.length();
				for (int i = 0; i < count; i++) {
					// optJSONObject returns null for an element that is not an object, and that
					// null is passed on to parseJsonToEntity as it is.
					JSONObject object = array.optJSONObject(i);
					StudioInfo info = new StudioInfo();
					StudioInfo.parseJsonToEntity(object, info);
					items.add(info);
					info.setStatus(type);
				}
				StudioInfo foucterTitleInfo=new StudioInfo();
				foucterTitleInfo.setStudioId("1");
				foucterTitleInfo.setStatus(type);
				switch (type) {
				case TYPE_SEARCH:// 查询
					items.add(foucterTitleInfo);
					break;
				case TYPE_MY_LIST:// 推荐工作室
					foucterTitleInfo.setStudioName("更多工作室请输入关键字搜索");
					items.add(foucterTitleInfo);
					break;
				}
				// Reached whenever data is an array, even an empty one; an empty array still
				// yields the header and footer rows for TYPE_SEARCH and TYPE_MY_LIST.
				serverMessageRespone.setIsOk(true);
				serverMessageRespone.setStudioList(items);
			}
		}
	}
	/**
	 * Sends the page argument as "flag" and currentPage as "page"; after MyHttpClient.request,
	 * getResponseData fills the fresh response object that is returned. The three request methods
	 * differ only in the request package they use.
	 */
	public StudioListTaskRespone request(int page, String keyword,int currentPage, int pageSize) {
		HttpRequestPackage hrp = new HttpRequestPackage();
		HttpResponsePackage rp = new HttpResponsePackage();
		StudioListTaskRespone respone = new StudioListTaskRespone();
		HashMap<String, Object> list =  new HashMap<String, Object>();
		list.put("flag", page);
		list.put("keyword", keyword);
		list.put("page", currentPage);
		list.put("size", pageSize);
		hrp.setRequestList(list);
		MyHttpClient.request(hrp, rp);
		rp.getResponseData(respone);	
		return respone;
	}
	/**
	 * Same parameters as request, but its package writes TYPE_SEARCH, so the rows come back
	 * between an unnamed header and footer.
	 */
	public StudioListTaskRespone requestRecommed(int page, String keyword,int currentPage, int pageSize) {
		HttpRequestRecommedPackage hrp = new HttpRequestRecommedPackage();
		HttpResponsePackage rp = new HttpResponsePackage();
		StudioListTaskRespone respone = new StudioListTaskRespone();
		HashMap<String, Object> list =  new HashMap<String, Object>();
		list.put("flag", page);
		list.put("keyword", keyword);
		list.put("page", currentPage);
		list.put("size", pageSize);
		hrp.setRequestList(list);
		MyHttpClient.request(hrp, rp);
		rp.getResponseData(respone);	
		return respone;
	}
	/**
	 * Same endpoint as requestRecommed, but its package writes TYPE_MY_LIST, so the rows come back
	 * between the named header and footer.
	 */
	public StudioListTaskRespone requestRecommedForSearch(int page, String keyword,int currentPage, int pageSize) {
		HttpRequestRecommedForSearchPackage hrp = new HttpRequestRecommedForSearchPackage();
		HttpResponsePackage rp = new HttpResponsePackage();
		StudioListTaskRespone respone = new StudioListTaskRespone();
		HashMap<String, Object> list =  new HashMap<String, Object>();
		list.put("flag", page);
		list.put("keyword", keyword);
		list.put("page", currentPage);
		list.put("size", pageSize);
		hrp.setRequestList(list);
		MyHttpClient.request(hrp, rp);
		rp.getResponseData(respone);	
		return respone;
	}
	/**
	 * Result holder; items stays null unless the handler found a data array.
	 */
	public static class StudioListTaskRespone extends HttpResponse{
		ArrayList<StudioInfo> items;
		public ArrayList<StudioInfo> getStudioList() {
			return items;
		}
		public void  setStudioList(ArrayList<StudioInfo> items) {
			this.items = items;
		}		
	}
	
}
