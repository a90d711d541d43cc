/*
 * A place observer that only reorders events. handleEvents sorts the batch so every non-AT event
 * comes before every AT event, then returns false.
 */
package com.zalsavo.faar.service.location.index;

import com.zalsavo.faar.protocol.PlaceEventType;
import com.zalsavo.faar.service.location.LocationEngine;
import com.zalsavo.faar.service.location.PlaceEvent2;
import com.zalsavo.faar.service.location.PlaceObserver;
import com.zalsavo.faar.service.location.cache.PlaceCache;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Orders a batch so that places are left before others are entered.
 */
public final class PlaceIndex implements PlaceObserver {

    public void setLocationEngine(LocationEngine engine) {
    }

    @Override
    public void onPlaceEntered(PlaceCache cache) {
    }

    @Override
    public void onPlaceExited(PlaceCache cache) {
    }

    @Override
    public boolean handleEvents(PlaceCache cache, List<PlaceEvent2> events) {
        // false sorts before true, and Collections.sort is stable, so order inside each group is
        // kept: AT a, LEFT b, AT c becomes LEFT b, AT a, AT c. The sort works in place, so the
        // caller's list changes.
        Collections.sort(events, new Comparator<PlaceEvent2>() {
            @Override
            public int compare(PlaceEvent2 a, PlaceEvent2 b) {
                return Boolean.compare(a.getEventType() == PlaceEventType.AT, b.getEventType() == PlaceEventType.AT);
            }
        });
        return false;
    }
}
