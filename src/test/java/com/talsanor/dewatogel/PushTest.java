/*
 * Robolectric tests of how pushed messages are kept, counted and shown. receive() hands a
 * data-only RemoteMessage to a new FireBaseMessaging service, unread() counts player1's unread
 * rows in NotificationDataSource, and badge() reads the toolbar badge. After splash() from
 * AppTest, each test mixes these with screen lifecycles and with the filter preferences that
 * SettingResultActivity writes as FILTER_RESULT.
 */
package com.talsanor.dewatogel;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.talsanor.dewatogel.google.FireBaseMessaging;
import com.talsanor.dewatogel.pojo.Notification;
import com.talsanor.dewatogel.storage.notification.NotificationDataSource;
import com.talsanor.dewatogel.utils.PreferenceConnector;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTest {

    /**
     * Each call builds a fresh service instance, so only what the app stores outlasts a message;
     * idling the main looper afterwards runs work the service posted to the main thread before the
     * caller asserts.
     */
    private void receive(String title, String target, String type, String pool) {
        Bundle data = new Bundle();
        data.putString("title", title);
        // The body is the title plus " body", which the list test relies on: "First" is read back
        // as "First body".
        data.putString("body", title + " body");
        data.putString("target", target);
        data.putString("type", type);
        data.putString("pool", pool);
        Robolectric.buildService(FireBaseMessaging.class).create().get().onMessageReceived(new RemoteMessage(data));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private long unread() {
        NotificationDataSource notifDb = new NotificationDataSource(app);
        notifDb.open();
        long count = notifDb.countAllUnreadNotif("player1");
        notifDb.close();
        return count;
    }

    private static TextView badge(Activity activity) {
        // Idles first so that badge updates queued on the main thread land before the view is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Toolbar toolbar = activity.findViewById(R.id.toolbar_main);
        return toolbar.getMenu().findItem(R.id.menu_notif).getActionView().findViewById(R.id.txt_badge);
    }

    @Test
    public void aMessageForTheUserIsStoredAndRaisesTheBadge() {
        splash();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(View.GONE, badge(settings).getVisibility());

        receive("Promo", "player1", "promo", "");
        assertEquals(1, unread());
        assertEquals(View.VISIBLE, badge(settings).getVisibility());
        assertEquals("1", badge(settings).getText().toString());

        // An empty target counts for every user and player2's message is dropped, so three
        // messages leave 2 unread.
        receive("For all", "", "info", "");
        receive("For another", "player2", "info", "");
        assertEquals(2, unread());
    }

    @Test
    public void messagesThatTheSettingsFilterOutAreDropped() {
        splash();
        PreferenceConnector.writeBoolean(app, "FILTER_PROMO", false);
        PreferenceConnector.writeBoolean(app, "ALL_PREDICT", false);
        PreferenceConnector.writeString(app, "FILTER_RESULT", "[\"singapore\"]");
        receive("Promo", "", "promo", "");
        receive("Prediction", "", "predict", "Singapore");
        receive("Hongkong result", "", "result", "Hongkong");
        // All three are dropped: the promo by FILTER_PROMO, the prediction by ALL_PREDICT, and the
        // Hongkong result because that pool is not in the list.
        assertEquals(0, unread());

        // The pool arrives as "Singapore" but the filter holds "singapore", so the test expects
        // the match to ignore case.
        receive("Singapore result", "", "result", "Singapore");
        assertEquals(1, unread());
        // An empty array lets every pool's results through, so the Hongkong result that was
        // dropped before is now kept.
        PreferenceConnector.writeString(app, "FILTER_RESULT", "[]");
        receive("Hongkong result", "", "result", "Hongkong");
        assertEquals(2, unread());
    }

    @Test
    public void theListShowsTheUsersMessagesNewestFirstAndReadsThem() {
        splash();
        receive("First", "player1", "info", "");
        receive("Second", "", "info", "");
        receive("Not mine", "player2", "info", "");
        ActivityController<SettingsActivity> belowScreen = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity below = belowScreen.get();
        assertEquals("2", badge(below).getText().toString());
        belowScreen.pause().stop();

        NotifActivity list = Robolectric.buildActivity(NotifActivity.class).setup().get();
        ListView listView = list.findViewById(R.id.list_notif);
        // Newest first: "Second" is at position 0 and "First" at 1, and getInfo carries the body.
        assertEquals(2, listView.getAdapter().getCount());
        assertEquals("Second", ((Notification) listView.getAdapter().getItem(0)).getTitle());
        assertEquals("First body", ((Notification) listView.getAdapter().getItem(1)).getInfo());
        // Opening the list marks all of player1's messages read, so the count drops to 0 and the
        // list's own badge hides.
        assertEquals(0, unread());
        assertEquals(View.GONE, badge(list).getVisibility());
        belowScreen.restart().resume();
        assertEquals(View.GONE, badge(below).getVisibility());

        // a closed screen no longer hears of new messages
        belowScreen.pause().stop().destroy();
        receive("Third", "player1", "info", "");
        assertEquals(View.GONE, badge(below).getVisibility());
    }

    @Test
    public void theResultFilterKeepsAllAndThePoolSwitchesInStep() {
        splash();
        SettingResultActivity result = Robolectric.buildActivity(SettingResultActivity.class).setup().get();
        Switch all = result.findViewById(R.id.swtch_result_all);
        // Pool switches have plain ids instead of R ids; the text assertion ties 401 to Singapore
        // Pools.
        Switch singapore = result.findViewById(401);
        assertEquals("Singapore Pools", singapore.getText().toString());
        assertTrue(all.isChecked());

        singapore.performClick();
        assertFalse(all.isChecked());
        assertEquals("[\"singapore\"]", PreferenceConnector.readString(app, "FILTER_RESULT", ""));

        // Turning the last pool off puts All back on and writes an empty array, which the filter
        // test shows lets every result through.
        singapore.performClick();
        assertTrue(all.isChecked());
        assertEquals("[]", PreferenceConnector.readString(app, "FILTER_RESULT", ""));

        // Clicking All checks every pool switch and lists all three pools, so with All on either
        // an empty array or the full list can be stored.
        all.performClick();
        assertTrue(singapore.isChecked() && ((Switch) result.findViewById(403)).isChecked());
        assertEquals("[\"singapore\",\"hongkong\",\"sydney\"]", PreferenceConnector.readString(app, "FILTER_RESULT", ""));
    }
}
