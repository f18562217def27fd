/*
 * Sends five kinds of forum write requests: favorite, upvote, new topic, reply and unfavorite.
 * Each public method sets type, packs its arguments into a parameter map, and hands that map with
 * a fresh BaseHttpResponse to doHttpPostRequery. doGetUrl then maps type to the endpoint. Because
 * type is instance state, the value set by the most recent call decides the URL, and the returned
 * response is the only result callers receive.
 */
package com.ixbelor.shanshanpendi.bbs.protocol;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.framework.http.HttpResponse;

import java.util.HashMap;

import org.json.JSONObject;

/** 收藏帖子 */
public class TaskFrvoriteInsert extends BaseTask{
	/**
	 * Selects the endpoint in doGetUrl: 0 favorite insert, 1 upvote, 2 topic insert, 3 reply
	 * insert, 4 favorite delete.
	 */
	int type = 0;
	/** 收藏帖子 */
	public BaseHttpResponse getFavoriteInsert(String refrecordid,String favoritetype) {
		type = 0;
		BaseHttpResponse response = new BaseHttpResponse();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("refrecordid", refrecordid);
		params.put("favoritetype", favoritetype);
		doHttpPostRequery(response, params);
		return response;
	}
	/**点赞*/
	public BaseHttpResponse getGoodInsert(String refrecordid,String reftable) {
		type = 1;
		BaseHttpResponse response = new BaseHttpResponse();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("refrecordid", refrecordid);
		params.put("reftable", reftable);
		doHttpPostRequery(response, params);
		return response;
	}
	
	/**发贴*/
	public BaseHttpResponse getTopicInsert(String boardid, String title, String content, String data) {
		type = 2;
		BaseHttpResponse response = new BaseHttpResponse();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("boardid", boardid);
		params.put("title", title);
		params.put("content", content);
		params.put("data", data);
		doHttpPostRequery(response, params);
		return response;
	}
	/**回复*/
	public BaseHttpResponse getReplyInsert(String topicid, String followreplyid, String content) {
		type = 3;
		BaseHttpResponse response = new BaseHttpResponse();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("topicid", topicid);
		params.put("followreplyid", followreplyid);
		params.put("content", content);
		doHttpPostRequery(response, params);
		return response;
	}
	/** 取消收藏 */
	public BaseHttpResponse getFavoriteDelete(String refrecordid,String favoritetype) {
		type = 4;
		BaseHttpResponse response = new BaseHttpResponse();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("refrecordid", refrecordid);
		params.put("favoritetype", favoritetype);
		doHttpPostRequery(response, params);
		return response;
	}
	@Override
	protected String doGetUrl() {
		// Any value outside 1 to 4, including the default 0, falls through to the favorite-insert
		// URL; for example, getFavoriteDelete sets 4 and gets API_BBS_FAVORITE_DELETE.
		if(type == 1){
			return UrlManager.API_BBS_COMPLEX_UPVOTE;
		}else if (type == 2) {
			return UrlManager.API_BBS_TOPIC_INSERT;
		}else if (type == 3) {
			return UrlManager.API_BBS_REPLY_INSERT;
		}else if (type == 4) {
			return UrlManager.API_BBS_FAVORITE_DELETE;
		}
		return UrlManager.API_BBS_FAVORITE_INSERT;
	}
	/**
	 * Reads nothing from the reply, so callers get the response exactly as doHttpPostRequery left
	 * it.
	 */
	@Override
	protected void doHandleResponse(HttpResponse basereponse, JSONObject data, String requestcode, String url) {
		
	}
}
