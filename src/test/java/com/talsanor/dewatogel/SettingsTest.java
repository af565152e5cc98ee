/*
 * Robolectric tests of the settings screens, each run after splash() from AppTest. The hub and
 * notification tests use opens(), which clicks a row and checks the class of the intent that
 * nextStarted reports. The others click switches, buttons or a spinner and read back what
 * PreferenceConnector and SecureHelper hold, building a fresh activity or cycling its lifecycle
 * where a screen shows stored state.
 */
package com.talsanor.dewatogel;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.talsanor.dewatogel.utils.PreferenceConnector;
import com.talsanor.dewatogel.utils.SecureHelper;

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
public class SettingsTest extends AppTest {

    /**
     * A null intent counts as no screen opened.
     */
    private static boolean opens(Activity from, int rowId, Class<?> screen) {
        from.findViewById(rowId).performClick();
        Intent next = nextStarted(from);
        return next != null && screen.getName().equals(next.getComponent().getClassName());
    }

    @Test
    public void eachRowOfTheHubOpensItsScreen() {
        splash();
        SettingsActivity hub = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(opens(hub, R.id.layout_row_account, SettingAccActivity.class));
        assertTrue(opens(hub, R.id.layout_row_security, SettingSecurityActivity.class));
        assertTrue(opens(hub, R.id.layout_row_notification, SettingNotifActivity.class));
        assertTrue(opens(hub, R.id.layout_row_customize, SettingCustomizeActivity.class));
        hub.findViewById(R.id.img_back).performClick();
        assertTrue(hub.isFinishing());
    }

    @Test
    public void accountSettingsSaveAndDeleteTheRememberedPassword() {
        splash();
        SecureHelper secureHelper = new SecureHelper(app);
        SettingAccActivity account = Robolectric.buildActivity(SettingAccActivity.class).setup().get();
        account.findViewById(R.id.btn_save).performClick();
        // Read with default false, so this holds whether the key is written false or never
        // written.
        assertFalse(PreferenceConnector.readBoolean(app, "REMEMBER_ME", false));

        ((EditText) account.findViewById(R.id.edt_password)).setText("secret");
        account.findViewById(R.id.btn_save).performClick();
        assertTrue(PreferenceConnector.readBoolean(app, "REMEMBER_ME", false));
        // Saving with a password switches remember-me on for a duration of 1, with the due date
        // that setDueDate(1) gives, and stores player1 and the typed password.
        assertEquals(1, PreferenceConnector.readInt(app, "REMEMBER_DURATION", 0));
        assertEquals(secureHelper.setDueDate(1), PreferenceConnector.readString(app, "REMEMBER_DUE_DATE", ""));
        assertEquals("player1", secureHelper.getUsername());
        assertEquals("secret", secureHelper.getPassword());

        account.findViewById(R.id.btn_delete).performClick();
        // Read with default true, so only a stored false passes: deleting writes the flag off and
        // clears the password to an empty string.
        assertFalse(PreferenceConnector.readBoolean(app, "REMEMBER_ME", true));
        assertEquals("", secureHelper.getPassword());
    }

    @Test
    public void securitySettingsChangeTheDurationOnlyWithRememberMeOn() {
        splash();
        SettingSecurityActivity security = Robolectric.buildActivity(SettingSecurityActivity.class).setup().get();
        Switch week = security.findViewById(R.id.swtch_remember_7);
        // With remember-me off the 7-day switch snaps back and no duration is stored.
        week.performClick();
        assertFalse(week.isChecked());
        assertEquals(0, PreferenceConnector.readInt(app, "REMEMBER_DURATION", 0));

        SecureHelper secureHelper = new SecureHelper(app);
        // Remember-me is turned on for 1 day through SecureHelper, and a new screen is built so it
        // starts from that state.
        secureHelper.updateRememberPref(true, secureHelper.setDueDate(1), 1);
        security = Robolectric.buildActivity(SettingSecurityActivity.class).setup().get();
        assertTrue(((Switch) security.findViewById(R.id.swtch_remember_1)).isChecked());
        week = security.findViewById(R.id.swtch_remember_7);
        // The duration switches exclude each other: choosing 7 unchecks 1 and stores 7 with the
        // due date of setDueDate(7).
        week.performClick();
        assertTrue(week.isChecked());
        assertFalse(((Switch) security.findViewById(R.id.swtch_remember_1)).isChecked());
        assertEquals(7, PreferenceConnector.readInt(app, "REMEMBER_DURATION", 0));
        assertEquals(secureHelper.setDueDate(7), PreferenceConnector.readString(app, "REMEMBER_DUE_DATE", ""));
    }

    @Test
    public void notificationSettingsWriteTheirSwitchesAndOpenTheResultFilter() {
        splash();
        SettingNotifActivity notif = Robolectric.buildActivity(SettingNotifActivity.class).setup().get();
        // Both switches start on, so a click stores false; the default true on the reads proves
        // each key was written.
        notif.findViewById(R.id.swtch_predict).performClick();
        assertFalse(PreferenceConnector.readBoolean(app, "ALL_PREDICT", true));
        notif.findViewById(R.id.swtch_promo).performClick();
        assertFalse(PreferenceConnector.readBoolean(app, "FILTER_PROMO", true));
        assertTrue(opens(notif, R.id.layout_row_result, SettingResultActivity.class));
    }

    @Test
    public void aNewBottomItemIsWrittenAndShownAfterResume() {
        splash();
        ActivityController<SettingCustomizeActivity> controller =
                Robolectric.buildActivity(SettingCustomizeActivity.class).setup();
        Spinner second = controller.get().findViewById(R.id.spin_bottom_2);
        // Spinner items are lowercase keys; position 4 is cashier, as the stored BOTTOM_TWO shows.
        assertEquals("deposit", second.getSelectedItem());
        second.setSelection(4);
        // Idles so the spinner's selection callback, which may arrive through the main looper, has
        // run before the preference is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("cashier", PreferenceConnector.readString(app, "BOTTOM_TWO", ""));

        // The bar shows the new item, capitalised as Cashier, after a pause and resume.
        controller.pause().resume();
        assertEquals("Cashier", ((TextView) controller.get().findViewById(R.id.txt_navi_2)).getText().toString());
    }
}
