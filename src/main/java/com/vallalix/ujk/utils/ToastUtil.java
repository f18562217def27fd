/*
 * Shows toast messages from any thread by posting the work to the main looper. Every call reuses
 * one shared Toast, and access to it is guarded by a single lock. The first call creates the Toast
 * from the application context, and later calls replace its text and duration. The one-argument
 * overloads default to a short duration.
 */
package com.vallalix.ujk.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.framework.utils.LogUtil;

public class ToastUtil {
	private static Handler handler = new Handler(Looper.getMainLooper());
	private static Toast toast = null;
	private static Object synObj = new Object();

	public static void showMessage(final String msg) {
		showMessage(msg, Toast.LENGTH_SHORT);
	}

	public static void showMessage(final int msg) {
		showMessage(msg, Toast.LENGTH_SHORT);
	}

	public static void showMessage(final CharSequence msg, final int len) {
		if (msg == null || msg.equals("")) {
			LogUtil.w("[ToastUtil] response message is null.");
			return;
		}
		// Null or empty text returns above with a warning and posts nothing; anything else is
		// shown later on the main thread, so the method returns before the toast appears.
		handler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (synObj) {
					if (toast != null) {
						toast.setText(msg);
						toast.setDuration(len);
					} else {
						toast = Toast.makeText(VallaLixApplication.getInstance()
								.getApplicationContext(), msg, len);
					}
					// 保持弹出的提示语在屏幕的正中间
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		});
	}

	/**
	 * Resource-id overload: it posts without checking its input and sets no gravity itself.
	 */
	public static void showMessage(final int msg, final int len) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (synObj) {
					if (toast != null) {
						toast.setText(msg);
						toast.setDuration(len);
					} else {
						toast = Toast.makeText(VallaLixApplication.getInstance()
								.getApplicationContext(), msg, len);
					}
					toast.show();
				}
			}
		});

	}
}
