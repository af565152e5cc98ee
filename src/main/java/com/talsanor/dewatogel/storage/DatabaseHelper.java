/*
 * SQLiteOpenHelper for dewatogel.db at version 1 that holds no schema itself. On first creation it
 * passes the database to NotificationDb, NavigationDb and PoolDb in that order. On a version
 * change it passes the old and new version numbers to each of them in the same order, and all
 * three receive the same handle.
 */
package com.talsanor.dewatogel.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talsanor.dewatogel.storage.navigation.NavigationDb;
import com.talsanor.dewatogel.storage.notification.NotificationDb;
import com.talsanor.dewatogel.storage.pool.PoolDb;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME     = "dewatogel.db";
    private static final int    DATABASE_VERSION  = 1;

    public DatabaseHelper(Context context) { super(context, DATABASE_NAME, null, DATABASE_VERSION); }

    @Override
    public void onCreate(SQLiteDatabase db) {
        NotificationDb.onCreate(db);
        NavigationDb.onCreate(db);
        PoolDb.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        NotificationDb.onUpdate(db, oldVersion, newVersion);
        NavigationDb.onUpdate(db, oldVersion, newVersion);
        PoolDb.onUpdate(db, oldVersion, newVersion);
    }
}
