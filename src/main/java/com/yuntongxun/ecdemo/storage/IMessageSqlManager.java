/*
 * Stores IM messages and tells registered observers when a conversation's messages change.
 * insertIMessage files each message under the conversation found or created from its peer id plus
 * the business id and type in its JSON user data. Reads rebuild messages as text messages, oldest
 * first. Marking read and inserting both post a change notice to the main thread, where every
 * observer gets the conversation's peer id.
 */
package com.yuntongxun.ecdemo.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Messages, kept per conversation, and the observers told when a conversation's messages change
 * (on the main thread).
 */
public class IMessageSqlManager extends AbstractSQLManager {
    /**
     * Copy-on-write, so an observer may register or unregister during a notice without disturbing
     * the loop over the list.
     */
    private static final List<OnMessageChange> sObservers = new CopyOnWriteArrayList<>();
    /**
     * Notices run on the main thread so observers can update views directly.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void registerMsgObserver(OnMessageChange observer) {
        // Null and duplicate registrations are ignored, so one observer gets each notice once.
        if (observer != null && !sObservers.contains(observer)) {
            sObservers.add(observer);
        }
    }

    public static void unregisterMsgObserver(OnMessageChange observer) {
        sObservers.remove(observer);
    }

    /** Whether an observer of this class (e.g. the main screen's) is registered. */
    public static boolean existsMsgObserver(Class<?> clazz) {
        for (OnMessageChange observer : sObservers) {
            if (clazz.isInstance(observer)) {
                return true;
            }
        }
        return false;
    }

    public static void notifyMsgChanged(final String sessionId) {
        // The id is captured now; the notice runs later, so rows written in between are already
        // visible to observers.
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OnMessageChange observer : sObservers) {
                    observer.onChanged(sessionId);
                }
            }
        });
    }

    /**
     * Stores a message in its conversation: the person or group it is with, and the business id and
     * type its user data names. A received message stays unread until its conversation is read.
     */
    public static long insertIMessage(ECMessage msg) {
        String businessId = "";
        String type = "";
        if (msg.getUserData() != null) {
            try {
                JSONObject userData = new JSONObject(msg.getUserData());
                // optString gives "" for a missing key, so user data without these keys files the
                // message in a conversation with empty business and type. Unparsable user data
                // leads to the same result.
                businessId = userData.optString(GlobalEnum.chat_session_id.getName());
                type = userData.optString(GlobalEnum.chat_session_type.getName());
            } catch (JSONException e) {
                // user data of another form: a conversation without business
            }
        }
        // Must come before the insert: the message row needs the conversation's id in sid.
        long sid = ConversationSqlManager.insertSession(msg.getSessionId(), businessId, type);
        boolean received = msg.getDirection() == ECMessage.Direction.RECEIVE;
        ContentValues values = new ContentValues();
        values.put("msgId", msg.getMsgId());
        values.put("sid", sid);
        values.put("sender", msg.getForm());
        values.put("name", msg.getNickName() != null ? msg.getNickName() : msg.getForm());
        values.put("text", msg.getBody() instanceof ECTextMessageBody ? ((ECTextMessageBody) msg.getBody()).getMessage() : "");
        values.put("box", received ? BOX_RECEIVED : BOX_SENT);
        // Messages this device sent count as read at once and never add to the unread count.
        values.put("isRead", received ? 0 : 1);
        values.put("userData", msg.getUserData());
        values.put("dateTime", msg.getMsgTime());
        long id = db().insert(TABLE_MESSAGE, null, values);
        // The stored row id is written back into the message; -1 if the insert failed.
        msg.setId(id);
        notifyMsgChanged(msg.getSessionId());
        return id;
    }

    /** The conversation's messages, oldest first. */
    public static List<ECMessage> queryIMessageList(long sid) {
        List<ECMessage> list = new ArrayList<>();
        Cursor c = db().rawQuery("SELECT id, msgId, sender, name, text, box, userData, dateTime FROM " + TABLE_MESSAGE
                + " WHERE sid = ? ORDER BY dateTime, id", new String[]{String.valueOf(sid)});
        try {
            while (c.moveToNext()) {
                // Every row comes back as a text message with the stored text, whatever type it
                // was sent as.
                ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
                msg.setId(c.getLong(0));
                msg.setMsgId(c.getString(1));
                msg.setForm(c.getString(2));
                msg.setNickName(c.getString(3));
                msg.setBody(new ECTextMessageBody(c.getString(4)));
                boolean received = c.getInt(5) == BOX_RECEIVED;
                msg.setDirection(received ? ECMessage.Direction.RECEIVE : ECMessage.Direction.SEND);
                // Status is restored from box only: received rows get RECEIVE and sent rows get
                // SUCCESS, whatever the send result was.
                msg.setMsgStatus(received ? ECMessage.MessageStatus.RECEIVE : ECMessage.MessageStatus.SUCCESS);
                msg.setUserData(c.getString(6));
                msg.setMsgTime(c.getLong(7));
                list.add(msg);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Marks the conversation's messages read. */
    public static void setIMessageRead(long sid, String sessionId) {
        ContentValues values = new ContentValues();
        values.put("isRead", 1);
        // Only still-unread rows change, and a notice goes out only if any did. A screen that
        // reloads on each notice and marks read while loading therefore stops after one extra
        // pass: the second pass updates 0 rows.
        int n = db().update(TABLE_MESSAGE, values, "sid = ? AND isRead = 0", new String[]{String.valueOf(sid)});
        if (n > 0) {
            notifyMsgChanged(sessionId);
        }
    }
}
