package com.zalsavo.faar.service.cache.privateapi;

import android.content.Context;

import java.util.List;

/**
 * Base of the persistent caches: each is one SharedPreferences file named by its subclass, holding
 * values of one class as JSON.
 */
public abstract class ProcessorCache<T> {

    private PreferencesCache<T> cache;

    /**
     * With this constructor the cache field stays null, so a subclass that uses it must not call
     * any method below, which all go through the cache.
     */
    public ProcessorCache() {
    }

    public ProcessorCache(Context context, String cacheName, Class<T> klass) {
        cache = new PreferencesCache<T>(context.getSharedPreferences(cacheName, Context.MODE_PRIVATE), klass);
    }

    protected final PreferencesCache<T> getCache() {
        return cache;
    }

    /**
     * The key is the decimal text of the id, so id 42 and key "42" reach the same entry.
     */
    protected static String generateKey(Object id) {
        return String.valueOf(id);
    }

    public T get(Long id) {
        return cache.get(generateKey(id));
    }

    public T get(String key) {
        return cache.get(key);
    }

    public List<T> getAll() {
        return cache.getAll();
    }

    public void remove(Long id) {
        cache.remove(generateKey(id));
    }

    public void clear() {
        cache.clear();
    }
}
