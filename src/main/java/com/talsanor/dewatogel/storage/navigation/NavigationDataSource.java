/*
 * Reads and writes the navigation table through DatabaseHelper. open must come before any query or
 * write, since database is only set there; close shuts the helper and that handle with it. Lists
 * come back in _id order, and a lookup by name returns one column of the matching row.
 */
package com.talsanor.dewatogel.storage.navigation;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talsanor.dewatogel.storage.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class NavigationDataSource {
    private final DatabaseHelper dbHelper;
    private SQLiteDatabase database;

    public NavigationDataSource(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    public void open() {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    public ArrayList<Navigation> getNavigation() {
        ArrayList<Navigation> list = new ArrayList<>();
        // Ordering by _id gives the order in which rows were added, which fixes the order of the
        // drawer and of the spinner names.
        Cursor cursor = database.query(NavigationDb.TABLE, null, null, null, null, null, NavigationDb.COLUMN_ID);
        while (cursor.moveToNext()) {
            Navigation navigation = new Navigation();
            navigation.setId(cursor.getInt(cursor.getColumnIndexOrThrow(NavigationDb.COLUMN_ID)));
            navigation.setName(cursor.getString(cursor.getColumnIndexOrThrow(NavigationDb.COLUMN_NAME)));
            navigation.setUrl(cursor.getString(cursor.getColumnIndexOrThrow(NavigationDb.COLUMN_URL)));
            navigation.setIconUrl(cursor.getString(cursor.getColumnIndexOrThrow(NavigationDb.COLUMN_ICON_URL)));
            list.add(navigation);
        }
        cursor.close();
        return list;
    }

    public List<String> getNavigationName() {
        List<String> names = new ArrayList<>();
        for (Navigation navigation : getNavigation()) {
            names.add(navigation.getName());
        }
        return names;
    }

    public String getUrlByName(String name) {
        return getColumnByName(NavigationDb.COLUMN_URL, name);
    }

    public String getIconUrlByName(String name) {
        return getColumnByName(NavigationDb.COLUMN_ICON_URL, name);
    }

    /**
     * "" when no page has that name.
     */
    private String getColumnByName(String column, String name) {
        Cursor cursor = database.query(NavigationDb.TABLE, new String[]{column},
                NavigationDb.COLUMN_NAME + " = ?", new String[]{name}, null, null, null);
        // No match yields "". When several pages share one name, the query has no ORDER BY, so
        // which row answers is not fixed.
        String value = cursor.moveToFirst() ? cursor.getString(0) : "";
        cursor.close();
        return value;
    }

    public long insertNavigation(Navigation navigation) {
        // The id is left out so SQLite assigns it. insert returns the new row id, or -1 on error.
        ContentValues values = new ContentValues();
        values.put(NavigationDb.COLUMN_NAME, navigation.getName());
        values.put(NavigationDb.COLUMN_URL, navigation.getUrl());
        values.put(NavigationDb.COLUMN_ICON_URL, navigation.getIconUrl());
        return database.insert(NavigationDb.TABLE, null, values);
    }

    public void deleteAllNavigation() {
        // Once the table is empty, an INTEGER PRIMARY KEY without AUTOINCREMENT starts new ids at
        // 1 again, so ids do not stay stable across a reload.
        database.delete(NavigationDb.TABLE, null, null);
    }
}
