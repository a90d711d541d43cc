package com.zalsavo.faar.service.location.events;

import com.zalsavo.faar.service.location.LocationEngine;
import com.dorrizo.usercontext.internal.events.sink.EventSink;

/**
 * One of the detector's providers; LocationBuilder builds it and gives it the engine, and nothing
 * else calls it.
 */
public final class PlaceEventConnector {

    /**
     * The sink is not kept.
     */
    public PlaceEventConnector(EventSink sink) {
    }

    /**
     * The engine is not kept.
     */
    public void setLocationEngine(LocationEngine engine) {
    }
}
