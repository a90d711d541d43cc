package com.zalsavo.faar.service.location.events;

import com.zalsavo.faar.service.location.processor.LocationProcessor;
import com.dorrizo.usercontext.internal.events.sink.EventSink;

/**
 * One of the detector's providers; LocationBuilder builds it, and nothing calls it.
 */
public final class PlaceRequestStarter {

    /**
     * Neither argument is kept.
     */
    public PlaceRequestStarter(EventSink sink, LocationProcessor locationProcessor) {
    }
}
