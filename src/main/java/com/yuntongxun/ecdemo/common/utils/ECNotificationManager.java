/*
 * Builds and posts one notification for an incoming IM message, using the application context so
 * no screen needs to be open. The message's user data rides in the tap intent to a screen named by
 * a class string. A single fixed id means each new message replaces the one shown, and
 * forceCancelNotification clears it. The shared instance comes from getInstance, which creates it
 * lazily under a lock.
 */
package com.yuntongxun.ecdemo.common.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

/**
 * The new-message notification. Tapping it opens the conversation the message belongs to: the
 * app's transfer screen reads the message's user data (extra "jsonStr") and opens the chat.
 */
public class ECNotificationManager {
    /**
     * One id for every message: notify with it overwrites the current notification, and cancel
     * with it removes whatever is shown.
     */
    private static final int NOTIFY_ID = 1001;
    private static final String CHANNEL_ID = "im_message";
    private static final String TRANSFER_ACTIVITY = "com.ixbelor.shanshanpendi.ui.activity.r2.ActivityOffLineTransfer";

    private static ECNotificationManager sInstance;

    public static synchronized ECNotificationManager getInstance() {
        if (sInstance == null) {
            sInstance = new ECNotificationManager();
        }
        return sInstance;
    }

    public void showNewMessageNotification(ECMessage msg) {
        Context context = VallaLixApplication.getContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From API 26 a notification needs a channel. Creating a channel that already exists
        // leaves it unchanged, so repeating this on every call costs only the call.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // Addressed by a class-name string, so this layer has no compile-time link to the app's
        // screen.
        Intent intent = new Intent().setClassName(context, TRANSFER_ACTIVITY);
        intent.putExtra("jsonStr", msg.getUserData());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
        // jsonStr extra with the latest message's. FLAG_IMMUTABLE exists from API 23 and is
        // required from API 31.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        // Only text bodies give content text; any other body type shows an empty line under the
        // title.
        String text = msg.getBody() instanceof ECTextMessageBody ? ((ECTextMessageBody) msg.getBody()).getMessage() : "";
        builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(msg.getNickName() != null ? msg.getNickName() : msg.getForm())
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, intent, flags));
        manager.notify(NOTIFY_ID, builder.build());
    }

    public void forceCancelNotification() {
        Context context = VallaLixApplication.getContext();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFY_ID);
    }
}
