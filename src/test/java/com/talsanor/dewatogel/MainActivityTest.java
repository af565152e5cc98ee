/*
 * Tests the splash, MainActivity. On a normal start it stores the backend's navigation pages,
 * pools, script and domain lists and registers the device. After five seconds it opens
 * LoginActivity and finishes. A higher version from the backend shows the update dialog and holds
 * the splash. A version with spaces still counts as current. An unreachable update host leaves the
 * splash running. An unreachable backend leads to the connection error. A remember-me past its due
 * date is switched off and the saved password cleared.
 */
package com.talsanor.dewatogel;

import android.content.Intent;

import com.talsanor.dewatogel.storage.navigation.NavigationDataSource;
import com.talsanor.dewatogel.storage.pool.Pool;
import com.talsanor.dewatogel.storage.pool.PoolDataSource;
import com.talsanor.dewatogel.utils.PreferenceConnector;
import com.talsanor.dewatogel.utils.SecureHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import standin.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    @Test
    public void splashStoresTheConfigAndOpensLoginAfterFiveSeconds() throws Exception {
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();

        NavigationDataSource pages = new NavigationDataSource(app);
        pages.open();
        assertEquals("/deposit.php", pages.getUrlByName("cashier"));
        // Five navigation rows come from the backend data, and cashier maps to the deposit path.
        assertEquals(5, pages.getNavigation().size());
        pages.close();
        PoolDataSource pools = new PoolDataSource(app);
        pools.open();
        List<Pool> poolList = pools.getPool();
        pools.close();
        assertEquals(3, poolList.size());
        assertEquals("Singapore Pools", poolList.get(0).getName());
        // Pools come back in id order, so the first one stored has id 1; its stored name still
        // carries its full ending.
        assertEquals(1, poolList.get(0).getId());

        assertEquals(BackendStandIn.data().get("init").getAsString(), PreferenceConnector.readString(app, "JAVA_SCRIPT", ""));
        assertEquals("https://www.portal.example/register.php", PreferenceConnector.readString(app, "REGISTER_URI", ""));
        // The domain lists are stored as brace-wrapped, quoted, comma-separated text, the form
        // that BrowseActivity checks links against.
        assertEquals("{\"blocked.example\",\"copy.example\"}", PreferenceConnector.readString(app, "BLOCKED_DOMAIN", ""));
        assertEquals("{\"www.portal.example\",\"m.portal.example\"}", PreferenceConnector.readString(app, "ALLOWED_DOMAIN", ""));
        // Device registration is posted off the main thread, so the test waits for a body that
        // contains the register action.
        waitFor(() -> BackendStandIn.received("/external/mime_device.php").stream().anyMatch(b -> b.contains("\"action\":\"register\"")));
        assertTrue(BackendStandIn.received("/external/mime_device.php").stream().anyMatch(b -> b.contains("\"action\":\"register\"")));

        // Nothing starts before the delay, because the hand-off to login is posted with a delay on
        // the main looper.
        assertNull(nextStarted(splash));
        // idleFor moves the paused main looper's clock forward five seconds, which runs the
        // delayed hand-off.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = nextStarted(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aNewerVersionShowsTheUpdateDialogInstead() {
        // 99 is newer than the app's own version, so the splash shows the update dialog; finally
        // puts back 1 for the other tests.
        BackendStandIn.data().addProperty("version", 99);
        try {
            MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertNotNull(ShadowDialog.getLatestDialog());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            // While the dialog shows, the delayed hand-off to LoginActivity never happens.
            assertNull(nextStarted(splash));
        } finally {
            BackendStandIn.data().addProperty("version", 1);
        }
    }

    @Test
    public void aVersionAnswerWithSpacesStillLeadsToLoginAndAnUnreachableUpdateHostDoesNotCrash() {
        // The version arrives with a space and a newline around it; the splash trims them, so 1
        // still matches and login follows.
        BackendStandIn.data().addProperty("version", " 1\n");
        try {
            MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals(LoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        } finally {
            BackendStandIn.data().addProperty("version", 1);
        }

        // This host and port are unreachable in the test, and the splash must stay up rather than
        // crash or finish.
        PreferenceConnector.writeString(app, "UPDATE_HOST", "127.0.0.1:9");
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(splash.isFinishing());
    }

    @Test
    public void anUnreachableBackendShowsTheConnectionError() throws Exception {
        BackendStandIn.stop();
        try {
            // Only create runs, and the error screen has already been started when it returns.
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
            Intent next = nextStarted(controller.get());
            assertEquals(ErrorActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("CONNECTION", next.getStringExtra("ERROR"));
            assertTrue(controller.get().isFinishing());
        } finally {
            BackendStandIn.start();
        }
    }

    @Test
    public void anExpiredRememberMeIsClearedAtLaunch() {
        SecureHelper secureHelper = new SecureHelper(app);
        secureHelper.saveData("player1", "secret");
        // setDueDate(-2) gives a date two days back, so with remember-me on the setting is already
        // expired at launch; 7 is the duration stored beside it.
        secureHelper.updateRememberPref(true, secureHelper.setDueDate(-2), 7);

        Robolectric.buildActivity(MainActivity.class).setup();

        // Reading with a default of true shows that a false was stored, not that the key is
        // missing.
        assertFalse(PreferenceConnector.readBoolean(app, "REMEMBER_ME", true));
        // The saved password is now empty, since deleteData overwrites it and keeps the key.
        assertEquals("", secureHelper.getPassword());
    }
}
