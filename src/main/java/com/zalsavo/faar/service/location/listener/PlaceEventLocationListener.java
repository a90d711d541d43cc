/*
 * Turns each place event into a record for the service that owns its kind of place. A private
 * place becomes a PlaceEntry sent to the place event service, with a callback that only logs the
 * outcome. An organization place becomes an OrganizationPlaceEvent handed to the organization
 * event source. An event whose place is neither kind is ignored.
 */
package com.zalsavo.faar.service.location.listener;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.zalsavo.faar.protocol.OrganizationPlace;
import com.zalsavo.faar.protocol.PrivatePlace;
import com.zalsavo.faar.protocol.PrivatePlaceEvent;
import com.zalsavo.faar.protocol.OrganizationPlaceEvent;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.location.PlaceEntry;
import com.zalsavo.faar.service.location.PlaceEvent2;
import com.zalsavo.faar.service.location.processor.PlaceEventListener;
import com.zalsavo.faar.service.place.event.PlaceEventServiceApi;
import com.zalsavo.faar.service.placedata.visit.event.PlaceEventSource;

/**
 * Records private place events with the place event service and organization place events with
 * the organization place event source.
 */
public final class PlaceEventLocationListener implements PlaceEventListener {
    private static final PrivateLogger logger = PrivateLoggerFactory.getLogger(PlaceEventLocationListener.class);

    private final PlaceEventServiceApi placeEventService;
    private final PlaceEventSource organizationEvents;

    public PlaceEventLocationListener(PlaceEventServiceApi placeEventService, PlaceEventSource organizationEvents) {
        this.placeEventService = placeEventService;
        this.organizationEvents = organizationEvents;
    }

    @Override
    public void onPlaceEvent(PlaceEvent2 event) {
        // The instanceof checks also skip a null place, which is neither kind.
        if (event.getPlace() instanceof PrivatePlace) {
            PlaceEntry entry = new PlaceEntry();
            entry.setPlace((PrivatePlace) event.getPlace());
            entry.setEventType(event.getEventType());
            entry.setTime(event.getTimestamp());
            // Recording is fire-and-forget: success and failure each write only a debug line, and
            // a failed record is not retried here.
            placeEventService.recordPlaceEvent(entry, new ServiceCallback<PrivatePlaceEvent>() {
                @Override
                public void success(PrivatePlaceEvent recorded) {
                    logger.debug("Recorded {}", entry);
                }

                @Override
                public void failure(int errorCode, String message) {
                    logger.debug("Place event not recorded: {} {}", errorCode, message);
                }
            });
        } else if (event.getPlace() instanceof OrganizationPlace) {
            OrganizationPlaceEvent organizationEvent = new OrganizationPlaceEvent();
            organizationEvent.setPlaceId(event.getPlace().getId());
            // The event type is sent as its enum name; for example, AT becomes the string AT.
            organizationEvent.setType(event.getEventType().name());
            organizationEvent.setTime(event.getTimestamp());
            organizationEvents.recordPlaceEvent(organizationEvent);
        }
    }
}
