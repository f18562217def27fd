/*
 * Owns the single SQLite file behind the IM store and the names and constants of its two tables. A
 * message row points at its conversation through sid, which holds the conversation's row id.
 * Subclasses reach the database only through db().
 */
package com.yuntongxun.ecdemo.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixbelor.shanshanpendi.VallaLixApplication;

/**
 * The IM store: conversations (a person or group, the business they are about - a consultation or
 * a studio - and its type) and their messages.
 */
public abstract class AbstractSQLManager {
    static final String TABLE_SESSION = "im_session";
    static final String TABLE_MESSAGE = "im_message";

    /** Message box: received or sent. */
    static final int BOX_RECEIVED = 1;
    /**
     * Written into the box column: a received message gets 1, a sent one gets 2.
     */
    static final int BOX_SENT = 2;

    private static DatabaseHelper sHelper;

    /**
     * Creates the one helper lazily with the application context, under a lock so two threads
     * can't each create one. Later calls return the database the helper already opened.
     */
    static synchronized SQLiteDatabase db() {
        if (sHelper == null) {
            sHelper = new DatabaseHelper(VallaLixApplication.getContext());
        }
        return sHelper.getWritableDatabase();
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            // onCreate runs only when this file is first made, so table changes reach existing
            // installs only through a higher version number here and steps in onUpgrade.
            super(context, "ecdemo_im.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_SESSION + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " sessionId TEXT NOT NULL, businessId TEXT NOT NULL, type TEXT NOT NULL)");
            // sid holds an im_session id, isRead is 0 or 1, and dateTime is in milliseconds.
            db.execSQL("CREATE TABLE " + TABLE_MESSAGE + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " msgId TEXT, sid INTEGER NOT NULL, sender TEXT, name TEXT, text TEXT, box INTEGER,"
                    + " isRead INTEGER, userData TEXT, dateTime INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
