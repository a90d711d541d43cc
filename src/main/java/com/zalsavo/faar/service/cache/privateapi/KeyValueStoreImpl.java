/*
 * Implements KeyValueStore over one private SharedPreferences file, with null standing for a
 * missing value.
 */
package com.zalsavo.faar.service.cache.privateapi;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value store in the "com.zalsavo.faar.cache.KeyValueStore" preferences file.
 */
public final class KeyValueStoreImpl implements KeyValueStore {

    private final SharedPreferences preferences;

    public KeyValueStoreImpl(Context context) {
        preferences = context.getSharedPreferences("com.zalsavo.faar.cache.KeyValueStore", Context.MODE_PRIVATE);
    }

    @Override
    public String getValue(String key) {
        // Returns null for an absent key; SharedPreferences.getString throws ClassCastException if
        // a non-string value is stored under the key.
        return preferences.getString(key, null);
    }

    @Override
    public void putValue(String key, String value) {
        // commit writes before it returns, so the call blocks until the value is stored; its
        // boolean result is ignored.
        preferences.edit().putString(key, value).commit();
    }

    @Override
    public void remove(String key) {
        preferences.edit().remove(key).commit();
    }
}
