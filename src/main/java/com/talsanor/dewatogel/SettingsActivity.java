/*
 * Top-level settings menu. Each of its four rows opens its own settings screen (account, security,
 * notification, customize), and the back arrow closes this screen. onCreate inflates the screen
 * into frame_content and routes every click to onClick, which picks the target by view id and then
 * passes the click on to super.onClick.
 */
package com.talsanor.dewatogel;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    private TextView txtNotifCount;
    private TextView txtHeaderTitle;
    private ImageView btnBack;
    private ConstraintLayout layoutRowAccount;
    private ConstraintLayout layoutRowSecurity;
    private ConstraintLayout layoutRowNotification;
    private ConstraintLayout layoutRowCustomize;

    private Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContext(this);

        updateSharedPref("ACTIVITY", getClass().getSimpleName());
        super.onCreate(savedInstanceState);
        FrameLayout contentFrameLayout = findViewById(R.id.frame_content);
        getLayoutInflater().inflate(R.layout.activity_settings, contentFrameLayout);
        toolbar = findViewById(R.id.toolbar_main);
        layoutRowAccount = findViewById(R.id.layout_row_account);
        layoutRowSecurity = findViewById(R.id.layout_row_security);
        layoutRowNotification = findViewById(R.id.layout_row_notification);
        layoutRowCustomize = findViewById(R.id.layout_row_customize);
        txtHeaderTitle = findViewById(R.id.txt_header_title);
        btnBack = findViewById(R.id.img_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        txtHeaderTitle.setText(getString(R.string.header_settings));
        // The rows and the back arrow share one listener, this activity, and onClick tells them
        // apart by view id.
        btnBack.setOnClickListener(this);
        layoutRowAccount.setOnClickListener(this);
        layoutRowSecurity.setOnClickListener(this);
        layoutRowNotification.setOnClickListener(this);
        layoutRowCustomize.setOnClickListener(this);

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem menuSettings = menu.findItem(R.id.menu_setting);
        // The settings icon is shown as active, since every screen reached from here is a settings
        // screen.
        menuSettings.setIcon(R.drawable.ic_setting_active);
        final MenuItem menuItem = menu.findItem(R.id.menu_notif);

        ConstraintLayout actionView = (ConstraintLayout) menuItem.getActionView();
        txtNotifCount = actionView.findViewById(R.id.txt_badge);

        // Taps on the notification action view are not passed to onOptionsItemSelected
        // automatically, so they are forwarded here.
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(menuItem);
            }
        });

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_browse, menu);
        return true;
    }

    @Override
    public void onClick(View v) {

        // Each row starts its screen on top of this one without finishing it, so pressing back on
        // a sub-screen returns here.
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.layout_row_account:
                startActivity(new Intent(this, SettingAccActivity.class));
                break;
            case R.id.layout_row_security:
                startActivity(new Intent(this, SettingSecurityActivity.class));
                break;
            case R.id.layout_row_notification:
                startActivity(new Intent(this, SettingNotifActivity.class));
                break;
            case R.id.layout_row_customize:
                startActivity(new Intent(this, SettingCustomizeActivity.class));
                break;

        }

        // super.onClick runs for every view, including after finish() on the back arrow.
        super.onClick(v);
    }

    @Override
    protected void onResume(){
        super.setBottomNaviMenu();

        super.onResume();
    }

    @Override
    void logout() {

    }

    @Override
    void updateWebview() {

    }
}
