/*
 * Caches organization place events under a key generated from each event's place id, so a newer
 * event for the same place replaces the older one and getAll yields one event per place.
 */
package com.zalsavo.faar.service.placedata.visit.event;

import android.content.Context;

import com.zalsavo.faar.protocol.OrganizationPlaceEvent;
import com.zalsavo.faar.service.cache.privateapi.ProcessorCache;

/**
 * The last organization place event of each place, keyed by place id.
 */
public final class PlaceEventDataHelper extends ProcessorCache<OrganizationPlaceEvent> {

    public PlaceEventDataHelper(Context context) {
        super(context, "com.zalsavo.faar.cache.OrganizationPlaceEvent", OrganizationPlaceEvent.class);
    }

    public void putEvent(OrganizationPlaceEvent event) {
        getCache().put(generateKey(event.getPlaceId()), event);
    }
}
