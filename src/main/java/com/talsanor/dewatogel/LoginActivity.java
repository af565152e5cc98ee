/*
 * Collects a username and password, then starts BrowseActivity with both and with a javascript:
 * url from loginPrompt that fills and submits the portal's login form. When REMEMBER_ME is set,
 * the fields start filled from SecureHelper. The register link opens ExternalBrowser on the stored
 * REGISTER_URI instead.
 */
package com.talsanor.dewatogel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.talsanor.dewatogel.fragment.ExternalBrowser;
import com.talsanor.dewatogel.utils.PreferenceConnector;
import com.talsanor.dewatogel.utils.SecureHelper;

import org.json.JSONObject;

/**
 * Takes the player's credentials and hands them to BrowseActivity, which logs in on the portal.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText edtUsername;
    private EditText edtPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        edtUsername = findViewById(R.id.edt_username);
        edtPassword = findViewById(R.id.edt_password);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.txt_register).setOnClickListener(this);

        if (PreferenceConnector.readBoolean(this, "REMEMBER_ME", false)) {
            SecureHelper secureHelper = new SecureHelper(this);
            edtUsername.setText(secureHelper.getUsername());
            edtPassword.setText(secureHelper.getPassword());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txt_register) {
            Intent intent = new Intent(this, ExternalBrowser.class);
            intent.putExtra("url", PreferenceConnector.readString(this, "REGISTER_URI", ""));
            startActivity(intent);
            return;
        }

        // Only the username is trimmed; spaces in a password are kept as typed.
        String username = edtUsername.getText().toString().trim();
        String password = edtPassword.getText().toString();
        if (username.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, R.string.empty_login, Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(this, BrowseActivity.class);
        intent.putExtra("Username", username);
        intent.putExtra("Password", password);
        intent.putExtra("loginprompt", loginPrompt(username, password));
        startActivity(intent);
        // Finishing drops this screen from the back stack, so Back from BrowseActivity does not
        // return here.
        finish();
    }

    /**
     * A javascript: url that fills the portal's login form with both values and submits it.
     * A WebView percent-decodes a javascript: url before it runs it, so "%" goes in as "%25".
     */
    static String loginPrompt(String username, String password) {
        // JSONObject.quote yields a double-quoted literal with quotes and backslashes escaped,
        // which JavaScript reads as a string. Example: the password 5%"a becomes "5%\"a", then
        // "5%25\"a", which the WebView decodes back to "5%\"a" before running it. The form is the
        // one that owns the first password input; if the page has none, p is null and the script
        // stops with nothing filled.
        return "javascript:(function(){"
                + "var p=document.querySelector('input[type=password]');"
                + "var f=p.form;"
                + "var u=f.querySelector('input[type=text],input[type=email],input:not([type])');"
                + "u.value=" + JSONObject.quote(username).replace("%", "%25") + ";"
                + "p.value=" + JSONObject.quote(password).replace("%", "%25") + ";"
                + "f.submit();})()";
    }
}
