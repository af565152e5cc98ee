/*
 * Stores push notifications and answers per-user queries with the FOR_USER filter, binding the
 * username to its single placeholder. open must come before any call, since database is only set
 * there, and close shuts the helper.
 */
package com.talsanor.dewatogel.storage.notification;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.talsanor.dewatogel.pojo.Notification;
import com.talsanor.dewatogel.storage.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's notifications are the rows whose target is that user or empty.
 */
public class NotificationDataSource {
    /**
     * Example: with rows whose target is "u1", "" and "u2", user "u1" gets the first two rows and
     * user "" gets only the second.
     */
    private static final String FOR_USER = "(target = ? OR target = '')";

    private final DatabaseHelper dbHelper;
    private SQLiteDatabase database;

    public NotificationDataSource(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    public void open() {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    public long countAllUnreadNotif(String username) {
        // isRead is compared as the text '0', which matches the "0" that FireBaseMessaging stores.
        return DatabaseUtils.queryNumEntries(database, NotificationDb.TABLE,
                FOR_USER + " AND isRead = '0'", new String[]{username});
    }

    public long insertNotification(ContentValues values) {
        return database.insert(NotificationDb.TABLE, null, values);
    }

    /**
     * Newest first.
     */
    public List<Notification> getNotifications(String username) {
        List<Notification> list = new ArrayList<>();
        Cursor cursor = database.query(NotificationDb.TABLE, new String[]{"title", "date", "body"},
                FOR_USER, new String[]{username}, null, null, "_id DESC");
        while (cursor.moveToNext()) {
            list.add(new Notification(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
        }
        cursor.close();
        return list;
    }

    public void readAllNotif(String username) {
        ContentValues values = new ContentValues();
        values.put("isRead", "1");
        // Untargeted rows are shared, so this call also marks them read for every other user of
        // the device.
        database.update(NotificationDb.TABLE, values, FOR_USER, new String[]{username});
    }
}
