package com.zalsavo.faar.service.placedata.visit.event;

import com.zalsavo.faar.protocol.OrganizationPlaceEvent;
import com.zalsavo.faar.service.Callback2;

import java.util.ArrayList;
import java.util.List;

/**
 * Client-only mode has no organization places, so no organization place events.
 */
public final class ClientOnlyPlaceEventSource implements PlaceEventSource {

    @Override
    public void recordPlaceEvent(OrganizationPlaceEvent event) {
    }

    @Override
    public List<OrganizationPlaceEvent> getEvents() {
        // Always empty, and a new list on each call.
        return new ArrayList<OrganizationPlaceEvent>();
    }

    @Override
    public void addPlaceEventListener(Callback2<OrganizationPlaceEvent> listener) {
    }
}
