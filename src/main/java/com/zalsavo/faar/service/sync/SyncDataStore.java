/*
 * Persists one string, the sorted type list SyncManager last uploaded, so unchanged types are not
 * sent again after a restart; clear wipes the whole preferences file.
 */
package com.zalsavo.faar.service.sync;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The place types last sent to the server, in the "com.zalsavo.faar.cache.SyncData" preferences.
 */
public class SyncDataStore {

    private static final String UPLOADED_TYPES = "UPLOADED_TYPES";

    private final SharedPreferences preferences;

    public SyncDataStore(Context context) {
        preferences = context.getSharedPreferences("com.zalsavo.faar.cache.SyncData", Context.MODE_PRIVATE);
    }

    String getUploadedTypes() {
        return preferences.getString(UPLOADED_TYPES, null);
    }

    void setUploadedTypes(String types) {
        // commit writes synchronously, so the record is saved before the caller reports success.
        preferences.edit().putString(UPLOADED_TYPES, types).commit();
    }

    void clear() {
        preferences.edit().clear().commit();
    }
}
