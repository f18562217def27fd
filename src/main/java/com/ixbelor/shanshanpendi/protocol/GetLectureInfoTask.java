/*
 * Uploads the current user's locally saved lecture-listening logs and deletes each one once the
 * server accepts it. requestSubmitTime does all its work on a new background thread. It loads the
 * LectureLog rows for the user id, turns each into formatted start and end times plus a minute
 * count, and posts them through aq to the live or the replay endpoint. The callback for each log
 * deletes its row on success. For replay logs it then refreshes the stored user info on a further
 * thread.
 */
package com.ixbelor.shanshanpendi.protocol;

import com.androidquery.callback.AjaxStatus;
import com.ixbelor.shanshanpendi.base.BaseAjaxCallback;
import com.ixbelor.shanshanpendi.base.BaseHttpEntity;
import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.db.base.DatabaseHelper;
import com.ixbelor.shanshanpendi.db.table.LectureLog;
import com.ixbelor.shanshanpendi.utils.DateUtil;
import com.ixbelor.framework.http.HttpResponse;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * 上报本地保存的听课记录
 *
 */
public class GetLectureInfoTask extends BaseTask {

	@Override
	protected String doGetUrl() {
		return null;
	}

	@Override
	protected void doHandleResponse(HttpResponse response, JSONObject jsonRes,
			String data, String info) {

	}

	/**
	 * 提交
	 */
	public void requestSubmitTime() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("userId", UserManager.getUserId());
				// The query filters by userId, and the loop checks the id again, so a row is sent
				// only if its user id equals the current one.
				List logs = DatabaseHelper
						.getInstand().getObjectList(LectureLog.class, map);
				if (logs != null && logs.size() > 0) {
					for (int i = 0; i < logs.size(); i++) {
						final LectureLog mObject = (LectureLog) logs.get(i);
						if (mObject.getUserId().equals(UserManager.getUserId())) {
							// Start and end times are stored as strings of epoch milliseconds.
							// They are parsed into java.util.Date and sent formatted as yyyy-MM-dd
							// HH:mm:ss.
							Date startDate = new Date(Long.parseLong(mObject
									.getStartTime()));
							Date endDate = new Date(Long.parseLong(mObject
									.getEndTime()));
							Map<String, String> params = new HashMap<String, String>();
							params.put("lectureid", mObject.getCorseId());
							params.put("starttime", DateUtil.formatDate(
									startDate, "yyyy-MM-dd HH:mm:ss"));
							params.put("endtime", DateUtil.formatDate(endDate,
									"yyyy-MM-dd HH:mm:ss"));
							// Integer division gives whole minutes, rounded down: a listened time
							// of 150 is sent as "2".
							params.put("timespan", String.format("%d",
									Integer.parseInt(mObject.getListendTime()) / 60));
							// Listen type "0" posts to CLASS_LISTEN_LECTURE, and any other value
							// posts to the replay URL.
							aq.post((mObject.getListendType().equals("0") ? UrlManager.CLASS_LISTEN_LECTURE
									: UrlManager.CLASS_LISTEN_LECTURE_REPLAY),
									params,
									JSONObject.class,
									new BaseAjaxCallback(mObject) {
										@Override
										public void callback(
												BaseHttpEntity entity,
												AjaxStatus status) {
											if (entity.isOk()) {
												// 打点成功后删除本地记录，录播时刷新用户信息
												LectureLog mObject = (LectureLog) this.mObject;
												// The local row is removed by its id. User info is
												// refreshed only if that delete succeeds and the
												// log's type is not "0".
												if (DatabaseHelper
														.getInstand()
														.deleteById(
																LectureLog.class,
																""
																		+ mObject
																				.getId())
														&& !mObject
																.getListendType()
																.equals("0")) {

													new Thread(
															new Runnable() {

																@Override
																public void run() {
																	GetUserInfoTask.GetUserInfoTaskRespone respone = new GetUserInfoTask()
																			.request("");
																	if (respone != null) {
																		if (respone
																				.isOk()) {
																			UserManager
																					.setUserInfo(respone.getUserInfo());
																		}
																	}
																}
															}).start();
												}

											}
										}
									});
						}

					}
				}
			}
		}).start();
	}
}
