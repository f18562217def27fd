/*
 * Fetches forum topics, either as a paged list or as one detail record, and turns the JSON reply
 * into ModuleTopic objects. getTopicList and getTopicDetail set type before posting. Both doGetUrl
 * and doHandleResponse read type to choose the endpoint and the parsing branch, so within one call
 * the URL and the parser always agree.
 */
package com.ixbelor.shanshanpendi.bbs.protocol;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.bbs.module.ModuleTopic;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.ixbelor.framework.http.HttpResponse;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/** 帖子*/
public class TaskTopic extends BaseTask<ModuleTopic>{
	int type = 0;
	/** 获取帖子列表 */
	public BaseHttpResponse getTopicList(String page, String size, String boardid,String sortby) {
		type = 0;
		BaseHttpResponse response = new BaseHttpResponse();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("page", page);
		params.put("size", size);
		params.put("boardid", boardid);
		params.put("sortby", sortby);
		doHttpPostRequery(response, params);
		return response;
	}
	
	/** 获取帖子详情 */
	public BaseHttpResponse getTopicDetail(String topicid) {
		type = 1;
		BaseHttpResponse response = new BaseHttpResponse();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("topicid", topicid);
		doHttpPostRequery(response, params);
		return response;
	}
	

	@Override
	protected String doGetUrl() {
		// Only type 1 selects the detail URL; every other value gets the list URL.
		if(type==1)
			return UrlManager.API_BBS_TOPIC_DETAIL;
		return UrlManager.API_BBS_TOPIC_LIST;
	}
	@Override
	protected void doHandleResponse(HttpResponse basereponse, JSONObject data, String requestcode, String url) {
		// Nothing is parsed unless the reply is OK; the cast relies on the request having been
		// made with a BaseHttpResponse, as both public methods do.
		if(basereponse.isOk()){
			BaseHttpResponse response = (BaseHttpResponse) basereponse;
			
			switch (type) {
			case 0:
				try {
					// getJSONArray throws when the data key is missing or not an array; the catch
					// swallows this, leaving the list with whatever entries were added before the
					// failure.
					if(data.getJSONArray("data")!=null)
					{
						JSONArray jsonArray=data.getJSONArray("data");	
						for(int i=0;i<jsonArray.length();i++){
							ModuleTopic info = new ModuleTopic();
							JsonUtil.doObjToEntity(info, jsonArray.getJSONObject(i));
							response.getList().add(info);
						}
					}
				} catch (Exception e) {
					
				}
				break;

			case 1://详情
				// optJSONObject gives null instead of throwing when data is absent, and the parsed
				// topic is stored as the response's single object.
				JSONObject jsonObject=data.optJSONObject("data");
				ModuleTopic info=new ModuleTopic();
				JsonUtil.doObjToEntity(info, jsonObject);
				
				response.setObject(info);
				response.setIsOk(true);
				break;
			}
			
		}
	}
}
