/*
 * Exercises the navigation shared by SettingsActivity and BrowseActivity: the right drawer list,
 * the toolbar menu items and title image, the arrow that shows and hides the bottom bar, and the
 * logout in the drawer footer. Most paths store the chosen page path under CURRENT_PAGE and start
 * BrowseActivity, and assertOpensPage checks both. The chat item starts the chat window with the
 * player's name. Inside BrowseActivity a drawer item loads its page straight into the WebView.
 * Each test runs splash first, so the pages and bottom items from the backend are already in the
 * database.
 */
package com.talsanor.dewatogel;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.talsanor.dewatogel.utils.PreferenceConnector;
import com.livechatinc.inappchat.ChatWindowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest extends AppTest {

    private SettingsActivity settings() {
        splash();
        // setup drives the activity through create, start and resume, so its views and listeners
        // exist before any click.
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private void assertOpensPage(SettingsActivity from, String url) {
        // CURRENT_PAGE holds only the path, such as /withdraw.php, not a full URL.
        assertEquals(url, PreferenceConnector.readString(app, "CURRENT_PAGE", ""));
        assertEquals(BrowseActivity.class.getName(), nextStarted(from).getComponent().getClassName());
    }

    @Test
    public void aDrawerItemOpensItsPageInTheBrowser() {
        SettingsActivity settings = settings();
        ListView drawer = settings.findViewById(R.id.right_drawer);
        // Position 2 is the third drawer entry, which in the order splash stored is the withdraw
        // page.
        drawer.performItemClick(null, 2, 0);
        assertOpensPage(settings, "/withdraw.php");

        Intent intent = new Intent(app, BrowseActivity.class).putExtra("Username", "player1");
        BrowseActivity browse = Robolectric.buildActivity(BrowseActivity.class, intent).setup().get();
        ((ListView) browse.findViewById(R.id.right_drawer)).performItemClick(null, 3, 0);
        WebView webView = browse.findViewById(R.id.webView);
        assertEquals("https://api.portal.example/history.php", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void toolbarItemsLeadWhereTheyShould() {
        SettingsActivity settings = settings();
        shadowOf(settings).clickMenuItem(R.id.menu_deposit);
        assertOpensPage(settings, "/deposit.php");

        settings.findViewById(R.id.img_title).performClick();
        assertOpensPage(settings, "/home.php");

        shadowOf(settings).clickMenuItem(R.id.menu_chat);
        Intent chat = nextStarted(settings);
        assertEquals(ChatWindowActivity.class.getName(), chat.getComponent().getClassName());
        // The chat window gets the player name from USERNAME, which splash set; the activity was
        // built without extras.
        assertEquals("player1", chat.getStringExtra("KEY_VISITOR_NAME"));

        shadowOf(settings).clickMenuItem(R.id.menu_notif);
        assertEquals(NotifActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
        shadowOf(settings).clickMenuItem(R.id.menu_setting);
        assertEquals(SettingsActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
    }

    @Test
    public void theArrowTogglesTheBottomBarWhoseItemsOpenTheirPages() {
        SettingsActivity settings = settings();
        View bottomMenu = settings.findViewById(R.id.layout_bottom_menu);
        // The third bottom slot shows Withdraw, one of the default bottom items that splash
        // stored.
        assertEquals("Withdraw", ((TextView) settings.findViewById(R.id.txt_navi_3)).getText().toString());

        settings.findViewById(R.id.img_arrow).performClick();
        assertEquals(View.VISIBLE, bottomMenu.getVisibility());
        settings.findViewById(R.id.img_arrow).performClick();
        // A second click hides the bar again, so the arrow switches between VISIBLE and GONE.
        assertEquals(View.GONE, bottomMenu.getVisibility());

        settings.findViewById(R.id.img_arrow).performClick();
        settings.findViewById(R.id.bottom_navi_3).performClick();
        assertOpensPage(settings, "/withdraw.php");
        // Choosing a bottom item also closes the bar, so it is GONE after the page opens.
        assertEquals(View.GONE, bottomMenu.getVisibility());
    }

    @Test
    public void logoutFromTheDrawerFooterReturnsToLogin() {
        splash();
        Intent intent = new Intent(app, BrowseActivity.class).putExtra("Username", "player1");
        BrowseActivity browse = Robolectric.buildActivity(BrowseActivity.class, intent).setup().get();
        browse.findViewById(R.id.txt_logout).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(browse).getComponent().getClassName());
        // Logout finishes BrowseActivity, so Back cannot return to it.
        assertTrue(browse.isFinishing());
    }
}
