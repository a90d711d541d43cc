/*
 * Every put stamps its entry with a creation time higher than the one before, so entries() can
 * sort oldest first and trim() removes entries from the front. get and getAll go through read(),
 * which deletes any entry that has expired or cannot be parsed. Every public method is
 * synchronized on the instance, so the stamp counter and trimming follow one order within an
 * object.
 */
package com.zalsavo.faar.service.cache.privateapi;

import android.content.SharedPreferences;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.zalsavo.faar.json.CacheEntryMapper;
import com.zalsavo.faar.json.JsonMapper;
import com.zalsavo.faar.json.ProtocolMapperFactory;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Keeps each value as a JSON CacheEntry under its key in one SharedPreferences file. Expired
 * entries are dropped when read. Once more than maxElements + maxElementsBuffer entries are held,
 * the oldest are removed down to maxElements (0: no limit).
 */
public final class PreferencesCache<T> {

    private static final PrivateLogger logger = PrivateLoggerFactory.getLogger(PreferencesCache.class);

    private final SharedPreferences preferences;
    private final CacheEntryMapper<T> entryMapper;
    /**
     * Serializes CacheEntry objects; entryMapper gives it the value class when entries are read
     * back.
     */
    private final JsonMapper jsonMapper = ProtocolMapperFactory.create();
    /**
     * 0 means no limit; a negative value also turns trimming off, because the check requires
     * maxElements > 0.
     */
    private int maxElements;
    private int maxElementsBuffer;
    /**
     * Last stamp handed out; it lives only in memory, so after a restart stamps start again from
     * the clock.
     */
    private long lastCreated;

    /**
     * Package-private; ProcessorCache builds it over its own preferences file.
     */
    PreferencesCache(SharedPreferences preferences, Class<T> klass) {
        this.preferences = preferences;
        this.entryMapper = new CacheEntryMapper<T>(klass);
    }

    public void setMaxElements(int maxElements) {
        this.maxElements = maxElements;
    }

    public void setMaxElementsBuffer(int maxElementsBuffer) {
        this.maxElementsBuffer = maxElementsBuffer;
    }

    public void put(String key, T value) {
        putWithExpiryTime(key, value, 0);
    }

    /**
     * @param expiryTime the time in ms since the epoch after which the value is gone, 0 for never
     */
    public synchronized void putWithExpiryTime(String key, T value, long expiryTime) {
        CacheEntry<T> entry = new CacheEntry<T>();
        entry.setValue(value);
        // Forces each stamp above the previous one: two puts in the same ms at 1000 get 1000 and
        // 1001, so insertion order holds even when the clock repeats or goes back.
        lastCreated = Math.max(System.currentTimeMillis(), lastCreated + 1);
        entry.setCreated(lastCreated);
        entry.setExpiryTime(expiryTime);
        try {
            // If serialization throws, the failure is logged and any earlier value under the key
            // stays as it was.
            preferences.edit().putString(key, jsonMapper.writeValueAsString(entry)).commit();
        } catch (Exception e) {
            logger.warn("Unable to cache " + key, e);
        }
        // getAll counts every key in the file, expired ones included. Example: with maxElements
        // 100 and buffer 10, trim runs on the put that makes 111 entries and cuts them back to
        // 100.
        if (maxElements > 0 && preferences.getAll().size() > maxElements + maxElementsBuffer) {
            trim();
        }
    }

    public synchronized T get(String key) {
        // read deletes an expired or unparseable entry and returns null, so get gives null for
        // those just as for an absent key.
        CacheEntry<T> entry = read(key, preferences.getString(key, null));
        return entry == null ? null : entry.getValue();
    }

    public synchronized List<T> getAll() {
        List<T> values = new ArrayList<T>();
        for (Map.Entry<String, CacheEntry<T>> entry : entries()) {
            // Values come oldest first, because entries() sorts them by creation stamp.
            values.add(entry.getValue().getValue());
        }
        return values;
    }

    public synchronized void remove(String key) {
        // commit writes before it returns; removing an absent key changes nothing.
        preferences.edit().remove(key).commit();
    }

    public synchronized void clear() {
        // Drops every key in this preferences file.
        preferences.edit().clear().commit();
    }

    private void trim() {
        List<Map.Entry<String, CacheEntry<T>>> entries = entries();
        SharedPreferences.Editor editor = preferences.edit();
        // entries() has already dropped expired entries, so only live ones count; the loop removes
        // the first size - maxElements, which are the oldest. With 111 live entries and
        // maxElements 100 it removes indices 0 to 10.
        for (int i = 0; i < entries.size() - maxElements; i++) {
            editor.remove(entries.get(i).getKey());
        }
        // All removals go out in one commit.
        editor.commit();
    }

    /**
     * Reads every live entry, oldest first, and drops the expired ones from the file.
     */
    private List<Map.Entry<String, CacheEntry<T>>> entries() {
        List<Map.Entry<String, CacheEntry<T>>> entries = new ArrayList<Map.Entry<String, CacheEntry<T>>>();
        // The cast requires every value in the file to be a String; a value of any other type
        // throws ClassCastException here.
        for (Map.Entry<String, ?> stored : preferences.getAll().entrySet()) {
            CacheEntry<T> entry = read(stored.getKey(), (String) stored.getValue());
            if (entry != null) {
                entries.add(new AbstractMap.SimpleEntry<String, CacheEntry<T>>(stored.getKey(), entry));
            }
        }
        // Sorts ascending by creation stamp; stamps from one instance are unique, but one written
        // after a restart can equal an older one.
        Collections.sort(entries, new Comparator<Map.Entry<String, CacheEntry<T>>>() {
            @Override
            public int compare(Map.Entry<String, CacheEntry<T>> a, Map.Entry<String, CacheEntry<T>> b) {
                return Long.compare(a.getValue().getCreated(), b.getValue().getCreated());
            }
        });
        return entries;
    }

    private CacheEntry<T> read(String key, String json) {
        if (json == null) {
            return null;
        }
        try {
            CacheEntry<T> entry = jsonMapper.readValue(entryMapper, json);
            // An expiry of 0 means never; otherwise the entry is live only while its expiry is
            // later than now, so an expiry equal to the current ms counts as expired.
            if (entry.getExpiryTime() == 0 || entry.getExpiryTime() > System.currentTimeMillis()) {
                return entry;
            }
        } catch (Exception e) {
            logger.warn("Unable to read cached " + key, e);
        }
        // Reached both for expired entries and for entries that fail to parse, so a bad entry is
        // deleted once instead of failing every later read; the call to the synchronized remove
        // re-enters the lock this thread already holds.
        remove(key);
        return null;
    }
}
