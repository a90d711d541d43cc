/*
 * Keeps one event per place under a key generated from the place id, and drops the events of
 * places that no longer exist.
 */
package com.zalsavo.faar.service.place.event;

import android.content.Context;

import com.zalsavo.faar.protocol.PrivatePlace;
import com.zalsavo.faar.protocol.PrivatePlaceEvent;
import com.zalsavo.faar.service.cache.privateapi.ProcessorCache;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LastPlaceEventCache extends ProcessorCache<PrivatePlaceEvent> {

    public LastPlaceEventCache(){

    }

    /**
     * Constructs a cache for the provided context
     */
    public LastPlaceEventCache(final Context context) {
        super(context, "com.zalsavo.faar.cache.PrivatePlaceLastEvent", PrivatePlaceEvent.class);
    }

    public final void putEvent(PrivatePlaceEvent event){
        getCache().put(generateKey(event.getPlaceId()), event);
    }

    /**
     * Builds a map of the current places by id, then removes each cached event whose place id is
     * missing from it. An empty place list removes every cached event.
     */
    public final void removeStaleEvents(List<PrivatePlace> existingPlaces) {
        Map<Long, PrivatePlace> placesById = new HashMap<Long, PrivatePlace>();
        for(PrivatePlace place : existingPlaces){
            placesById.put(place.getId(), place);
        }

        List<PrivatePlaceEvent> events = getCache().getAll();
        for(PrivatePlaceEvent event : events){
            if(placesById.get(event.getPlaceId()) == null){
                // remove takes the place id because that is the value putEvent keyed the event by.
                remove(event.getPlaceId());
            }
        }
    }
}
