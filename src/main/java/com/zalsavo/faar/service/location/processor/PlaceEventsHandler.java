package com.zalsavo.faar.service.location.processor;

import com.zalsavo.faar.service.location.fix.FixBuffer;

/**
 * Handed to the location processor by LocationBuilder; nothing calls it.
 */
public final class PlaceEventsHandler {

    public PlaceEventsHandler(FixBuffer fixBuffer, PlaceTracker placeTracker) {
    }
}
