// Stand-in for the Umeng push SDK's PushAgent (not served; the push service is not rebuilt). Registration
// answers with a device token made on this device (kept in its preferences). A push arrives as the broadcast
// ACTION_MESSAGE carrying the push server's JSON ({"body":{"text":...},"extra":{...}}) in the extra "body":
// the message handler gets it, and a tap on the notification it shows goes to the notification-click handler.
package com.umeng.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.UUID;

public class PushAgent {

    /** The broadcast a push arrives in, its JSON in the extra EXTRA_BODY. */
    public static final String ACTION_MESSAGE = "com.umeng.message.action.MESSAGE";
    public static final String EXTRA_BODY = "body";
    static final String ACTION_CLICK = "com.umeng.message.action.NOTIFICATION_CLICK";

    private static PushAgent instance;
    private final Context context;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler();

    private PushAgent(Context context) {
        this.context = context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PushAgent(context.getApplicationContext());
        }
        return instance;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    /** Listens for pushes and answers, on the main thread, with this device's token. */
    public void register(final IUmengRegisterCallback callback) {
        SharedPreferences preferences = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
        String token = preferences.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("device_token", token).apply();
        }
        IntentFilter filter = new IntentFilter(ACTION_MESSAGE);
        filter.addAction(ACTION_CLICK);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                UMessage msg = message(intent.getStringExtra(EXTRA_BODY));
                if (ACTION_CLICK.equals(intent.getAction())) {
                    notificationClickHandler.dealWithCustomAction(context, msg);
                } else {
                    messageHandler.dealWithNotificationMessage(context, msg);
                }
            }
        }, filter, Context.RECEIVER_EXPORTED);
        final String deviceToken = token;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(deviceToken);
            }
        });
    }

    static UMessage message(String json) {
        try {
            JSONObject push = new JSONObject(json);
            UMessage msg = new UMessage();
            msg.text = push.getJSONObject("body").optString("text");
            JSONObject extra = push.optJSONObject("extra");
            if (extra != null) {
                for (Iterator<String> keys = extra.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    msg.extra.put(key, extra.getString(key));
                }
            }
            return msg;
        } catch (JSONException e) {
            throw new IllegalArgumentException("not a push: " + json, e);
        }
    }

    static String json(UMessage msg) {
        try {
            return new JSONObject().put("body", new JSONObject().put("text", msg.text))
                    .put("extra", new JSONObject(msg.extra)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
