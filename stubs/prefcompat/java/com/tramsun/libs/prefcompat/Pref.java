/*
 * Stand-in for the prefcompat library's Pref, which no reachable registry serves: static access to
 * the app's default SharedPreferences, with only the members this app calls.
 */
package com.tramsun.libs.prefcompat;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Pref {

    private static SharedPreferences preferences;

    /**
     * Called once where the app starts, before any other call.
     */
    public static void init(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
