/*
 * A place observer that asks the location sensor for a fix each time it is told a place was
 * exited. Entering a place does nothing, and handleEvents always returns false.
 */
package com.zalsavo.faar.service.location.events;

import com.zalsavo.faar.service.location.LocationEngine;
import com.zalsavo.faar.service.location.PlaceEvent2;
import com.zalsavo.faar.service.location.PlaceObserver;
import com.zalsavo.faar.service.location.cache.PlaceCache;
import com.zalsavo.faar.service.location.sensors.LocationSensor;

import java.util.List;

/**
 * After a place is left, asks for an active fix to learn where the device went.
 */
public final class LocationUpdateRequestor implements PlaceObserver {

    private final LocationSensor locationSensor;

    public LocationUpdateRequestor(LocationSensor locationSensor) {
        this.locationSensor = locationSensor;
    }

    public void setLocationEngine(LocationEngine engine) {
    }

    @Override
    public void onPlaceEntered(PlaceCache cache) {
    }

    @Override
    public void onPlaceExited(PlaceCache cache) {
        // One request is made per exit call, on the caller's thread.
        locationSensor.requestFix();
    }

    @Override
    public boolean handleEvents(PlaceCache cache, List<PlaceEvent2> events) {
        return false;
    }
}
