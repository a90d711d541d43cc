package com.zalsavo.faar.service.cache.privateapi;

/**
 * Persistent string values by key.
 */
public interface KeyValueStore {

    /**
     * Looks a value up by key; stored values persist across restarts.
     */
    String getValue(String key);

    void putValue(String key, String value);

    void remove(String key);
}
