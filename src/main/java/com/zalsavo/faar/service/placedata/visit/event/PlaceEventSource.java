package com.zalsavo.faar.service.placedata.visit.event;

import com.zalsavo.faar.protocol.OrganizationPlaceEvent;
import com.zalsavo.faar.service.Callback2;

import java.util.List;

/**
 * Organization place events: records them, keeps the last one of each place and passes each on.
 */
public interface PlaceEventSource {

    /**
     * Stores the event as the place's latest and passes it on.
     */
    void recordPlaceEvent(OrganizationPlaceEvent event);

    /**
     * @return the last event of each place
     */
    List<OrganizationPlaceEvent> getEvents();

    /**
     * The listener gets each event as it is recorded.
     */
    void addPlaceEventListener(Callback2<OrganizationPlaceEvent> listener);
}
