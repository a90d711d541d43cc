/*
 * Holds the history of place events under keys generated from each event id, and returns them
 * newest first. The context constructor sets the cache's maximum to 200 elements with a buffer
 * setting of 100. removeForPlaces deletes the events whose place id is not among the given places.
 */
package com.zalsavo.faar.service.place.event;

import android.content.Context;

import com.zalsavo.faar.protocol.PrivatePlace;
import com.zalsavo.faar.protocol.PrivatePlaceEvent;
import com.zalsavo.faar.service.cache.privateapi.ProcessorCache;
import com.zalsavo.faar.service.place.ReversePlaceEventTimeComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PlaceEventCache extends ProcessorCache<PrivatePlaceEvent> {

    public PlaceEventCache(){

    }

    /**
     * Constructs a cache for the provided context
     */
    public PlaceEventCache(final Context context) {
        super(context, "com.zalsavo.faar.cache.PrivatePlaceEvent", PrivatePlaceEvent.class);
        getCache().setMaxElements(200);
        getCache().setMaxElementsBuffer(100);
    }

    public final void putEvent(final PrivatePlaceEvent event){
        // Keying on the event id, unlike LastPlaceEventCache, keeps each recorded event as a
        // separate entry.
        getCache().put(generateKey(event.getId()), event);
    }

    @Override
    public final List<PrivatePlaceEvent> getAll() {
        List<PrivatePlaceEvent> events = new ArrayList<PrivatePlaceEvent>();
        events.addAll(getCache().getAll());
        Collections.sort(events, new ReversePlaceEventTimeComparator());
        return events;
    }

    public final void removeForPlaces(List<PrivatePlace> places) {
        List<Long> existingPlaceIds = new ArrayList<Long>();
        for(PrivatePlace place : places){
            existingPlaceIds.add(place.getId());
        }

        // Orphan ids are gathered first and removed afterwards. An empty places list makes every
        // cached event an orphan.
        List<Long> orphanEventIds = findOrphanEventIds(existingPlaceIds);

        for(Long id : orphanEventIds){
            remove(id);
        }
    }

    private List<Long> findOrphanEventIds(List<Long> ids) {
        List<Long> orphanEventIds = new ArrayList<Long>();

        List<PrivatePlaceEvent> events = getCache().getAll();
        for(PrivatePlaceEvent event : events){
            // List.contains is a linear scan, so this check costs the number of events times the
            // number of places.
            if(!ids.contains(event.getPlaceId())){
                orphanEventIds.add(event.getId());
            }
        }

        return orphanEventIds;
    }
}
