/*
 * Tests LoginActivity's form. A filled-in login starts BrowseActivity with the raw credentials and
 * a javascript login prompt built from them. An empty field shows a toast and the activity stays
 * open. Saved credentials fill the fields only while REMEMBER_ME is set. The register link opens
 * REGISTER_URI in ExternalBrowser. fill types into both fields and presses the login button.
 */
package com.talsanor.dewatogel;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.talsanor.dewatogel.fragment.ExternalBrowser;
import com.talsanor.dewatogel.utils.PreferenceConnector;
import com.talsanor.dewatogel.utils.SecureHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTest {

    private static void fill(LoginActivity login, String username, String password) {
        ((EditText) login.findViewById(R.id.edt_username)).setText(username);
        ((EditText) login.findViewById(R.id.edt_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void loginOpensTheBrowserWithTheCredentials() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The password mixes both quote kinds and a percent sign to show how the prompt escapes
        // each one.
        fill(login, "player1", "se'cr\"et%41");

        Intent browse = nextStarted(login);
        assertEquals(BrowseActivity.class.getName(), browse.getComponent().getClassName());
        assertEquals("player1", browse.getStringExtra("Username"));
        // The Password extra keeps the text exactly as typed; only the prompt is escaped.
        assertEquals("se'cr\"et%41", browse.getStringExtra("Password"));
        String prompt = browse.getStringExtra("loginprompt");
        assertTrue(prompt.startsWith("javascript:"));
        // In the prompt each value sits in a double-quoted string. The double quote gains a
        // backslash, the single quote stays as it is, and % becomes %25, so %41 is written %2541
        // and percent-decoding of the URL gives back the typed text.
        assertTrue(prompt.contains("=\"player1\";") && prompt.contains("=\"se'cr\\\"et%2541\";"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void anEmptyFieldIsRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        fill(login, "player1", "");

        // empty_login is the toast for a missing username or password; here the password is empty.
        assertEquals(app.getString(R.string.empty_login), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(login));
        assertFalse(login.isFinishing());
    }

    @Test
    public void rememberedCredentialsAreFilledInOnlyWhileRememberMeIsOn() {
        new SecureHelper(app).saveData("player1", "secret");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Without REMEMBER_ME the saved password is not filled in, even though saveData stored it.
        assertEquals("", ((TextView) login.findViewById(R.id.edt_password)).getText().toString());

        // Preferences persist for the rest of the test, so the second activity reads the flag.
        PreferenceConnector.writeBoolean(app, "REMEMBER_ME", true);
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("player1", ((TextView) login.findViewById(R.id.edt_username)).getText().toString());
        assertEquals("secret", ((TextView) login.findViewById(R.id.edt_password)).getText().toString());
    }

    @Test
    public void theRegisterLinkShowsTheRegisterPageInTheExternalBrowser() {
        // The splash stores REGISTER_URI; this test does not run splash, so it writes the value
        // itself.
        PreferenceConnector.writeString(app, "REGISTER_URI", "https://www.portal.example/register.php");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.txt_register).performClick();

        Intent intent = nextStarted(login);
        assertEquals(ExternalBrowser.class.getName(), intent.getComponent().getClassName());
        ExternalBrowser browser = Robolectric.buildActivity(ExternalBrowser.class, intent).setup().get();
        // ExternalBrowser puts its WebView straight into the content view, where it is the first
        // child.
        WebView webView = (WebView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://www.portal.example/register.php", shadowOf(webView).getLastLoadedUrl());
    }
}
