/*
 * Keeps one shared synchronized map in which each stored entry triggers a background fetch of page
 * info for a URL. put takes an Object[] holding the URL and an inner Map, stores only the inner
 * Map, and queues a task on a two-thread pool. If the task gets a non-empty title while the
 * current activity is an ECFragmentActivity or ClassRoomActivity, it writes the result into the
 * inner Map and broadcasts Chatting_data_change.
 */
package com.ixbelor.shanshanpendi.core;

import android.content.Intent;

import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.ui.activity.ClassRoomActivity;
import com.ixbelor.shanshanpendi.utils.GeneralUtil;
import com.yuntongxun.ecdemo.common.utils.LogUtil;
import com.yuntongxun.ecdemo.ui.ECFragmentActivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class XHashCodeMap {
	/**
	 * With two threads, at most two fetches run at once; further tasks wait in the pool's queue.
	 */
	public ExecutorService fixedThreadPool = Executors.newFixedThreadPool(2);
	/**
	 * 用来装正在抓取的HTML信息
	 */
	public Map<String, Object> mapHashCode = Collections.synchronizedMap(new HashMap<String, Object>() {
		@Override
		public Object put(final String key, Object value) {
			// value must be an Object[] with the URL at index 0 and a Map at index 1; any other
			// shape throws here, before anything is stored or queued.
			Object[] values = (Object[]) value;
			final String httpurl = values[0].toString();
			// The stored value is the inner Map, not the array, so get on this map returns that
			// Map.
			Object putv = super.put(key, (Map) values[1]);
			fixedThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					try {
						LogUtil.d("HtmlCleaner", "正在抓取：" + httpurl);
						try {
							// The current activity is checked on the worker thread when the task
							// runs, not when put was called.
							if (VallaLixApplication.currentActivity != null
									&& (VallaLixApplication.currentActivity instanceof ECFragmentActivity || VallaLixApplication.currentActivity instanceof ClassRoomActivity)) {
								Map<String, String> map = GeneralUtil.getHtmlInfo(httpurl, "");
								// An empty result is ignored and nothing is written.
								if (map.size() > 0) {
									LogUtil.d("HtmlCleaner.title", map.get("title"));
									LogUtil.d("HtmlCleaner.ico", map.get("icon"));
									LogUtil.d("HtmlCleaner.desc", map.get("desc"));
									if (map.get("title") != null && !map.get("title").isEmpty()) {
										// The map is looked up again by key, so if the entry was
										// removed while the fetch ran, tempmap is null and the
										// result is dropped.
										Map tempmap = (Map) XHashCodeMap.getInstand().mapHashCode.get(key);
										if (tempmap != null) {
											// The result goes into the inner Map under the same
											// key. For key "k", the inner Map gains "k" mapped to
											// the title, icon and desc values.
											tempmap.put(key, map);
											if (VallaLixApplication.currentActivity != null) {
												Intent intent = new Intent(Actions.ActionEnum.Chatting_data_change.name());
												VallaLixApplication.currentActivity.sendBroadcast(intent);
											}
										}
									}
								}
							}
							// This line is also logged when the activity check skipped the fetch.
							LogUtil.d("HtmlCleaner", "完成抓取：" + httpurl);
						} catch (Exception e) {
							e.printStackTrace();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			// Returns the inner Map previously stored for this key, or null if there was none.
			return putv;
		}
	});
	private static XHashCodeMap xhashCodeMap;

	private XHashCodeMap() {
	}

	/**
	 * The instance is created on the first call and returned on every later call.
	 */
	public static XHashCodeMap getInstand() {
		if (xhashCodeMap == null) {
			xhashCodeMap = new XHashCodeMap();
		}
		return xhashCodeMap;
	}
}
