/*
 * Fetches the latest announcement summary and builds a Messageannouncement with optional notices,
 * messages, and chat-room and work-room message statuses. request creates a MyData and passes it
 * with an empty parameter map to the inherited doHttpGetRequery, then returns it. doGetUrl
 * supplies the endpoint, and doHandleResponse fills the MyData from the JSON reply.
 */
package com.ixbelor.shanshanpendi.protocol;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.entity.Message;
import com.ixbelor.shanshanpendi.entity.Messageannouncement;
import com.ixbelor.shanshanpendi.entity.Notices;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.ixbelor.framework.http.HttpResponse;

import java.util.HashMap;

import org.json.JSONObject;

public class MainTask extends BaseTask {

	public MyData request() {
		MyData data = new MyData();
		doHttpGetRequery(data, new HashMap(), true);
		return data;
	}

	/**
	 * 
	 * 自定义的返回数据
	 * 
	 */
	// 这个类将存放所有的返回消息体
	public class MyData extends HttpResponse {

		/**
		 * Stays null unless doHandleResponse gets through all its parsing without an exception.
		 */
		private Messageannouncement messageannouncement;

		/**
		 * @return the messageannouncement
		 */
		public Messageannouncement getMessageannouncement() {
			return messageannouncement;
		}

		public void setMessageannouncement(
				Messageannouncement messageannouncement) {
			this.messageannouncement = messageannouncement;

		}
	}

	/**
	 * 生成URL
	 */
	@Override
	protected String doGetUrl() {
		return UrlManager.API_messageannouncement_latest;

	}

	/**
	 * 处理返回结果
	 */
	@Override
	protected void doHandleResponse(HttpResponse response, JSONObject jsonRes,
			String data, String info) {
		if (response.isOk()) {
			// The cast assumes the response is the MyData that request created.
			MyData httpResponse = (MyData) response;
			try {
				Messageannouncement mobjectE = new Messageannouncement();
				// getJSONObject throws if "data" is missing. The exception is swallowed below, and
				// no announcement is set.
				JSONObject dataJSONObject = jsonRes.getJSONObject("data");
				JsonUtil.doObjToEntity(mobjectE, dataJSONObject);
				JSONObject notices = dataJSONObject.optJSONObject("notices");
				JSONObject messages = dataJSONObject.optJSONObject("messages");
				JSONObject messagestatusCharroom = dataJSONObject
						.optJSONObject("messagestatusCharroom");
				JSONObject messagestatusWorkroom = dataJSONObject
						.optJSONObject("messagestatusWorkroom");
				if (notices != null) {
					Notices noticesEntity = new Notices();
					JsonUtil.doObjToEntity(noticesEntity, notices);
					mobjectE.setNotices(noticesEntity);
				}
				if (messages != null) {
					Message messagesEntity = new Message();
					JsonUtil.doObjToEntity(messagesEntity, messages);
					// For messages and both status blocks, the outer object and its nested
					// "message" object are both mapped onto one entity. A block with no "message"
					// throws, and because setMessageannouncement runs last, the whole announcement
					// is then dropped.
					JsonUtil.doObjToEntity(messagesEntity,
							messages.getJSONObject("message"));
					mobjectE.setMessages(messagesEntity);
				}
				if (messagestatusCharroom != null) {
					Message messagestatusCharroomEntity = new Message();
					JsonUtil.doObjToEntity(messagestatusCharroomEntity,
							messagestatusCharroom);
					JsonUtil.doObjToEntity(messagestatusCharroomEntity,
							messagestatusCharroom.getJSONObject("message"));
					mobjectE.setMessagestatusCharroom(messagestatusCharroomEntity);
				}
				if (messagestatusWorkroom != null) {
					Message messagestatusWorkroomEntity = new Message();
					JsonUtil.doObjToEntity(messagestatusWorkroomEntity,
							messagestatusWorkroom);
					JsonUtil.doObjToEntity(messagestatusWorkroomEntity,
							messagestatusWorkroom.getJSONObject("message"));
					mobjectE.setMessagestatusWorkroom(messagestatusWorkroomEntity);
				}
				httpResponse.setMessageannouncement(mobjectE);

			} catch (Exception e) {
			}
		}
	}

}
