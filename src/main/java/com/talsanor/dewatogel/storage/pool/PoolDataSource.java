/*
 * Reads and writes the pool table through a DatabaseHelper connection. open must run before
 * getPool, insertPool or deleteAllPool, because database is null until then. close releases the
 * helper's connection when the caller is done. getPool turns every row into a Pool, in id order.
 */
package com.talsanor.dewatogel.storage.pool;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talsanor.dewatogel.storage.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class PoolDataSource {
    private final DatabaseHelper dbHelper;
    private SQLiteDatabase database;

    public PoolDataSource(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    public void open() {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    public List<Pool> getPool() {
        List<Pool> list = new ArrayList<>();
        // Ordering by _id returns pools in the order insertPool added them, since ids count up
        // from 1 after a wipe; the splash test expects the first pool to carry id 1.
        Cursor cursor = database.query(PoolDb.TABLE, null, null, null, null, null, PoolDb.COLUMN_ID);
        while (cursor.moveToNext()) {
            Pool pool = new Pool();
            pool.setId(cursor.getInt(cursor.getColumnIndexOrThrow(PoolDb.COLUMN_ID)));
            pool.setName(cursor.getString(cursor.getColumnIndexOrThrow(PoolDb.COLUMN_NAME)));
            pool.setSlug(cursor.getString(cursor.getColumnIndexOrThrow(PoolDb.COLUMN_SLUG)));
            pool.setIconUrl(cursor.getString(cursor.getColumnIndexOrThrow(PoolDb.COLUMN_ICON_URL)));
            list.add(pool);
        }
        cursor.close();
        return list;
    }

    public long insertPool(Pool pool) {
        ContentValues values = new ContentValues();
        values.put(PoolDb.COLUMN_NAME, pool.getName());
        values.put(PoolDb.COLUMN_SLUG, pool.getSlug());
        values.put(PoolDb.COLUMN_ICON_URL, pool.getIconUrl());
        // Returns the new row id, or -1 if the insert fails; the id column is not given, so SQLite
        // assigns the next rowid.
        return database.insert(PoolDb.TABLE, null, values);
    }

    public void deleteAllPool() {
        // A null where clause removes every row.
        database.delete(PoolDb.TABLE, null, null);
    }
}
