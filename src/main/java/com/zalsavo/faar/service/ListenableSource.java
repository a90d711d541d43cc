/*
 * Stores callbacks in a list and pushes each notified value to all of them, in the order they were
 * added. Registration and notification lock the same list.
 */
package com.zalsavo.faar.service;

import java.util.ArrayList;
import java.util.List;

public class ListenableSource<T> implements ContentListenerSource<T> {

    private final List<Callback2<T>> listeners = new ArrayList<>();

    @Override
    public final void addListener(Callback2<T> listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public final void notifyListeners(T t) {
        synchronized (listeners) {
            // Listeners run on the notifying thread while the lock is held, so a listener must not
            // add listeners from inside accept.
            for (Callback2<T> listener : listeners) {
                listener.accept(t);
            }
        }
    }

}
