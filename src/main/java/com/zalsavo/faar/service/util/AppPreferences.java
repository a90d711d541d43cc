package com.zalsavo.faar.service.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide preferences handed to the enablers and the remote sync: the "FaarPrefs" file, where the
 * user's permissions (GEOFENCE_PERMISSION, INTEREST_PERMISSION...) are kept.
 */
public class AppPreferences {

    private final SharedPreferences preferences;

    public AppPreferences(Context context, boolean clientOnly) {
        preferences = context.getSharedPreferences("FaarPrefs", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        // commit writes synchronously and blocks until the value is stored, so a read right after
        // this returns sees it.
        preferences.edit().putBoolean(key, value).commit();
    }
}
