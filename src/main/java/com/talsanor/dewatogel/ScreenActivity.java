/*
 * Base for the settings and notification screens. A subclass passes its layout, its header title
 * and whether it is a setting screen, and onCreate places that layout inside frame_content under
 * the toolbar and a back image. The notification action view forwards its clicks to
 * onOptionsItemSelected, and the setting icon is shown as active on setting screens. Every click
 * still reaches BaseActivity.onClick.
 */
package com.talsanor.dewatogel;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

/**
 * A BaseActivity screen in the pattern of SettingsActivity: its layout is inflated into
 * frame_content under a header with a title and a back image, and the toolbar shows menu_browse.
 */
abstract class ScreenActivity extends BaseActivity {
    private final int layoutId;
    private final int titleId;
    private final boolean settingScreen;

    ScreenActivity(int layoutId, int titleId, boolean settingScreen) {
        this.layoutId = layoutId;
        this.titleId = titleId;
        this.settingScreen = settingScreen;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContext(this);

        // The context and the ACTIVITY preference, which holds the subclass's simple name, are set
        // before super.onCreate, so they are in place when BaseActivity's onCreate runs.
        updateSharedPref("ACTIVITY", getClass().getSimpleName());
        super.onCreate(savedInstanceState);
        FrameLayout contentFrameLayout = findViewById(R.id.frame_content);
        // With a non-null root, inflate attaches the subclass layout to frame_content, which must
        // exist in the current content view.
        getLayoutInflater().inflate(layoutId, contentFrameLayout);
        Toolbar toolbar = findViewById(R.id.toolbar_main);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ((TextView) findViewById(R.id.txt_header_title)).setText(getString(titleId));
        findViewById(R.id.img_back).setOnClickListener(this);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (settingScreen) {
            menu.findItem(R.id.menu_setting).setIcon(R.drawable.ic_setting_active);
        }
        final MenuItem menuItem = menu.findItem(R.id.menu_notif);

        // Clicks on a custom action view do not reach onOptionsItemSelected by themselves, so they
        // are forwarded.
        menuItem.getActionView().setOnClickListener(new View.OnClickListener() {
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
        if (v.getId() == R.id.img_back) {
            // After finish, the click is still passed on to BaseActivity.
            finish();
        }

        super.onClick(v);
    }

    @Override
    protected void onResume() {
        super.setBottomNaviMenu();

        super.onResume();
    }

    /**
     * Both overrides do nothing on these screens.
     */
    @Override
    void logout() {

    }

    @Override
    void updateWebview() {

    }
}
