/*
 * Holds listeners added before a Listenee exists and hands them over once startupComplete supplies
 * one; after that, adds and removes go straight to the Listenee. Every method synchronizes on the
 * instance.
 */
package com.dorrizo.usercontext.privateapi.util;

import java.util.ArrayList;
import java.util.List;

public class PendingListenerManager<T> {
    private List<T> pendingListeners;
    private Listenee<T> listenee;

    public synchronized void addListener(T listener) {
        if (listenee != null) {
            listenee.addListener(listener);
        } else {
            if (pendingListeners == null) {
                pendingListeners = new ArrayList<T>();
            }
            pendingListeners.add(listener);
        }
    }

    public synchronized void removeListener(T listener) {
        if (listenee != null) {
            listenee.removeListener(listener);
        } else if (pendingListeners != null) {
            // Before startup, a remove drops only the first equal entry from the queue, so a
            // listener added twice stays queued once.
            pendingListeners.remove(listener);
        }
    }

    public synchronized void startupComplete(Listenee<T> listener) {
        this.listenee = listener;
        if (pendingListeners != null) {
            for (T t : pendingListeners) {
                listener.addListener(t);
            }
            pendingListeners = null;
        }
    }
}
