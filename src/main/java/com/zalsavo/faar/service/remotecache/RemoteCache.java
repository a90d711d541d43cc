/*
 * Stores the session key the server last accepted in private shared preferences under one fixed
 * key; getSession returns null until putSession has run.
 */
package com.zalsavo.faar.service.remotecache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The push session the server last accepted, in the "com.zalsavo.faar.cache.RemoteCache" preferences.
 */
public class RemoteCache {

    private static final String SESSION = "SESSION";

    private final SharedPreferences preferences;

    public RemoteCache(Context context) {
        preferences = context.getSharedPreferences("com.zalsavo.faar.cache.RemoteCache", Context.MODE_PRIVATE);
    }

    String getSession() {
        return preferences.getString(SESSION, null);
    }

    void putSession(String session) {
        // commit writes the value to storage before putSession returns.
        preferences.edit().putString(SESSION, session).commit();
    }
}
