package com.zalsavo.faar.service.place.event;

import com.zalsavo.faar.protocol.PrivatePlaceEvent;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.ServiceLogger;
import com.zalsavo.faar.service.location.PlaceEntry;

/**
 * Place event service that only stores events and notifies its listeners, without any logging or
 * notifier.
 */
public final class ClientPlaceEventService extends AbstractPlaceEventService {

    public ClientPlaceEventService(PlaceEventCache cache, LastPlaceEventCache lastEventCache, ServiceLogger logger) {
        super(cache, lastEventCache);
    }

    @Override
    public final void recordPlaceEvent(PlaceEntry entry, ServiceCallback<PrivatePlaceEvent> callback) {
        //map place entry to place event
        PrivatePlaceEvent event = new PrivatePlaceEvent();
        // Unlike the server service, the callback here runs before the listeners are notified.
        event.setPlaceId(entry.getPlace().getId());
        event.setTime(entry.getTime());
        event.setType(entry.getEventType().name());
        // The event id is the current time in milliseconds, so two events recorded in the same
        // millisecond share a key and the later one overwrites the earlier.
        event.setId(System.currentTimeMillis());

        //store the event in cache
        store(event);

        //report the recorded event to the caller
        callback.success(event);

        //notify listeners of the event
        notifyListeners(event);
    }

}
