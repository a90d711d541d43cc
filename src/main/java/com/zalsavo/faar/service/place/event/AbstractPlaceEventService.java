/*
 * Shared base for place event services. It keeps each event in a full history cache and the last
 * event per place in a second cache. store writes both caches, and onPlacesChanged prunes both
 * down to the ids in the given place list. getLatestPlaceEvents replays the history to find the
 * places currently occupied. Subclasses supply recordPlaceEvent.
 */
package com.zalsavo.faar.service.place.event;

import com.zalsavo.faar.protocol.PlaceEventType;
import com.zalsavo.faar.protocol.PrivatePlace;
import com.zalsavo.faar.protocol.PrivatePlaceEvent;
import com.zalsavo.faar.service.ListenableSource;
import com.zalsavo.faar.service.place.PlaceEventTimeComparator;
import com.zalsavo.faar.service.place.PlaceListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractPlaceEventService extends ListenableSource<PrivatePlaceEvent> implements PlaceEventServiceApi, PlaceListener {

    private final PlaceEventCache eventCache;
    private final LastPlaceEventCache lastEventCache;

    public AbstractPlaceEventService(PlaceEventCache cache, LastPlaceEventCache lastEventCache) {
        this.eventCache = cache;
        this.lastEventCache = lastEventCache;
    }

    protected final void store(PrivatePlaceEvent event){
        eventCache.putEvent(event);
        lastEventCache.putEvent(event);
    }

    @Override
    public final void onPlacesChanged(List<PrivatePlace> places) {
        eventCache.removeForPlaces(places);
        lastEventCache.removeStaleEvents(places);
    }

    @Override
    public final List<PrivatePlaceEvent> getPlaceEvents() {
        return eventCache.getAll();
    }

    @Override
    public final List<PrivatePlaceEvent> getLatestPlaceEvents() {
        List<PrivatePlaceEvent> events = eventCache.getAll();
        // The cache returns events newest first; sorting ascending lets each later event override
        // earlier ones during the replay below.
        Collections.sort(events, new PlaceEventTimeComparator());

        Map<Long, PrivatePlaceEvent> lastEventsMap = new HashMap<Long, PrivatePlaceEvent>();

        // For example, a place with AT at 10, LEFT at 20 and AT at 30 ends with the AT at 30 in
        // the map. Without that last AT, the place would be absent.
        for(PrivatePlaceEvent event : events){
            if(PlaceEventType.AT.name().equals(event.getType())){
                lastEventsMap.put(event.getPlaceId(), event);
            } else if(PlaceEventType.LEFT.name().equals(event.getType())){
                lastEventsMap.remove(event.getPlaceId());
            }
        }

        // The result comes from HashMap values, so its order is not by time or by place.
        return new ArrayList<PrivatePlaceEvent>(lastEventsMap.values());
    }
}
