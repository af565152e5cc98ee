/*
 * Names the notification table and its twelve columns and builds it from the schema string that
 * DWTGDB owns, so COLUMNS must stay in step with that string; the upgrade hook leaves the table
 * and its rows as they are.
 */
package com.talsanor.dewatogel.storage.notification;

import android.database.sqlite.SQLiteDatabase;

import com.talsanor.dewatogel.storage.DWTGDB;

/**
 * The notification table of dewatogel.db, with the columns of DWTGDB.CREATE_NOTIFICATION_TABLE.
 */
public class NotificationDb {
    public static final String TABLE = "notification";
    public static final String[] COLUMNS = {"messageId", "target", "title", "body", "webbody", "isLink",
            "LinkURI", "type", "imgntf", "NotifMessage", "isRead", "date"};

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(DWTGDB.CREATE_NOTIFICATION_TABLE);
    }

    /**
     * Received messages are kept across upgrades.
     */
    public static void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
