/*
 * Holds the pool table's name, column names and create statement, and the create and upgrade hooks
 * called when the database is built or its version rises. An upgrade drops and recreates the
 * table, so stored pools are gone until they are written again.
 */
package com.talsanor.dewatogel.storage.pool;

import android.database.sqlite.SQLiteDatabase;

public class PoolDb {
    public static final String TABLE = "pool";
    /**
     * _id is SQLite's rowid alias, and it is the column name Android's cursor adapters require.
     */
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_SLUG = "slug";
    public static final String COLUMN_ICON_URL = "icon_url";

    // No AUTOINCREMENT: after deleteAllPool the ids start at 1 again, which SettingResultActivity
    // needs for its row chain.
    private static final String CREATE_TABLE = "CREATE TABLE " + TABLE + "("
            + COLUMN_ID + " INTEGER PRIMARY KEY,"
            + COLUMN_NAME + " TEXT,"
            + COLUMN_SLUG + " TEXT,"
            + COLUMN_ICON_URL + " TEXT)";

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    /**
     * The pools are loaded again at every start, so an upgrade starts the table anew.
     */
    public static void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }
}
