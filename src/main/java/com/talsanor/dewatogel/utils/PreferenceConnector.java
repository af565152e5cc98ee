/*
 * Wraps one private SharedPreferences file, DEWATOGEL_PREFERENCES, in static read and write
 * helpers for strings, booleans and ints. Each call fetches the preferences again from the given
 * Context, so any Context of the app reaches the same file. Writes use apply, which updates the
 * in-memory values at once and saves to disk in the background, so a read right after a write
 * already sees the new value.
 */
package com.talsanor.dewatogel.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the app's one SharedPreferences file.
 */
public class PreferenceConnector {
    public static final String PREF_NAME = "DEWATOGEL_PREFERENCES";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isKeyAvailable(Context context, String key) {
        return getPreferences(context).contains(key);
    }

    public static void writeString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static String readString(Context context, String key, String defValue) {
        // Returns defValue when the key is absent; a key stored with another type makes getString
        // throw ClassCastException.
        return getPreferences(context).getString(key, defValue);
    }

    public static void writeBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean readBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void writeInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static int readInt(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }
}
