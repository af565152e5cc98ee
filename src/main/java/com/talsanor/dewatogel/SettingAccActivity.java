/*
 * Lets the user store a password under the saved USERNAME through SecureHelper, with remember-me
 * turned on for the shortest duration. It can also turn remember-me off and erase the stored data.
 * Every click, handled or not, is then passed to ScreenActivity.onClick.
 */
package com.talsanor.dewatogel;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.talsanor.dewatogel.utils.PreferenceConnector;
import com.talsanor.dewatogel.utils.SecureHelper;

/**
 * Saves the logged-in user's password for remember-me, or deletes it.
 */
public class SettingAccActivity extends ScreenActivity {

    // The shortest duration that the security screen offers (its first switch's tag)
    private static final int SHORTEST_DURATION = 1;

    private EditText edtPassword;
    private SecureHelper secureHelper;

    public SettingAccActivity() {
        super(R.layout.activity_settings_account, R.string.header_account, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        secureHelper = new SecureHelper(this);
        edtPassword = findViewById(R.id.edt_password);
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.btn_delete).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                String password = edtPassword.getText().toString();
                // An empty password is refused with an error snackbar, and nothing is stored.
                if (password.isEmpty()) {
                    responseErrSnack(v, R.string.empty_password);
                    break;
                }
                secureHelper.saveData(PreferenceConnector.readString(mContext, "USERNAME", ""), password);
                // The due date is computed from the same duration that is stored with it, so the
                // two stay in step.
                secureHelper.updateRememberPref(true, secureHelper.setDueDate(SHORTEST_DURATION), SHORTEST_DURATION);
                responseSnack(v, R.string.password_saved);
                break;
            case R.id.btn_delete:
                // Remember-me is switched off with an empty due date and a zero duration, and only
                // then are the stored credentials deleted and the field cleared.
                secureHelper.updateRememberPref(false, "", 0);
                secureHelper.deleteData();
                edtPassword.setText("");
                responseSnack(v, R.string.password_deleted);
                break;
        }

        super.onClick(v);
    }
}
