/*
 * Drives BrowseActivity's WebView directly: route calls the client's shouldOverrideUrlLoading, and
 * alert passes onJsAlert a message as the portal page would. The tests check several cases. A
 * blocked host is reported and the view goes back to PORTAL. Outside links leave the WebView in
 * ways that depend on host lists fetched off the main thread. Login alerts drive the loading layer
 * and the login prompt. They also cover the back key on the home page, the notification switch,
 * and the config retry that ends on the error screen. browse runs splash first and passes
 * credentials and a login prompt.
 */
package com.talsanor.dewatogel;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.talsanor.dewatogel.fragment.ExternalBrowser;
import com.talsanor.dewatogel.google.FireBaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.livechatinc.inappchat.ChatWindowActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowseActivityTest extends AppTest {
    /**
     * The portal entry page that BrowseActivity loads again after a blocked host; its id value,
     * 14, is what the report carries.
     */
    private static final String PORTAL = "https://api.portal.example/indexv2.php?id=14";

    private BrowseActivity browse() {
        splash();
        Intent intent = new Intent(app, BrowseActivity.class)
                .putExtra("Username", "player1")
                .putExtra("Password", "secret")
                .putExtra("loginprompt", "javascript:login()");
        return Robolectric.buildActivity(BrowseActivity.class, intent).setup().get();
    }

    private static WebView web(BrowseActivity browse) {
        return browse.findViewById(R.id.webView);
    }

    private static boolean route(BrowseActivity browse, String url) {
        // Returns true when the activity handles the link itself and false when the WebView may
        // load it.
        return web(browse).getWebViewClient().shouldOverrideUrlLoading(web(browse), url);
    }

    private static void alert(BrowseActivity browse, String message) {
        // The result receiver ignores confirm and cancel, so only the message text affects what
        // the activity does.
        web(browse).getWebChromeClient().onJsAlert(web(browse), web(browse).getUrl(), message, new JsResult(result -> { }));
    }

    @Test
    public void aBlockedHostIsReportedAndThePortalLoadsAgain() throws Exception {
        BrowseActivity browse = browse();
        assertEquals("HI, player1", ((TextView) browse.findViewById(R.id.greeting_text)).getText().toString());
        // A page on an allowed host is left to the WebView; its ref value, r42, is kept and shows
        // up in the report below.
        assertFalse(route(browse, "https://www.portal.example/ajkdfnbakjbcjkabckj.php?ref=r42"));
        // Makes the portal home the current page before the blocked link is followed.
        web(browse).loadUrl("https://www.portal.example/home.php");

        // Counting the earlier reports first lets the wait below look only for the one this link
        // sends.
        int reports = BackendStandIn.received("/report_web.php").size();
        // copy.example is in BLOCKED_DOMAIN, so the link is not loaded and PORTAL is loaded in its
        // place, while route still returns false.
        assertFalse(route(browse, "https://copy.example/page"));
        assertEquals(PORTAL, shadowOf(web(browse)).getLastLoadedUrl());
        // The report is posted off the main thread, so the test polls until the backend has
        // received one more.
        waitFor(() -> BackendStandIn.received("/report_web.php").size() > reports);
        List<String> received = BackendStandIn.received("/report_web.php");
        JSONObject report = new JSONObject(received.get(received.size() - 1));
        // The report carries id 14, taken from PORTAL, and ref r42, taken from the earlier portal
        // link.
        assertEquals("14", report.getString("id"));
        assertEquals("r42", report.getString("ref"));
        // A blocked host starts no activity.
        assertNull(nextStarted(browse));
    }

    @Test
    public void linksOutsideThePortalLeaveTheWebView() throws Exception {
        BrowseActivity browse = browse();
        // the host lists arrive off the main thread; until then a Telegram link opens the in-app browser
        waitFor(() -> route(browse, "https://t.me/x") && nextStarted(browse).getComponent() == null);

        // A host on the fetched external list opens through ACTION_VIEW with the link as its data,
        // leaving the app.
        assertTrue(route(browse, "https://poker.example/lobby"));
        Intent poker = nextStarted(browse);
        assertEquals(Intent.ACTION_VIEW, poker.getAction());
        assertEquals("https://poker.example/lobby", poker.getDataString());

        assertTrue(route(browse, "https://wa.me/6281234"));
        assertEquals("market://details?id=com.whatsapp", nextStarted(browse).getDataString());

        // The live chat host starts ChatWindowActivity with the player's name instead of loading
        // in the WebView.
        assertTrue(route(browse, "https://secure.livechatinc.com/chat"));
        Intent chat = nextStarted(browse);
        assertEquals(ChatWindowActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("player1", chat.getStringExtra("KEY_VISITOR_NAME"));

        // Any other outside host opens ExternalBrowser, with the link in its url extra.
        assertTrue(route(browse, "https://news.example/today"));
        Intent external = nextStarted(browse);
        assertEquals(ExternalBrowser.class.getName(), external.getComponent().getClassName());
        assertEquals("https://news.example/today", external.getStringExtra("url"));
    }

    @Test
    public void whenTheHostListsCannotBeFetchedOutsideLinksOpenTheInAppBrowser() throws Exception {
        // Counting earlier fetches lets the wait below see four new ones from this activity.
        int asked = BackendStandIn.received("/apk_poker.php").size();
        // Without external the host-list request fails; finally puts it back so later tests see
        // the full data.
        JsonElement external = BackendStandIn.data().remove("external");
        try {
            BrowseActivity browse = browse();
            // The activity asks more than once when the lists fail, and waiting for four requests
            // lets those attempts play out.
            waitFor(() -> BackendStandIn.received("/apk_poker.php").size() >= asked + 4);
            // The pause and the idle let any last callback reach the main thread before the link
            // is routed.
            Thread.sleep(500);
            shadowOf(android.os.Looper.getMainLooper()).idle();

            // With no lists the poker host is not recognised, so it falls through to the in-app
            // browser.
            assertTrue(route(browse, "https://poker.example/lobby"));
            assertEquals(ExternalBrowser.class.getName(), nextStarted(browse).getComponent().getClassName());
        } finally {
            BackendStandIn.data().add("external", external);
        }
    }

    @Test
    public void loginAlertsDriveTheLoadingLayerAndTheLoginPrompt() {
        BrowseActivity browse = browse();
        View loading = browse.findViewById(R.id.layout_loading);
        // The loading layer covers the page from the start until the portal reports a successful
        // login.
        assertEquals(View.VISIBLE, loading.getVisibility());

        alert(browse, "notloginapk");
        // On notloginapk the activity loads the loginprompt extra, the script LoginActivity built
        // from the credentials.
        assertEquals("javascript:login()", shadowOf(web(browse)).getLastLoadedUrl());
        web(browse).loadUrl("https://www.portal.example/");
        alert(browse, "notloginapk");
        // A second notloginapk, now on the portal root, does not load the prompt again, so the
        // root stays the last loaded address.
        assertEquals("https://www.portal.example/", shadowOf(web(browse)).getLastLoadedUrl());

        alert(browse, "loginsuccessapk");
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void theBackKeyOnTheHomePageAsksBeforeLoggingOut() {
        BrowseActivity browse = browse();
        alert(browse, "loginsuccessapk");
        // The home page is the portal root; there Back asks before logging out instead of going
        // back in history.
        web(browse).loadUrl("https://www.portal.example/");

        browse.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Showing the dialog alone must not finish the activity; only the positive button does.
        assertFalse(browse.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs any work the button posted to the main looper before the started intent is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), nextStarted(browse).getComponent().getClassName());
        assertTrue(browse.isFinishing());
    }

    @Test
    public void theNotificationSwitchDecidesWhetherMessagesAreShown() {
        BrowseActivity browse = browse();
        TextView status = browse.findViewById(R.id.notif_status);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The messaging service is created directly, so onMessageReceived can be fed a
        // RemoteMessage built from a Bundle.
        FireBaseMessaging service = Robolectric.buildService(FireBaseMessaging.class).create().get();
        Bundle message = new Bundle();
        message.putString("title", "Result");
        // The message is addressed to player1, the player logged in here.
        message.putString("target", "player1");

        browse.findViewById(R.id.notif_switch).performClick();
        assertEquals("ON", status.getText().toString());
        // The switch state is kept as the string true or false under PERMISSON, in a preferences
        // file named true, and the service follows it.
        assertEquals("true", app.getSharedPreferences("true", 0).getString("PERMISSON", ""));
        service.onMessageReceived(new RemoteMessage(message));
        assertEquals(1, shadowOf(manager).getAllNotifications().size());

        browse.findViewById(R.id.notif_switch).performClick();
        assertEquals("OFF", status.getText().toString());
        assertEquals("false", app.getSharedPreferences("true", 0).getString("PERMISSON", ""));
        service.onMessageReceived(new RemoteMessage(message));
        // With the switch OFF the second message adds nothing, so the count stays at 1.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void theConfigRetryEndsOnTheConnectionErrorScreen() throws Exception {
        splash();
        BackendStandIn.stop();
        try {
            // Only create runs, and the error screen has already been started when it returns, so
            // the retries are over before create ends.
            BrowseActivity browse = Robolectric.buildActivity(BrowseActivity.class).create().get();
            Intent error = nextStarted(browse);
            assertEquals(ErrorActivity.class.getName(), error.getComponent().getClassName());
            assertEquals("CONNECTION", error.getStringExtra("ERROR"));
            assertTrue(browse.isFinishing());
        } finally {
            BackendStandIn.start();
        }
    }
}
