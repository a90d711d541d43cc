package com.dorrizo.usercontext.privateapi.util;

/**
 * 
 * @param <T>
 *            Listener Interface type
 */
public interface Listenee<T> {

    /**
     * Target to which PendingListenerManager forwards listeners once startup completes.
     */
    public void addListener(T t);

    public void removeListener(T t);

}
