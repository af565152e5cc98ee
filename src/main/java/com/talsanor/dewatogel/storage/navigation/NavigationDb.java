/*
 * Names the navigation table and its columns for NavigationDataSource and creates the table. _id
 * is an INTEGER PRIMARY KEY, so it is the SQLite rowid.
 */
package com.talsanor.dewatogel.storage.navigation;

import android.database.sqlite.SQLiteDatabase;

public class NavigationDb {
    public static final String TABLE = "navigation";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_URL = "url";
    public static final String COLUMN_ICON_URL = "icon_url";

    private static final String CREATE_TABLE = "CREATE TABLE " + TABLE + "("
            + COLUMN_ID + " INTEGER PRIMARY KEY,"
            + COLUMN_NAME + " TEXT,"
            + COLUMN_URL + " TEXT,"
            + COLUMN_ICON_URL + " TEXT)";

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    /**
     * The pages are loaded again at every start, so an upgrade starts the table anew.
     */
    public static void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both versions are ignored: any change drops every stored page before the table is
        // created again.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }
}
