package com.dorrizo.usercontext.internal.listeners2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keys are held weakly, so an entry can vanish once nothing else references its key. A value that
 * references its key, including the key itself, keeps the entry alive.
 */
public final class WeakListenerRegistry<T> implements Iterable<T> {

    private final Map<T, T> listeners = new WeakHashMap<T, T>();

    /**
     * Registers a listener under a weakly held key.
     * The entry is dropped once the garbage collector reclaims the key.
     *
     * @param key key under which the listener is held
     * @param listener listener to be registered
     */
    public final synchronized void register(final T key, final T listener) {
        this.listeners.put(key, listener);
    }

    /**
     * Unregisters the listener held under the given key.
     *
     * @param key key of the listener to be unregistered
     */
    public final synchronized void unregister(final T key) {
        this.listeners.remove(key);
    }

    /**
     * Unregisters all listeners.
     */
    public final synchronized void clear() {
        this.listeners.clear();
    }

    /**
     * Returns an iterator over a snapshot of the registered listeners.
     *
     * @return iterator
     */
    @Override
    public final synchronized Iterator<T> iterator() {
        // Iterating a copy lets callers run without the lock and register or unregister during
        // iteration without a ConcurrentModificationException.
        return new ArrayList<T>(this.listeners.values()).iterator();
    }
}
