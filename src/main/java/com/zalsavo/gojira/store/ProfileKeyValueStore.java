/*
 * Keeps each value as one row of the key-value table, replacing any row with the same key, and
 * keeps the rule text under two reserved keys of that same table. A rules file is read whole, and
 * each rule is parsed before the raw text is saved, so a parse failure leaves the stored rules as
 * they were. getRulesStream rebuilds the combined stream from the saved rows on every call.
 */
package com.zalsavo.gojira.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenrirel.profileengine.InvalidRuleException;
import com.zalsavo.gojira.core.KeyValueStore;
import com.zalsavo.rules.RuleFileReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;

/**
 * {@link KeyValueStore} kept in the {@link StoreDatabase}. The rules are the shipped rules.txt
 * unless a rules file was loaded; a loaded external rules file follows them.
 */
public class ProfileKeyValueStore implements KeyValueStore {

    /**
     * These share the table with ordinary values, so putValue with the same key also overwrites
     * the rules.
     */
    private static final String RULES_KEY = "Rules";
    private static final String EXTERNAL_RULES_KEY = "ExternalRules";

    private final StoreDatabase database;

    public ProfileKeyValueStore(final Context context, final StoreDatabase databaseIn) {
        database = databaseIn;
    }

    @Override
    public String getValue(final String key) {
        // The key is passed as a bound argument and matched exactly.
        final Cursor cursor = database.getReadableDatabase().query(StoreDatabase.TABLE,
                new String[] {StoreDatabase.VALUE}, StoreDatabase.KEY + " = ?", new String[] {key}, null, null, null);
        try {
            // A missing key gives null; because the key is the primary key, there is at most one
            // row.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    @Override
    public void putValue(final String key, final String value) {
        final ContentValues values = new ContentValues();
        values.put(StoreDatabase.KEY, key);
        values.put(StoreDatabase.VALUE, value);
        // With CONFLICT_REPLACE, a second put for a key replaces its row instead of failing.
        database.getWritableDatabase().insertWithOnConflict(StoreDatabase.TABLE, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public void remove(final String key) {
        // Removing a key that is absent changes nothing.
        database.getWritableDatabase().delete(StoreDatabase.TABLE, StoreDatabase.KEY + " = ?", new String[] {key});
    }

    @Override
    public InputStream getRulesStream() {
        final String rules = getValue(RULES_KEY);
        InputStream stream = rules != null ? new ByteArrayInputStream(rules.getBytes())
                : ProfileKeyValueStore.class.getResourceAsStream("rules.txt");
        final String external = getValue(EXTERNAL_RULES_KEY);
        if (external != null) {
            // The "\n" puts the first external rule on its own line even when the base rules lack
            // a trailing newline.
            stream = new SequenceInputStream(stream, new ByteArrayInputStream(("\n" + external).getBytes()));
        }
        return stream;
    }

    @Override
    public void loadRulesFile(final String path) throws InvalidRuleException, IOException {
        putValue(RULES_KEY, readRules(path));
    }

    @Override
    public void loadExternalRulesFile(final String path) throws InvalidRuleException, IOException {
        putValue(EXTERNAL_RULES_KEY, readRules(path));
    }

    private static String readRules(final String path) throws InvalidRuleException, IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final InputStream in = new FileInputStream(path);
        try {
            final byte[] buffer = new byte[4096];
            // Reads until read returns -1 at the end of the file.
            for (int n; (n = in.read(buffer)) > 0;) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        final RuleFileReader reader = new RuleFileReader();
        // Parses from the buffered bytes, so the file is read only once.
        reader.open(new ByteArrayInputStream(out.toByteArray()));
        while (reader.hasMore()) {
            // The parsed rules are discarded; the loop runs only so that an invalid rule throws
            // before anything is stored.
            reader.next();
        }
        return out.toString();
    }
}
