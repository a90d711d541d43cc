package com.zalsavo.faar.service.location.listener;

import com.zalsavo.faar.service.location.PlaceEvent2;
import com.zalsavo.faar.service.location.processor.PlaceEventListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The place event listeners of the location hub, each told every event in the order added.
 */
public final class PlaceEventListeners implements PlaceEventListener {

    /**
     * Copy-on-write, so a listener can be added during a dispatch without disturbing the running
     * loop.
     */
    private final List<PlaceEventListener> listeners = new CopyOnWriteArrayList<PlaceEventListener>();

    public void addListener(PlaceEventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onPlaceEvent(PlaceEvent2 event) {
        for (PlaceEventListener listener : listeners) {
            // An exception from one listener stops the listeners after it.
            listener.onPlaceEvent(event);
        }
    }
}
