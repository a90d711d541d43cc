/*
 * Creates the single-table SQLite database, gojira.db at version 1, that ProfileKeyValueStore
 * reads and writes.
 */
package com.zalsavo.gojira.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of the profile's key-value store.
 */
public class StoreDatabase extends SQLiteOpenHelper {

    /**
     * These names are package-private and are used by the store's queries.
     */
    static final String TABLE = "keyvalue";
    static final String KEY = "key";
    static final String VALUE = "value";

    public StoreDatabase(final Context context) {
        super(context, "gojira.db", null, 1);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // The key is the primary key, which is what makes replace-on-conflict keep one row per
        // key.
        db.execSQL("CREATE TABLE " + TABLE + " (" + KEY + " TEXT PRIMARY KEY, " + VALUE + " TEXT)");
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
    }
}
