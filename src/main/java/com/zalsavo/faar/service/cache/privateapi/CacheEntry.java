package com.zalsavo.faar.service.cache.privateapi;

/**
 * One stored cache value with the time it was put and its expiry time (0: never expires).
 */
public class CacheEntry<T> {

    private T value;
    /**
     * PreferencesCache sets this to a strictly increasing time, which orders entries oldest first
     * for trimming.
     */
    private long created;
    private long expiryTime;

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public long getExpiryTime() {
        return expiryTime;
    }

    public void setExpiryTime(long expiryTime) {
        this.expiryTime = expiryTime;
    }
}
