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

	/**
	 * The request is sent with empty parameters. The returned MyData holds whatever
	 * doHandleResponse managed to parse.
	 */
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
		 * This stays null unless the whole parse below completes.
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
		// Nothing is parsed unless the base task has already marked the response ok.
		if (response.isOk()) {
			MyData httpResponse = (MyData) response;
			try {
				Messageannouncement mobjectE = new Messageannouncement();
				// getJSONObject throws when "data" is absent. The catch below then leaves
				// messageannouncement null while isOk stays true.
				JSONObject dataJSONObject = jsonRes.getJSONObject("data");
				JsonUtil.doObjToEntity(mobjectE, dataJSONObject);
				JSONObject notices = dataJSONObject.optJSONObject("notices");
				JSONObject messages = dataJSONObject.optJSONObject("messages");
				JSONObject messagestatusCharroom = dataJSONObject
						.optJSONObject("messagestatusCharroom");
				JSONObject messagestatusWorkroom = dataJSONObject
						.optJSONObject("messagestatusWorkroom");
				if (notices != null) {
					Notices notices2 = new Notices();
					JsonUtil.doObjToEntity(notices2, notices);
					mobjectE.setNotices(notices2);
				}
				if (messages != null) {
					Message messages2 = new Message();
					JsonUtil.doObjToEntity(messages2, messages);
					// Outer fields are mapped first, then the nested "message" object. A missing
					// "message" throws and abandons the whole parse, including sections already
					// built.
					JsonUtil.doObjToEntity(messages2,
							messages.getJSONObject("message"));
					mobjectE.setMessages(messages2);
				}
				if (messagestatusCharroom != null) {
					Message messagestatusCharroom2 = new Message();
					JsonUtil.doObjToEntity(messagestatusCharroom2,
							messagestatusCharroom);
					JsonUtil.doObjToEntity(messagestatusCharroom2,
							messagestatusCharroom.getJSONObject("message"));
					mobjectE.setMessagestatusCharroom(messagestatusCharroom2);
				}
				if (messagestatusWorkroom != null) {
					Message messagestatusWorkroom2 = new Message();
					JsonUtil.doObjToEntity(messagestatusWorkroom2,
							messagestatusWorkroom);
					JsonUtil.doObjToEntity(messagestatusWorkroom2,
							messagestatusWorkroom.getJSONObject("message"));
					mobjectE.setMessagestatusWorkroom(messagestatusWorkroom2);
				}
				// This is reached only if every step succeeded, so a partial result is never
				// stored.
				httpResponse.setMessageannouncement(mobjectE);

			} catch (Exception e) {
			}
		}
	}

}
