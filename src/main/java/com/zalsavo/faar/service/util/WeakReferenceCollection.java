package com.zalsavo.faar.service.util;

import com.ralrelix.android.util.WeakListIterator;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds its items weakly, so an item nothing else references may be collected and drops out.
 */
public class WeakReferenceCollection<T> implements Iterable<T> {

    /**
     * Copy-on-write lets removeReference remove entries during its own loop, and gives each
     * iteration a snapshot that concurrent adds do not disturb.
     */
    private final List<WeakReference<T>> references = new CopyOnWriteArrayList<WeakReference<T>>();

    /**
     * Null items are skipped, as WeakListIterator reads null as the end.
     */
    protected final void addReference(T item) {
        if (item != null) {
            references.add(new WeakReference<T>(item));
        }
    }

    /**
     * Compares by identity, not equals, and removes every matching entry, so a listener added
     * twice is gone after one call.
     */
    protected final void removeReference(T item) {
        for (WeakReference<T> reference : references) {
            if (reference.get() == item) {
                references.remove(reference);
            }
        }
    }

    /**
     * A collected entry's get() returns null, so removing null drops it.
     */
    protected final void cleanupDeadReferences() {
        removeReference(null);
    }

    @Override
    public Iterator<T> iterator() {
        return new WeakListIterator<T>(references);
    }
}
