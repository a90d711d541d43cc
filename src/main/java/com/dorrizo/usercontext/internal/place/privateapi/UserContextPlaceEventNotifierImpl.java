/*
 * Fans a place event out to every registered listener, but only while the geofence processor
 * reports that location use is permitted; otherwise the event is dropped.
 */
package com.dorrizo.usercontext.internal.place.privateapi;

import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.zalsavo.faar.service.location.privateapi.GeofenceProcessor;
import com.zalsavo.faar.service.util.ListenerRegistry;
import com.dorrizo.usercontext.protocol.PlaceEvent;

public class UserContextPlaceEventNotifierImpl extends ListenerRegistry<UserContextPlaceEventListener> {
    private static final PublicLogger logger = PublicLoggerFactory.getLogger(UserContextPlaceEventNotifierImpl.class);

    private GeofenceProcessor geofenceProcessor;

    public void notifyPlaceEvent(PlaceEvent placeEvent) {

        // setGeofenceProcessor must have been called first, because the field is read here without
        // a null check.
        if (geofenceProcessor.isLocationPermitted()) {
            for (UserContextPlaceEventListener listener : this) {
                try {
                    listener.notifyPlaceEvent(placeEvent);
                } catch (Exception e) {
                    logger.warn("Listener failed: {}", listener, e);
                }
            }
        }
    }

    public void setGeofenceProcessor(GeofenceProcessor geofenceProcessor) {
        this.geofenceProcessor = geofenceProcessor;
    }
}
