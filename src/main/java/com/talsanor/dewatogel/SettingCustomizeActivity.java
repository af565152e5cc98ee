/*
 * Fills one spinner per bottom bar slot with the page names from the navigation table. It
 * preselects the name stored under that slot's key and writes a newly picked name back under the
 * key. All four spinners share one names list, so a position always maps to the same page name.
 */
package com.talsanor.dewatogel;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.talsanor.dewatogel.enumCol.BottomNaviKey;
import com.talsanor.dewatogel.storage.navigation.NavigationDataSource;
import com.talsanor.dewatogel.utils.PreferenceConnector;

import java.util.List;

/**
 * For each bottom bar slot, a choice among the stored page names.
 */
public class SettingCustomizeActivity extends ScreenActivity {

    private static final int[] SPINNER_IDS = {R.id.spin_bottom_1, R.id.spin_bottom_2, R.id.spin_bottom_3, R.id.spin_bottom_4};

    public SettingCustomizeActivity() {
        super(R.layout.activity_settings_customize, R.string.header_customize, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        NavigationDataSource navDb = new NavigationDataSource(mContext);
        navDb.open();
        final List<String> names = navDb.getNavigationName();
        navDb.close();

        BottomNaviKey[] keys = BottomNaviKey.values();
        // BottomNaviKey and SPINNER_IDS are paired by index. Both hold four entries, and a fifth
        // key would overrun SPINNER_IDS.
        for (int i = 0; i < keys.length; i++) {
            final String key = keys[i].toString();
            Spinner spinner = findViewById(SPINNER_IDS[i]);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            // Example: a stored "deposit" at index 1 selects that item. A stored name missing from
            // the list gives -1 and leaves the first item selected.
            int selected = names.indexOf(PreferenceConnector.readString(mContext, key, ""));
            if (selected >= 0) {
                spinner.setSelection(selected);
            }
            // A Spinner reports its initial selection to the listener after layout, so a slot
            // whose stored name was not found is saved as the first name.
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    PreferenceConnector.writeString(mContext, key, names.get(position));
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }
}
