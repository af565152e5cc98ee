/*
 * Shows a group of switches that choose how long the login is remembered, restores the saved
 * choice and saves a new one through SecureHelper. Each switch carries its duration as an integer
 * tag. setSwitch checks the switch whose tag matches REMEMBER_DURATION, but only when REMEMBER_ME
 * is set. toggle handles a tap: it keeps the group to a single choice through ToggleListener, then
 * allows, refuses or reverts the change depending on REMEMBER_ME.
 */
package com.talsanor.dewatogel;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.talsanor.dewatogel.utils.PreferenceConnector;
import com.talsanor.dewatogel.utils.SecureHelper;

public class SettingSecurityActivity extends BaseActivity implements View.OnClickListener {

    private TextView txtNotifCount;
    private TextView txtHeaderTitle;
    private ImageView btnBack;
    private Toolbar toolbar;
    private SecureHelper secureHelper;

    private RadioGroup swtchGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContext(this);

        updateSharedPref("ACTIVITY", getClass().getSimpleName());
        super.onCreate(savedInstanceState);
        FrameLayout contentFrameLayout = findViewById(R.id.frame_content);

        getLayoutInflater().inflate(R.layout.activity_settings_security, contentFrameLayout);
        secureHelper = new SecureHelper(this);
        toolbar = findViewById(R.id.toolbar_main);
        txtHeaderTitle = findViewById(R.id.txt_header_title);
        btnBack = findViewById(R.id.img_back);
        swtchGroup = findViewById(R.id.switch_group);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        txtHeaderTitle.setText(getString(R.string.header_security));
        btnBack.setOnClickListener(this);

        setSwitch();
        swtchGroup.setOnCheckedChangeListener(ToggleListener);

    }

    /**
     * Every child of swtchGroup must be a Switch whose tag parses as an int, or the cast or
     * parseInt throws. With REMEMBER_ME off nothing is checked, and a stored duration that matches
     * no tag also leaves every switch off.
     */
    public void setSwitch(){
        boolean isRememberMe = PreferenceConnector.readBoolean(this, "REMEMBER_ME", false);
        if(isRememberMe){
            int duration = PreferenceConnector.readInt(this, "REMEMBER_DURATION", 0);
            for (int i=0; i<swtchGroup.getChildCount();i++){
                Switch swt = (Switch) swtchGroup.getChildAt(i);
                int tag = Integer.parseInt(swt.getTag().toString());
                if(tag == duration){
                    swt.setChecked(true);
                }
            }
        }
    }

    /**
     * RadioGroup keeps only RadioButton children to a single choice, so this listener does it for
     * the Switch children: after a check(id), each switch is on only if its id equals checkedId.
     * It is static and uses only the group passed in.
     */
    static final RadioGroup.OnCheckedChangeListener ToggleListener = new RadioGroup.OnCheckedChangeListener(){

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            for (int i = 0; i < group.getChildCount(); i++) {
                final Switch swt = (Switch) group.getChildAt(i);
                swt.setChecked(swt.getId() == checkedId);
            }


        }
    };



    /**
     * check() on the parent group runs ToggleListener when the selection changes, which leaves
     * this switch as the only checked one. Example: with REMEMBER_ME on and 7 stored, tapping the
     * switch tagged 30 stores setDueDate(30) and duration 30. Tapping the switch tagged 7 writes
     * nothing.
     */
    public void toggle(View v) {
        ((RadioGroup) v.getParent()).check(v.getId());
        Switch button = (Switch) v;
        boolean isRememberMe = PreferenceConnector.readBoolean(mContext, "REMEMBER_ME", false);
        int previousDue = PreferenceConnector.readInt(mContext, "REMEMBER_DURATION", 0);
        int currentDue = Integer.parseInt(v.getTag().toString());
        if(button.isChecked()){
            // With REMEMBER_ME off, no duration may be chosen: the switch is turned back off and
            // the message points to Account Settings.
            if(!isRememberMe){
                button.setChecked(false);
                Toast.makeText(mContext, "Set your password on Account Settings", Toast.LENGTH_SHORT).show();
            }else{
                // Only a changed duration rewrites the due date, so selecting the current one
                // again leaves the stored date as it is.
                if(currentDue != previousDue){
                    String due = secureHelper.setDueDate(currentDue);
                    secureHelper.updateRememberPref(true, due, currentDue);
                }
            }
        }else{
            // While REMEMBER_ME is on, the active duration cannot be switched off; it is turned
            // back on instead.
            if(currentDue == previousDue && isRememberMe){
                button.setChecked(true);
                Toast.makeText(mContext, "Delete your password on Account Settings", Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem menuSettings = menu.findItem(R.id.menu_setting);
        menuSettings.setIcon(R.drawable.ic_setting_active);
        final MenuItem menuItem = menu.findItem(R.id.menu_notif);

        ConstraintLayout actionView = (ConstraintLayout) menuItem.getActionView();
        txtNotifCount = actionView.findViewById(R.id.txt_badge);

        // The custom action view does not pass taps to onOptionsItemSelected by itself, so it
        // forwards them.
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
        // Only the back arrow is handled here, and every click still reaches super.onClick.
        if(v.getId() == R.id.img_back){
            finish();
        }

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
