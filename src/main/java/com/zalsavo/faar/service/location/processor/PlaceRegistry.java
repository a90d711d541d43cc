/*
 * Removes repeated events from a batch in the detector's observer chain and never ends the chain.
 */
package com.zalsavo.faar.service.location.processor;

import com.zalsavo.faar.service.location.PlaceEvent2;
import com.zalsavo.faar.service.location.PlaceObserver;
import com.zalsavo.faar.service.location.cache.PlaceCache;

import java.util.LinkedHashSet;
import java.util.List;

/**
 * Drops repeated events from a batch.
 */
public final class PlaceRegistry implements PlaceObserver {

    @Override
    public void onPlaceEntered(PlaceCache cache) {
    }

    @Override
    public void onPlaceExited(PlaceCache cache) {
    }

    @Override
    public boolean handleEvents(PlaceCache cache, List<PlaceEvent2> events) {
        // Equality comes from PlaceEvent2's equals and hashCode. The linked set keeps the first
        // copy of each event in its original order.
        LinkedHashSet<PlaceEvent2> unique = new LinkedHashSet<PlaceEvent2>(events);
        // The list is changed in place, so the detector and later observers see the shorter list.
        events.clear();
        events.addAll(unique);
        return false;
    }
}
