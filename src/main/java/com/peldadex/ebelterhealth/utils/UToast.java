/*
 * Shows toasts by caching one static Toast per duration. The first call creates it with the given
 * context, and later calls only replace its text and show it again, so repeated calls reuse that
 * one Toast across all callers. ShowTask instead posts a new short toast to the main looper.
 */
package com.peldadex.ebelterhealth.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class UToast {

	private static Toast toastShort;
	private static Toast toastLong;

	public static void ShowShort(final Context context, String content) {
		if (toastShort == null) {
			toastShort = Toast.makeText(context, content, Toast.LENGTH_SHORT);
		} else {
			toastShort.setText(content);
		}
		toastShort.show();
	}

	public static void ShowShort(final Context context, int stringResourceid) {
		if (toastShort == null) {
			toastShort = Toast.makeText(context, stringResourceid, Toast.LENGTH_SHORT);
		} else {
			toastShort.setText(stringResourceid);
		}
		toastShort.show();
	}

	public static void ShowLong(final Context context, String content) {
		if (toastLong == null) {
			toastLong = Toast.makeText(context, content, Toast.LENGTH_LONG);
		} else {
			toastLong.setText(content);
		}
		toastLong.show();
	}

	public static void ShowLong(final Context context, int stringResourceid) {
		if (toastLong == null) {
			toastLong = Toast.makeText(context, stringResourceid, Toast.LENGTH_LONG);
		} else {
			toastLong.setText(stringResourceid);
		}
		toastLong.show();
	}

	public static void ShowTask(final Context context, final String content) {
		// Posting through a main-looper Handler lets callers on any thread show a toast.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
			}
		});
	}

}
