package com.dorrizo.usercontext.privateapi.util;

import com.dorrizo.usercontext.internal.listeners2.WeakListenerRegistry;

/**
 * Implements listener registry for an event type. A concrete subclass of this
 * will use the getListeners() method to notify registered listeners.
 * 
 * 
 * @param <T>
 *            type of the "listener" interface.
 */
public abstract class Notifier<T> {

    private final WeakListenerRegistry<T> listenerStorage = new WeakListenerRegistry<T>();

    /**
     * The listener parameter is a typed ListenerInterface for the event and is
     * implemented and delegated to this class.
     * 
     * 
     */
    public abstract void addListener(T listener);

    /**
     * Remove a listener from this notifier.
     * 
     * @param listener
     *            the listener to be removed.
     */
    public synchronized void removeListener(T listener) {
        // Synchronized with registration, so a removal cannot interleave with an add on this
        // notifier.
        listenerStorage.unregister(listener);
    }

    /**
     * Remove all listeners from this notifier.
     */
    public synchronized void removeAllListeners() {
        listenerStorage.clear();
    }

    /**
     * Returns an Iterable over the listeners registered with this instance. The
     * caller is trusted to make calls against these listeners which do not
     * modify this Notifier.
     * 
     */
    protected Iterable<T> getListeners() {
        // Not synchronized: iteration is not guarded by this notifier's lock.
        return getListenerStorage();
    }

    /**
     * Subclasses implementing addListener(T) register through here, passing a delegate together
     * with the caller's listener.
     */
    protected synchronized void addListener(T delegate, T listener) {
        getListenerStorage().register(delegate, listener);
    }

    /**
     * Public access to the registry bypasses this notifier's synchronized methods.
     */
    public WeakListenerRegistry<T> getListenerStorage() {
        return listenerStorage;
    }
}
