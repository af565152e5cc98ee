/*
 * Local SQLite storage for notifications, unread counts, users and fingerprint records, kept in
 * two separate database files. The per-player methods each open DWTGDB-1.db through the Context,
 * work on a table whose name is built from the player id, and close the file at the end.
 * CreateNotifDb must run for a player before the other per-player methods can find that table. The
 * remaining methods go through an inner SQLiteOpenHelper on notification.db, which creates four
 * fixed tables the first time it opens. Those that return a Cursor leave it and its database open
 * for the caller, and several filter by the static userid that getUser(String) sets.
 */
package com.talsanor.dewatogel.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DWTGDB {
    public static final int    DATABASE_VERSION  = 0;
    /**
     * Same file name that the per-player methods pass as a literal to openOrCreateDatabase; the
     * helper-managed tables live in notification.db instead.
     */
    public static final String DATABASE_NAME     = "DWTGDB-1.db";
    /**
     * Every column except _id is TEXT, so isRead holds whatever text is passed in, and getData
     * orders by date as a string.
     */
    public static final String CREATE_NOTIFICATION_TABLE =
            "CREATE TABLE notification("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "messageId TEXT,"
                    + "target TEXT,"
                    + "title TEXT,"
                    + "body TEXT,"
                    + "webbody TEXT,"
                    + "isLink TEXT,"
                    + "LinkURI TEXT,"
                    + "type TEXT,"
                    + "imgntf TEXT,"
                    + "NotifMessage TEXT,"
                    + "isRead TEXT,"
                    + "date TEXT "
                    + ")";
    /**
     * Holds one count per user string; getCount reads it for the current userid and updateCount
     * changes it by _id and user.
     */
    public static final String CREATE_COUNT_TABLE =
            "CREATE TABLE count("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "count INTEGER,"
                    + "user TEXT "
                    + ")";
    public static final String CREATE_USER_TABLE =
            "CREATE TABLE user("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "username TEXT "
                    + ")";
    /**
     * Rows are looked up by username; updateFingerprint changes only status.
     */
    public static final String CREATE_FINGERPRINT_TABLE =
            "CREATE TABLE fingerprint("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "username TEXT,"
                    + "password TEXT,"
                    + "status TEXT,"
                    + "device TEXT "
                    + ")";
    /**
     * Connection to DWTGDB-1.db for one per-player call; each of those methods replaces it with a
     * fresh handle and closes it at the end.
     */
    private SQLiteDatabase  db;
    /**
     * Set by openDatabase and by the helper's onCreate; close() closes it, so close() needs one of
     * those to have run first or it meets a null field.
     */
    SQLiteDatabase dbase;

    /**
     * Owns notification.db; each helper-based method asks it for a database, and the write methods
     * close what they receive.
     */
    private SQLiteOpenHelper _openHelper;

    public DWTGDB(Context context) {
        _openHelper = new SimpleSQLiteOpenHelper(context);
    }

    /**
     * Opens notification.db, creating it on first use, and keeps the handle for close().
     */
    public void openDatabase() {
        dbase = _openHelper.getWritableDatabase();
    }

    public void close() {dbase.close();}

    //region db notif fungsi
    private static String notifTable(String idplayer) {
        // Backticks quote the table name and any backtick inside the id is doubled, so the id
        // cannot close the quote early; for example "ab`c" gives `notif_ab``c`, and a null id
        // gives `notif_null`.
        return "`notif_" + String.valueOf(idplayer).replace("`", "``") + "`";
    }

    public void CreateNotifDb(Context ctx, String idplayer){
        db = ctx.openOrCreateDatabase("DWTGDB-1.db", Context.MODE_PRIVATE, null);
        // IF NOT EXISTS lets repeated calls for the same player do nothing. The column order sets
        // the indices that readNotif and nextNotif read, and id as the primary key plus the unique
        // messageID make a repeated id or message id fail on insert.
        db.execSQL("CREATE TABLE IF NOT EXISTS "+notifTable(idplayer)+" (`id` int(255), `messageID` VARCHAR(255) not null unique ,`title` VARCHAR(255),`content` longtext,`isLink` int(2),`LinkURI` longtext, `is_read` int(2),`date` TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP,PRIMARY KEY (`id`));");
        db.close();
    }

    public int CountNotif(Context ctx, String idplayer){
        db = ctx.openOrCreateDatabase("DWTGDB-1.db", Context.MODE_PRIVATE, null);
        // Unread rows are those still at is_read 0, the value InsertNotif stores; readednotif sets
        // them to 1.
        Cursor cursor = db.rawQuery("SELECT count(*) FROM "+notifTable(idplayer)+" WHERE `is_read` = '0'", null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        db.close();
        return count;
    }

    public int CountAllNotif(Context ctx, String idplayer){
        db = ctx.openOrCreateDatabase("DWTGDB-1.db", Context.MODE_PRIVATE, null);
        Cursor cursor = db.rawQuery("SELECT count(*) FROM "+notifTable(idplayer)+" WHERE 1", null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        db.close();
        return count;
    }

    public boolean isNotifEmpty(Context ctx, String idplayer){
        db = ctx.openOrCreateDatabase("DWTGDB-1.db", Context.MODE_PRIVATE, null);
        Cursor cursor = db.rawQuery("SELECT count(*) FROM "+notifTable(idplayer), null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        db.close();
        // The table exists but holds no rows when the count is zero.
        return count <= 0;
    }

    /**
     * Returns the highest id in the player's table, or 0 when the table is empty.
     */
    public int getlastidnotif(Context ctx, String idplayer){
        db = ctx.openOrCreateDatabase("DWTGDB-1.db", Context.MODE_PRIVATE, null);
        Cursor cursor = db.rawQuery("SELECT count(*) FROM "+notifTable(idplayer), null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();

        // The count check comes first, so on an empty table no second query runs and 0 is
        // returned.
        if(count > 0){
            Cursor ids = db.rawQuery("SELECT `id` FROM "+notifTable(idplayer)+" WHERE 1 ORDER BY `id` DESC LIMIT 1;", null);
            ids.moveToFirst();
            if (ids == null) return 0;
            int id = ids.getInt(0);
            ids.close();
            db.close();
            return id;
        }
        else{
            db.close();
            return 0;
        }
    }


    public void InsertNotif(Context ctx,
                            String idplayer,
                            int idsorted,
                            String title,
                            String content,
                            String isLink,
                            String LinkURI,
                            String messageID) throws Exception {
        // Adds one unread row: is_read is fixed at 0, and date falls back to the column default,
        // the current timestamp. Each argument goes through String.valueOf, so a null title is
        // stored as the text "null". When an insert breaks a constraint, execSQL throws; the
        // finally block still closes the database, and the exception reaches the caller.
        db = ctx.openOrCreateDatabase("DWTGDB-1.db", Context.MODE_PRIVATE, null);
        // values are bound so quotes in the text cannot break the statement
        try {
            db.execSQL("INSERT INTO "+notifTable(idplayer)+" (`id`,`title`, `content`, `isLink`, `LinkURI`, `is_read`, `messageID`) VALUES (?,?,?,?,?,'0',?)",
                    new Object[]{String.valueOf(idsorted), String.valueOf(title), String.valueOf(content), String.valueOf(isLink), String.valueOf(LinkURI), String.valueOf(messageID)});
        } finally {
            db.close();
        }
    }

    /**
     * Returns at most limit rows, highest id first, starting from the first row; with limit 20 and
     * 3 stored rows the list has 3 arrays. An empty table gives an empty list, because isAfterLast
     * is true on a cursor with no rows.
     */
    public List<String[]> readNotif(Context ctx, String idplayer, int limit){
        db     = ctx.openOrCreateDatabase("DWTGDB-1.db",Context.MODE_PRIVATE, null);
        Cursor crs = db.rawQuery("SELECT * FROM "+notifTable(idplayer)+" WHERE 1 ORDER BY `id` DESC LIMIT 0,"+limit+";", null);

        crs.moveToFirst();
        List<String[]> list = new ArrayList<String[]>();
        crs.moveToFirst();
        while (!crs.isAfterLast()) {
            // Indices follow the column order from CreateNotifDb, and index 1 (messageID) is
            // skipped, so each array holds id, title, content, isLink, LinkURI, is_read and date,
            // all as text.
            int id_server = crs.getInt(0);
            String title = crs.getString(2);
            String content = crs.getString(3);
            int isLink = crs.getInt(4);
            String LinkURI = crs.getString(5);
            int isRead = crs.getInt(6);
            String date = crs.getString(7);
            String sets[] = {Integer.toString(id_server), title, content, Integer.toString(isLink), LinkURI, Integer.toString(isRead), date};
            list.add(sets);
            crs.moveToNext();
        }
        crs.close();
        db.close();
        return list;
    }

    /**
     * With offset 10 and limit 10 it returns the 11th to 20th rows by descending id.
     */
    public List<String[]> nextNotif(Context ctx, String idplayer, int limit, int offset){
        // Maps rows to arrays the same way readNotif does; an offset of 0 returns the same rows as
        // readNotif with the same limit.
        db = ctx.openOrCreateDatabase("DWTGDB-1.db",Context.MODE_PRIVATE, null);

        Log.d("MIME", "SELECT * FROM "+notifTable(idplayer)+" WHERE 1 ORDER BY `id` DESC LIMIT "+offset+","+limit+";");
        Cursor crs = db.rawQuery("SELECT * FROM "+notifTable(idplayer)+" WHERE 1 ORDER BY `id` DESC LIMIT "+offset+","+limit+";", null);

        crs.moveToFirst();
        List<String[]> list = new ArrayList<String[]>();
        crs.moveToFirst();
        while (!crs.isAfterLast()) {
            int idserver = crs.getInt(0);
            String title = crs.getString(2);
            String content = crs.getString(3);
            int isLink = crs.getInt(4);
            String LinkURI = crs.getString(5);
            int isRead = crs.getInt(6);
            String date = crs.getString(7);
            String sets[] = {Integer.toString(idserver), title, content, Integer.toString(isLink), LinkURI, Integer.toString(isRead), date};
            list.add(sets);
            crs.moveToNext();
        }
        crs.close();
        db.close();
        return list;
    }



    /**
     * Returns title, content, isLink and LinkURI, in that order, for the row with this id; isLink
     * comes back as text such as "1". A row with that id is expected to exist.
     */
    public String[] loadnotif(Context ctx, String idplayer, int id){
       db     = ctx.openOrCreateDatabase("DWTGDB-1.db",Context.MODE_PRIVATE, null);
       String getvalue = "SELECT `title`,`content`,`isLink`,`LinkURI` FROM "+notifTable(idplayer)+" WHERE `id` = "+id;
       Cursor crs = db.rawQuery(getvalue, null);

       crs.moveToFirst();

       String[] values = {
               crs.getString(0),
               crs.getString(1),
               crs.getString(2),
               crs.getString(3)
       };

       crs.close();
       db.close();

       return values;
    }

    /**
     * Sets is_read to 1 so CountNotif stops counting the row; an id that matches no row changes
     * nothing.
     */
    public void readednotif(Context ctx, String idplayer, int id){
        db     = ctx.openOrCreateDatabase("DWTGDB-1.db", Context.MODE_PRIVATE, null);
        String updatedsql = "UPDATE "+notifTable(idplayer)+" SET `is_read` = '1' WHERE `id` = "+id;
        db.execSQL(updatedsql);
        db.close();
    }
    //endregion

    class SimpleSQLiteOpenHelper extends SQLiteOpenHelper {
        /**
         * Opens notification.db at version 1. The class is a non-static inner class, so onCreate
         * can write the outer dbase field.
         */
        SimpleSQLiteOpenHelper(Context context) {
            super(context, "notification.db", null, 1);
        }

        /**
         * Runs only when notification.db does not exist yet; it creates all four tables and also
         * keeps the new handle in dbase.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_NOTIFICATION_TABLE);
            db.execSQL(CREATE_COUNT_TABLE);
            db.execSQL(CREATE_USER_TABLE);
            db.execSQL(CREATE_FINGERPRINT_TABLE);
            dbase = db;
        }
        /**
         * The version is fixed at 1, so the helper never calls this and no migration runs.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db,
                              int oldVersion,
                              int newVersion) {
        }
    }

    /**
     * Returns notifications addressed to the current userid or to everyone (empty target), with
     * the latest date text first. The caller must close the cursor. If getUser(String) has never
     * run, String.valueOf turns the null userid into the text "null".
     */
    public Cursor getData() {
        SQLiteDatabase db = _openHelper.getReadableDatabase();
        if (db == null) {
            return null;
        }
        String selectQuery = "SELECT * FROM notification WHERE target = ? OR target = '' ORDER BY date DESC";
        return db.rawQuery(selectQuery, new String[]{String.valueOf(userid)});
    }

    /**
     * Returns the count rows for the current userid; the caller closes the cursor.
     */
    public Cursor getCount() {
        SQLiteDatabase db = _openHelper.getReadableDatabase();
        if (db == null) {
            return null;
        }
        String selectQuery = "SELECT * FROM count WHERE user = ?";
        return db.rawQuery(selectQuery, new String[]{String.valueOf(userid)});
    }

    /**
     * Returns count rows whose user is an empty string, meaning no user was recorded.
     */
    public Cursor getCountNull() {
        SQLiteDatabase db = _openHelper.getReadableDatabase();
        if (db == null) {
            return null;
        }
        String selectQuery = "SELECT * FROM count WHERE user = ''";
        return db.rawQuery(selectQuery, null);
    }

    /**
     * Returns user rows whose username equals the static userid; the static getUser(String)
     * further down is a separate overload that sets that field.
     */
    public Cursor getUser() {
        SQLiteDatabase db = _openHelper.getReadableDatabase();
        if (db == null) {
            return null;
        }
        String selectQuery = "SELECT * FROM user WHERE username = ?";
        return db.rawQuery(selectQuery, new String[]{String.valueOf(userid)});
    }

    public Cursor getAllUser() {
        SQLiteDatabase db = _openHelper.getReadableDatabase();
        if (db == null) {
            return null;
        }
        String selectQuery = "SELECT * FROM user";
        return db.rawQuery(selectQuery, null);
    }

    /**
     * Copies one notification into ContentValues, renaming body to message and imgntf to imageurl;
     * an unknown id gives an empty ContentValues. Unlike the Cursor getters, it closes the
     * database before returning.
     */
    public ContentValues get(long id) {
        SQLiteDatabase db = _openHelper.getReadableDatabase();

        if (db == null) {
            return null;
        }

        ContentValues cv = new ContentValues();
        Cursor cursor = db.rawQuery("select _id, title, body, imgntf, date from notification"
                + " where _id = ?", new String[] { String.valueOf(id) });

        if (cursor.moveToNext()) {
            cv.put("id", cursor.getLong(0));
            cv.put("title", cursor.getString(1));
            cv.put("message", cursor.getString(2));
            cv.put("imageurl", cursor.getString(3));
            cv.put("date", cursor.getString(4));
        }

        cursor.close();
        db.close();

        return cv;
    }

    /**
     * Returns the fingerprint rows for username, and the caller closes the cursor.
     */
    public Cursor getUserFingerPrint(String username) {
        SQLiteDatabase db = _openHelper.getReadableDatabase();

        if (db == null) {
            return null;
        }

        String selectQuery = "SELECT * FROM fingerprint WHERE username=?";
        return db.rawQuery(selectQuery, new String[]{String.valueOf(username)});
    }

    /**
     * Returns the new _id, or -1 when SQLiteDatabase.insert fails; 0 is returned only when no
     * database handle is available.
     */
    public long insertFingerprint(String username, String password, String status, String device) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();

        if (db == null) {
            return 0;
        }

        ContentValues cv = new ContentValues();
        cv.put("username", username);
        cv.put("password", password);
        cv.put("status", status);
        cv.put("device", device);

        long insertid = db.insert("fingerprint", null, cv);
        db.close();

        return insertid;
    }

    /**
     * Changes only status, and only on a row that matches both _id and username. It returns the
     * number of rows updated, so an id that belongs to a different username gives 0.
     */
    public long updateFingerprint(int id, String username, String status) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();

        if (db == null) {
            return 0;
        }

        ContentValues cv = new ContentValues();

        Log.e("status", status);

        cv.put("status", status);

        long updateid = db.update("fingerprint", cv, "_id="+id+" AND username=?", new String[]{String.valueOf(username)});
        db.close();

        return updateid;
    }

    /**
     * Stores each argument in its own column as given. It returns the new _id, or -1 when the
     * insert fails.
     */
    public long insertData(String messageId, String target, String title, String body, String webbody, String isLink, String linkURI, String type, String imgntf, String notifMessage, String isRead, String date) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();

        if (db == null) {
            return 0;
        }

        ContentValues cv = new ContentValues();
        cv.put("messageId", messageId);
        cv.put("target", target);
        cv.put("title", title);
        cv.put("body", body);
        cv.put("webbody", webbody);
        cv.put("isLink", isLink);
        cv.put("LinkURI", linkURI);
        cv.put("type", type);
        cv.put("imgNtf", imgntf);
        cv.put("NotifMessage", notifMessage);
        cv.put("isRead", isRead);
        cv.put("date", date);

        long insertid = db.insert("notification", null, cv);
        db.close();

        return insertid;
    }

    /**
     * Adds a count row for user and returns its _id, or -1 when the insert fails.
     */
    public long insertCount(Integer count, String user) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();

        if (db == null) {
            return 0;
        }

        ContentValues cv = new ContentValues();
        cv.put("count", count);
        cv.put("user", user);

        long insertid = db.insert("count", null, cv);
        db.close();

        return insertid;
    }

    public long insertUser(String username) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();

        if (db == null) {
            return 0;
        }

        ContentValues cv = new ContentValues();
        cv.put("username", username);

        long insertid = db.insert("user", null, cv);
        Log.e("userid", String.valueOf(insertid));
        db.close();

        return insertid;
    }

    /**
     * _id is written back with the same value the WHERE clause requires, so only count and user
     * actually change. It returns the number of rows updated.
     */
    public long updateCount(long id, long count, String user) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();

        if (db == null) {
            return 0;
        }

        ContentValues cv = new ContentValues();
        cv.put("_id", id);
        cv.put("count", count);
        cv.put("user", user);

        long updateid = db.update("count", cv, "_id="+id+" AND user=?", new String[]{String.valueOf(user)});
        db.close();

        return updateid;
    }

    /**
     * Returns a cursor over the single row with that _id, or no rows if none matches; the caller
     * closes it.
     */
    public Cursor loadnotification(long id) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();

        if (db == null) {
            return null;
        }

        String selectQuery = "SELECT * FROM notification WHERE _id = '" + id + "'";

        return db.rawQuery(selectQuery, null);
    }

    /**
     * Writes value into isRead for one row; because _id is the primary key, the result is 0 or 1.
     */
    public long readnotification(long id, String value) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();

        if (db == null) {
            return 0;
        }

        ContentValues cv = new ContentValues();
        cv.put("isRead", value);

        long updateid = db.update("notification", cv, "_id = ?", new String[]{String.valueOf(id)});
        db.close();

        return updateid;
    }

    /**
     * Writes value into isRead for every row, whatever its target, and returns how many rows
     * changed.
     */
    public long readallnotification(String value) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();

        if (db == null) {
            return 0;
        }

        ContentValues cv = new ContentValues();
        cv.put("isRead", value);

        long updateid = db.update("notification", cv, null, null);
        db.close();

        return updateid;
    }

    /**
     * Removes the notification row with this _id; an unknown id removes nothing.
     */
    public void delete(long id) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();

        if (db == null) {
            return;
        }

        db.delete("notification", "_id = ?", new String[]{String.valueOf(id)});
        db.close();
    }

    /**
     * Empties the notification table; the other three tables are left as they are.
     */
    public void deleteAll() {
        SQLiteDatabase db = _openHelper.getWritableDatabase();

        if (db == null) {
            return;
        }

        db.delete("notification", null, null);
        db.close();
    }


    /**
     * Shared by every instance; getData, getCount and getUser() filter by it.
     */
    static String userid;

    /**
     * Sets the static userid that later queries use, for all instances.
     */
    public static void getUser(String user) {
        userid = user;
    }
}
