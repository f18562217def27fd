package com.ixbelor.shanshanpendi;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.service.notification.StatusBarNotification;

import com.umeng.message.PushAgent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The push server and the notification shade, for the start and tests: a push is sent to the device's push
 * channel (the push stand-in's broadcast) as the push server sends it; a notification is opened as a tap in
 * the shade opens it.
 */
public final class PushServer {

    private PushServer() {
    }

    /** Sends a push with its text and extra fields. */
    public static void push(Context app, String text, Map<String, String> extra) throws JSONException {
        String body = new JSONObject().put("body", new JSONObject().put("text", text)).put("extra", new JSONObject(extra)).toString();
        app.sendBroadcast(new Intent(PushAgent.ACTION_MESSAGE).setPackage(app.getPackageName()).putExtra(PushAgent.EXTRA_BODY, body));
    }

    /** The start's step "push TEXT [--es KEY VALUE]...". */
    public static String push(Context app, String args) throws JSONException {
        String[] parts = (" " + args).split("\\s+--es\\s+");
        Map<String, String> extra = new LinkedHashMap<>();
        for (int i = 1; i < parts.length; i++) {
            String[] kv = parts[i].split("\\s+", 2);
            extra.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        push(app, parts[0].trim(), extra);
        return "  pushed: " + parts[0].trim() + " " + extra;
    }

    /** Taps the latest notification showing text (any, if text is empty): its intent is sent, and it goes if it cancels itself. */
    public static String open(Context app, String text) throws PendingIntent.CanceledException {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        StatusBarNotification latest = null;
        for (StatusBarNotification n : manager.getActiveNotifications()) {
            CharSequence shown = n.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT);
            if ((shown != null && shown.toString().contains(text)) && (latest == null || n.getPostTime() >= latest.getPostTime())) {
                latest = n;
            }
        }
        if (latest == null) {
            return "  no notification shows " + text;
        }
        latest.getNotification().contentIntent.send();
        if ((latest.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0) {
            manager.cancel(latest.getTag(), latest.getId());
        }
        return "  opened the notification: " + latest.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT);
    }
}
