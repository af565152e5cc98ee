/*
 * Checks three data paths: the getWireguardConfig call through ApiUtils against the backend, the
 * per-player notification tables in DWTGDB, and the shared notification table filtered by the
 * current user. Each test builds its own DWTGDB on the Robolectric application.
 */
package com.talsanor.dewatogel;

import android.content.ContentValues;
import android.database.Cursor;

import com.talsanor.dewatogel.network.ApiUtils;
import com.talsanor.dewatogel.pojo.WgConfig;
import com.talsanor.dewatogel.storage.DWTGDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import retrofit2.Response;
import standin.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class BackendCallsTest extends AppTest {

    @Test
    public void theWireguardCallReturnsTheGamesSettings() throws Exception {
        // execute runs the Retrofit call synchronously on the test thread, so the body can be read
        // without waiting.
        WgConfig config = ApiUtils.getApiEndPoints().getWireguardConfig("dewatogel").execute().body();
        assertEquals(BackendStandIn.data().getAsJsonObject("wireguard").getAsJsonObject("dewatogel")
                .get("privateKey").getAsString(), config.privateKey);
        assertEquals("vpn.backend.example:51820", config.endPoint);

        // For an unknown game the backend answers 404, which Retrofit reports as an unsuccessful
        // response with a null body rather than as an exception.
        Response<WgConfig> unknown = ApiUtils.getApiEndPoints().getWireguardConfig("nogame").execute();
        assertFalse(unknown.isSuccessful());
        assertEquals(404, unknown.code());
        assertNull(unknown.body());
    }

    @Test
    public void aPlayersNotifTableReadsBackNewestFirstAndCountsUnread() throws Exception {
        DWTGDB db = new DWTGDB(app);
        db.CreateNotifDb(app, "player1");
        db.InsertNotif(app, "player1", 1, "Old", "old body", "0", "", "m1");
        db.InsertNotif(app, "player1", 2, "New", "new body", "1", "https://www.portal.example/", "m2");

        // Each row is a String array with the title at index 1; the entry inserted second comes
        // back first.
        List<String[]> rows = db.readNotif(app, "player1", 10);
        assertEquals("New", rows.get(0)[1]);
        assertEquals("Old", rows.get(1)[1]);
        assertEquals(2, db.CountNotif(app, "player1"));
        // Marking entry 2 read drops the unread count from 2 to 1.
        db.readednotif(app, "player1", 2);
        assertEquals(1, db.CountNotif(app, "player1"));
        // Here nextNotif returns Old first, one row past where readNotif began.
        assertEquals("Old", db.nextNotif(app, "player1", 10, 1).get(0)[1]);
    }

    @Test
    public void notificationDbReturnsTheUsersRowsAndTheOnesForEveryone() {
        DWTGDB db = new DWTGDB(app);
        db.openDatabase();
        long mine = db.insertData("m1", "player1", "Mine", "b", "", "0", "", "info", "", "", "0", "2026-12-01");
        db.insertData("m2", "", "Everyone", "b", "", "0", "", "info", "", "", "0", "2026-12-02");
        db.insertData("m3", "player2", "Theirs", "b", "", "0", "", "info", "", "", "0", "2026-12-03");
        // getUser is static and sets the user that getData filters by, so it must run before
        // getData; rows for player1 and rows with an empty target pass, and player2's row does
        // not.
        DWTGDB.getUser("player1");

        Cursor cursor = db.getData();
        assertEquals(2, cursor.getCount());
        cursor.moveToFirst();
        // The row for everyone comes first even though it was inserted second, so getData does not
        // return rows in insertion order.
        assertEquals("Everyone", cursor.getString(cursor.getColumnIndexOrThrow("title")));
        cursor.close();

        ContentValues row = db.get(mine);
        assertEquals("Mine", row.getAsString("title"));
        // get hands the body column back under the key message, not body.
        assertEquals("b", row.getAsString("message"));
    }
}
