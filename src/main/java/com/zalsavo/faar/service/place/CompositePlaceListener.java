/*
 * Fans out place change notifications to a fixed set of PlaceListeners. Each listener is called in
 * constructor argument order with the same list, and a throwing listener stops the loop for the
 * rest.
 */
package com.zalsavo.faar.service.place;

import com.zalsavo.faar.protocol.PrivatePlace;

import java.util.ArrayList;
import java.util.List;

public final class CompositePlaceListener implements PlaceListener {

    private List<PlaceListener> listeners;

    /**
     * Called with no arguments, the varargs array is empty, which gives the same empty list as the
     * no-argument constructor.
     */
    public CompositePlaceListener(PlaceListener... listeners){
        this.listeners = new ArrayList<PlaceListener>();
        for(PlaceListener listener : listeners){
            this.listeners.add(listener);
        }
    }

    @Override
    public final void onPlacesChanged(List<PrivatePlace> places) {
        for(PlaceListener listener : listeners){
            listener.onPlacesChanged(places);
        }
    }

    /**
     * Starts with no listeners, so onPlacesChanged forwards to none.
     */
    public CompositePlaceListener() {
        this.listeners = new ArrayList<PlaceListener>();
    }
}
