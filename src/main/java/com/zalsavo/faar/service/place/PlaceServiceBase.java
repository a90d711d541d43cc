/*
 * Keeps private places in a PlaceCache and pushes the full name-sorted list to registered
 * PlaceListeners after each add, update or remove. Each mutating method writes the cache, reports
 * to the callback, then reads back getAll and notifies. Listeners therefore see the state that
 * includes the change. Lookups and listing read the cache directly.
 */
package com.zalsavo.faar.service.place;

import com.zalsavo.faar.protocol.PrivatePlace;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.ServiceLogger;
import com.zalsavo.faar.service.location.privateapi.GeofenceProcessor;

import java.util.ArrayList;
import java.util.List;

public abstract class PlaceServiceBase {

    protected final PlaceCache cache;
    private final ArrayList<PlaceListener> listeners;


    public PlaceServiceBase(PlaceCache cache, ServiceLogger logger){
        this.cache = cache;
        this.listeners = new ArrayList<PlaceListener>();
    }

    /**
     * Hook for subclasses that need a geofence processor; in this class it does nothing.
     */
    public void setGeofenceProcessor(GeofenceProcessor geofenceProcessor){
        //do nothing.
    }

    public void addPlace(PrivatePlace place,final ServiceCallback<PrivatePlace> callback) {
        // Any id already set on the place is replaced by the current time in milliseconds.
        place.setId(System.currentTimeMillis());
        cache.putPlace(place);
        // The callback must be non-null here, while updatePlace and removePlace accept a null
        // callback.
        callback.success(place);
        List<PrivatePlace> places = cache.getAll();
        notifyListeners(places);
    }

    public void updatePlace(PrivatePlace place, ServiceCallback<PrivatePlace> callback) {
        // The entry stored under the place's id is removed before the place is put back under that
        // id.
        cache.remove(place.getId());
        cache.putPlace(place);
        if(callback != null){
            callback.success(place);
        }
        List<PrivatePlace> places = cache.getAll();
        notifyListeners(places);
    }

    public void getAllPlaces(final ServiceCallback<List<PrivatePlace>> callback) {
        callback.success(cache.getAll());
    }

    /**
     * addListener and notifyListeners are both synchronized on this instance, so a listener cannot
     * be added while a notification is looping over the list.
     */
    public final synchronized void addListener(final PlaceListener listener) {
        listeners.add(listener);
    }

    public final PrivatePlace getPlace(Long id) {
        return cache.get(id);
    }

    public void removePlace(Long id, ServiceCallback<Long> callback) {
        cache.remove(id);
        if(callback != null){
            callback.success(id);
        }
        List<PrivatePlace> places = cache.getAll();
        notifyListeners(places);
    }

    public final PrivatePlace findPlace(final Long id) {
        return cache.get(id);
    }

    public final List<PrivatePlace> listPlaces() {
        return cache.getAll();
    }

    private synchronized void notifyListeners(final List<PrivatePlace> places) {
        for (PlaceListener listener : listeners) {
            listener.onPlacesChanged(places);
        }
    }
}
