package com.zalsavo.faar.service.location.processor;

import com.zalsavo.faar.service.location.LocationEngine;
import com.zalsavo.faar.service.location.sensors.impl.BatterySensorImpl;

/**
 * One of the detector's providers; LocationBuilder builds it and gives it the engine, and nothing
 * else calls it.
 */
public final class PlaceEventFactory {

    public PlaceEventFactory(BatterySensorImpl batterySensor, LocationProcessor locationProcessor) {
    }

    public void setLocationEngine(LocationEngine engine) {
    }
}
