/*
 * Keeps the remembered username and password and the remember-me flag, due date and duration as
 * keys in the shared preferences, through PreferenceConnector. setDueDate builds the date string
 * that updateRememberPref stores. deleteData overwrites the saved credentials with empty strings
 * instead of removing the keys.
 */
package com.talsanor.dewatogel.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Keeps the remembered credentials and the remember-me settings (REMEMBER_ME, REMEMBER_DUE_DATE,
 * REMEMBER_DURATION) in the app's preferences.
 */
public class SecureHelper {
    private final Context mContext;

    public SecureHelper(Context context) {
        mContext = context;
    }

    public void updateRememberPref(boolean remember, String dueDate, int duration) {
        PreferenceConnector.writeBoolean(mContext, "REMEMBER_ME", remember);
        PreferenceConnector.writeString(mContext, "REMEMBER_DUE_DATE", dueDate);
        PreferenceConnector.writeInt(mContext, "REMEMBER_DURATION", duration);
    }

    /**
     * Returns today plus the given days as dd/MM/yyyy, the format MainActivity parses.
     */
    public String setDueDate(int days) {
        Calendar calendar = Calendar.getInstance();
        // Adding to DAY_OF_YEAR rolls over months and years, so adding 5 days near the end of
        // December lands in January of the next year; a negative count gives a past date, as the
        // launch test does with -2.
        calendar.add(Calendar.DAY_OF_YEAR, days);
        return new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime());
    }

    public void saveData(String username, String password) {
        PreferenceConnector.writeString(mContext, "SAVED_USERNAME", username);
        PreferenceConnector.writeString(mContext, "SAVED_PASSWORD", password);
    }

    public String getUsername() {
        return PreferenceConnector.readString(mContext, "SAVED_USERNAME", "");
    }

    public String getPassword() {
        return PreferenceConnector.readString(mContext, "SAVED_PASSWORD", "");
    }

    public void deleteData() {
        // The keys stay present, so getUsername and getPassword then return empty strings, just as
        // they do when nothing was ever saved.
        saveData("", "");
    }
}
