package com.zalsavo.faar.service.util;

/**
 * Weakly held listeners, notified by iterating over the registry.
 */
public class ListenerRegistry<T> extends WeakReferenceCollection<T> implements ListenerRegistrar<T> {

    @Override
    public void addListener(T listener) {
        // Only a weak reference is kept, so a listener must be held elsewhere to keep being
        // notified.
        addReference(listener);
    }

    @Override
    public void removeListener(T listener) {
        removeReference(listener);
    }
}
