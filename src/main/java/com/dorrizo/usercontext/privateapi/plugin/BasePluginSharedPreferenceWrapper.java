/*
 * Reads and writes string and boolean values in a named private SharedPreferences file, which is
 * opened once in the constructor and reused by every call.
 */
package com.dorrizo.usercontext.privateapi.plugin;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wrapper for convenient access to SharedPreferences
 */
public class BasePluginSharedPreferenceWrapper {

    private SharedPreferences preferences;

    public BasePluginSharedPreferenceWrapper(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void putString(String prefKey, String value) {
        SharedPreferences.Editor editor = preferences.edit();

        editor.putString(prefKey, value);
        // commit() writes synchronously on the calling thread, so each put is persisted before the
        // method returns; putBoolean behaves the same way.
        editor.commit();
    }

    public String getString(String prefKey, String defaultPref) {
        return preferences.getString(prefKey, defaultPref);
    }

    public void putBoolean(String prefKey, boolean enabled) {
        SharedPreferences.Editor e = preferences.edit();
        e.putBoolean(prefKey, enabled);
        e.commit();
    }

    public boolean getBoolean(String prefKey, boolean defaultPref) {
        return preferences.getBoolean(prefKey, defaultPref);
    }
}
