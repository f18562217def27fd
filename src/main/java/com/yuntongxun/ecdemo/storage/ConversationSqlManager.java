/*
 * Manages conversation rows keyed by the triple of person or group id, business id and type.
 * Message storage files each message with insertSession (find or create). Screens read a
 * conversation's id, its unread count and last message from here. qureyGroupSessionIds lists the
 * conversations that have messages, newest activity first. Null key parts are stored and matched
 * as empty strings, so a null and "" name the same conversation.
 */
package com.yuntongxun.ecdemo.storage;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Conversations: found by (person or group id, business id, type); their unread counts and last
 * messages.
 */
public class ConversationSqlManager extends AbstractSQLManager {
    private static ConversationSqlManager sInstance;

    public static synchronized ConversationSqlManager getInstance() {
        if (sInstance == null) {
            sInstance = new ConversationSqlManager();
        }
        return sInstance;
    }

    /** The conversation's row id, or 0 when there is none yet. */
    public static long querySessionIdForBySessionId(String sessionId, String businessId, String type) {
        // All three parts must match. A consultation and a studio chat with the same person are
        // separate rows because the business id or type differs.
        Cursor c = db().rawQuery("SELECT id FROM " + TABLE_SESSION + " WHERE sessionId = ? AND businessId = ? AND type = ?",
                new String[]{str(sessionId), str(businessId), str(type)});
        try {
            // Returns 0 when there is no row. AUTOINCREMENT ids start at 1, so 0 never names a
            // real conversation.
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }

    static long insertSession(String sessionId, String businessId, String type) {
        // Find or create, so repeated messages in one conversation reuse one row. insert returns
        // -1 if it fails, and that value is passed on as the sid.
        long id = querySessionIdForBySessionId(sessionId, businessId, type);
        if (id > 0) {
            return id;
        }
        ContentValues values = new ContentValues();
        values.put("sessionId", str(sessionId));
        values.put("businessId", str(businessId));
        values.put("type", str(type));
        return db().insert(TABLE_SESSION, null, values);
    }

    public static int qureySessionUnreadCount(long sid) {
        // Counts only unread rows; setIMessageRead sets isRead to 1 and brings this to 0.
        Cursor c = db().rawQuery("SELECT COUNT(*) FROM " + TABLE_MESSAGE + " WHERE sid = ? AND isRead = 0",
                new String[]{String.valueOf(sid)});
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /** The last message: "name" (sender), "text" and "dateTime" (ms); empty when there is none. */
    public static Map<String, String> querySessionLastMessage(long sid) {
        Map<String, String> map = new HashMap<>();
        // Ties in dateTime fall to the later-inserted row, so two messages in the same millisecond
        // give the newer one.
        Cursor c = db().rawQuery("SELECT name, text, dateTime FROM " + TABLE_MESSAGE
                + " WHERE sid = ? ORDER BY dateTime DESC, id DESC LIMIT 1", new String[]{String.valueOf(sid)});
        try {
            if (c.moveToFirst()) {
                map.put("name", c.getString(0));
                map.put("text", c.getString(1));
                map.put("dateTime", String.valueOf(c.getLong(2)));
            }
        } finally {
            c.close();
        }
        return map;
    }

    /**
     * The consultations and the conversations of the given groups ("'g1','g2'") that have messages,
     * latest first: each {person or group id, time of the last message (ms)}.
     */
    public List<String[]> qureyGroupSessionIds(String groupIds, String visitType, String groupType) {
        List<String> args = new ArrayList<>();
        String where = groupWhere(groupIds, visitType, groupType, args);
        // The inner join drops conversations with no messages. MAX(dateTime) per conversation
        // gives the sort key, returned as the second element.
        Cursor c = db().rawQuery("SELECT s.sessionId, MAX(m.dateTime) AS last FROM " + TABLE_SESSION + " s JOIN "
                + TABLE_MESSAGE + " m ON m.sid = s.id WHERE " + where + " GROUP BY s.id ORDER BY last DESC",
                args.toArray(new String[args.size()]));
        List<String[]> list = new ArrayList<>();
        try {
            while (c.moveToNext()) {
                list.add(new String[]{c.getString(0), String.valueOf(c.getLong(1))});
            }
        } finally {
            c.close();
        }
        return list;
    }

    private static String groupWhere(String groupIds, String visitType, String groupType, List<String> args) {
        // Visit conversations match by type alone; group ones only if their id is listed. Example:
        // groupIds "'g1', 'g2'", visitType V, groupType G gives "s.type = ? OR (s.type = ? AND
        // s.sessionId IN (?,?))" with args [V, G, g1, g2].
        StringBuilder where = new StringBuilder("s.type = ?");
        args.add(str(visitType));
        List<String> ids = new ArrayList<>();
        if (groupIds != null) {
            for (String id : groupIds.split(",")) {
                // Strips quotes and spaces so the ids become bound parameters. Empty pieces, as
                // from "" or a trailing comma, are skipped, and with no ids left the group clause
                // is omitted.
                id = id.trim().replace("'", "");
                if (!id.isEmpty()) {
                    ids.add(id);
                }
            }
        }
        if (!ids.isEmpty()) {
            where.append(" OR (s.type = ? AND s.sessionId IN (");
            args.add(str(groupType));
            for (int i = 0; i < ids.size(); i++) {
                where.append(i == 0 ? "?" : ",?");
                args.add(ids.get(i));
            }
            where.append("))");
        }
        return where.toString();
    }

    static String str(String s) {
        return s == null ? "" : s;
    }
}
