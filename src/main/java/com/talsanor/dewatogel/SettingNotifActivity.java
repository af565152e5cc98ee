/*
 * Binds two switches to the ALL_PREDICT and FILTER_PROMO preferences and opens
 * SettingResultActivity from the result row. FireBaseMessaging reads the same keys to decide
 * whether predict and promo messages are kept.
 */
package com.talsanor.dewatogel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Switch;

import com.talsanor.dewatogel.utils.PreferenceConnector;

/**
 * Prediction and promo switches, and the row to the result filter.
 */
public class SettingNotifActivity extends ScreenActivity {

    private Switch swtchPredict;
    private Switch swtchPromo;

    public SettingNotifActivity() {
        super(R.layout.activity_settings_notif, R.string.header_notification, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swtchPredict = findViewById(R.id.swtch_predict);
        swtchPromo = findViewById(R.id.swtch_promo);
        // The default of true matches the one in FireBaseMessaging.isWanted, so an unset key means
        // messages of that type are kept.
        swtchPredict.setChecked(PreferenceConnector.readBoolean(mContext, "ALL_PREDICT", true));
        swtchPromo.setChecked(PreferenceConnector.readBoolean(mContext, "FILTER_PROMO", true));
        swtchPredict.setOnClickListener(this);
        swtchPromo.setOnClickListener(this);
        findViewById(R.id.layout_row_result).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.swtch_predict:
                // A Switch has already flipped when its click listener runs, so isChecked returns
                // the new state.
                PreferenceConnector.writeBoolean(mContext, "ALL_PREDICT", swtchPredict.isChecked());
                break;
            case R.id.swtch_promo:
                PreferenceConnector.writeBoolean(mContext, "FILTER_PROMO", swtchPromo.isChecked());
                break;
            case R.id.layout_row_result:
                startActivity(new Intent(this, SettingResultActivity.class));
                break;
        }

        super.onClick(v);
    }
}
