package com.zalsavo.faar.service.place.event;

import com.zalsavo.faar.protocol.PlaceEventType;
import com.zalsavo.faar.protocol.PrivatePlace;
import com.zalsavo.faar.protocol.PrivatePlaceEvent;
import com.zalsavo.faar.protocol.analytics.AttributeType;
import com.zalsavo.faar.protocol.analytics.ClientEvent;
import com.zalsavo.faar.protocol.analytics.EventType;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.ServiceLogger;
import com.zalsavo.faar.service.location.PlaceEntry;
import com.zalsavo.faar.service.user.UserDeletionListener;
import com.dorrizo.usercontext.connector.mapper.privateapi.PlaceEventMapper;
import com.dorrizo.usercontext.internal.place.privateapi.UserContextPlaceEventNotifierImpl;
import com.dorrizo.usercontext.privateapi.EventLogProcessor;
import com.dorrizo.usercontext.protocol.PlaceEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Place event service that also sends each event to the place event notifier and logs a client
 * event that includes the dwell time.
 */
public final class ServerPlaceEventService extends AbstractPlaceEventService implements UserDeletionListener {

    private final EventLogProcessor eventLogProcessor;
    private final PlaceEventCache placeEventCache;
    private final UserContextPlaceEventNotifierImpl notifier;

    private final PlaceEventMapper placeEventMapper;

    public ServerPlaceEventService(PlaceEventCache placeEventCache, LastPlaceEventCache lastPlaceEventCache, 
            EventLogProcessor eventLogProcessor, UserContextPlaceEventNotifierImpl notifier, PlaceEventMapper placeEventMapper, ServiceLogger logger) {
        super(placeEventCache, lastPlaceEventCache);
        this.placeEventCache = placeEventCache;
        this.eventLogProcessor = eventLogProcessor;
        this.notifier = notifier;
        this.placeEventMapper = placeEventMapper;
    }

    @Override
    public final void recordPlaceEvent(PlaceEntry entry, ServiceCallback<PrivatePlaceEvent> callback) {
        //map place entry to place event
        PrivatePlaceEvent event = new PrivatePlaceEvent();
        event.setPlaceId(entry.getPlace().getId());
        event.setType(entry.getEventType().name());
        event.setTime(entry.getTime());
        event.setId(System.currentTimeMillis());

        //store the event in cache
        store(event);

        //notify listeners of the event
        notifyListeners(event);
        
        //map the place event and pass it to the place event notifier
        PrivatePlace place = entry.getPlace();
        // The place comes from the entry, so it is mapped even when the cache no longer holds it.
        PlaceEvent placeEvent = placeEventMapper.map(event, place);
        notifier.notifyPlaceEvent(placeEvent);
        
        //report the recorded event to the caller
        callback.success(event);

        // Calculate dwell time
        Long placeId = event.getPlaceId();
        String placeEventType = event.getType();
        Long dwellTime = 0L;
        // Only a LEFT event gets a dwell time; an AT event is logged with 0.
        if (PlaceEventType.LEFT.name().equals(placeEventType)){
            // if the place event is LEFT, AT event must have occurred, now's the time to calculate dwell time.
            List<PrivatePlaceEvent> placeEvents = placeEventCache.getAll();
            Long lastAtTime = 0L;
            Long atTime = 0L;
            for (PrivatePlaceEvent evt : placeEvents){
                // if AT and matching placeId then,
                if(PlaceEventType.AT.name().equals(evt.getType())){
                    // This comparison treats two null place ids as equal.
                    if(event.getPlaceId() == null ? evt.getPlaceId() == null : event.getPlaceId().equals(evt.getPlaceId())) {
                        atTime = evt.getTime(); // get the actual at event time 
                        // keep the latest AT time
                        if (lastAtTime == 0) {
                            lastAtTime = atTime;
                        }else{
                            if (lastAtTime < atTime) {
                                lastAtTime = atTime;
                            }
                        }
                    }
                }
            }

            // dwell time runs from the latest AT event; with none left in the history it is 0
            dwellTime = lastAtTime == 0 ? 0L : event.getTime() - lastAtTime;
            // Clamps the result when the latest AT event is later than the LEFT event.
            if(dwellTime < 0){
                dwellTime = 0L;
            }
        }

        //Event logging: place id, place event type (AT or LEFT) and dwell time
        ClientEvent clientEvent = new ClientEvent();
        clientEvent.setType(EventType.USER_CONTEXT.PRIVATE_PLACE_EVENT.name());
        Map<String, String> params = new HashMap<String, String>();
        params.put(AttributeType.USER_CONTEXT.PLACE_ID.name(), String.valueOf(placeId));
        params.put(AttributeType.USER_CONTEXT.PLACE_EVENT_TYPE.name(), placeEventType);
        params.put(AttributeType.USER_CONTEXT.DWELL_TIME.name(), String.valueOf(dwellTime));
        clientEvent.setAttributes(params);
        eventLogProcessor.logClientEvent(clientEvent);
    }

    @Override
    public final void userDeleted() {
        // Only the event history is cleared; the last-event cache is left as it is.
        placeEventCache.clear();
    }
}
