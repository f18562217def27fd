/*
 * Shows toast messages from any thread by posting the work to the main looper and reusing one
 * shared Toast, so a new message replaces the one on screen instead of queuing behind it. The
 * one-argument overloads use Toast.LENGTH_SHORT. The text and resource-id variants both create the
 * shared toast from the application context on first use, and after that only update its text and
 * duration, under the synObj lock.
 */
package com.yuntongxun.ecdemo.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.ixbelor.shanshanpendi.VallaLixApplication;

public class ToastUtil {
    /**
     * Bound to the main looper, so runnables posted from background threads run on the UI thread,
     * where the toast is created and shown.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    private static Toast toast = null;
    private static Object synObj = new Object();

    public static void showMessage(String msg) {
        showMessage(msg, Toast.LENGTH_SHORT);
    }

    public static void showMessage(int msgId) {
        showMessage(msgId, Toast.LENGTH_SHORT);
    }

    public static void showMessage(final CharSequence msg, final int len) {
        // Null or empty text only logs a warning; nothing is posted.
        if (null != msg && !msg.equals("")) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (synObj) {
                        if (toast != null) {
                            toast.setText(msg);
                            toast.setDuration(len);
                        } else {
                            toast = Toast.makeText(VallaLixApplication.getInstance().getApplicationContext(), msg, len);
                        }
                        // Set on every text call, so the shared toast stays centred even if the
                        // resource-id overload created it.
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }
            });
        } else
            LogUtil.w("[ToastUtil] response message is null.");
    }

    public static void showMessage(final int msgId, final int len) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (synObj) {
                    if (toast != null) {

                        // No gravity is set here; the shared toast keeps whatever gravity it last
                        // had.
                        toast.setText(msgId);
                        toast.setDuration(len);
                    } else {
                        toast = Toast.makeText(VallaLixApplication.getInstance().getApplicationContext(), msgId, len);
                    }
                    toast.show();
                }
            }
        });
    }
}
