package com.zalsavo.faar.service.placedata;

import android.content.Context;

import com.zalsavo.faar.protocol.OrganizationPlace;
import com.zalsavo.faar.service.cache.privateapi.ProcessorCache;

import java.util.List;

/**
 * The organization places last fetched, keyed by place id.
 */
public final class PlaceDataHelper extends ProcessorCache<OrganizationPlace> {

    public PlaceDataHelper(Context context) {
        super(context, "com.zalsavo.faar.cache.OrganizationPlace", OrganizationPlace.class);
    }

    /**
     * Replaces all stored places with the given ones.
     */
    public void putPlaces(List<OrganizationPlace> places) {
        // Clearing first drops the places the new list no longer holds.
        clear();
        for (OrganizationPlace place : places) {
            // A later place with the same id replaces an earlier one; a null list or null place
            // throws.
            getCache().put(generateKey(place.getId()), place);
        }
    }
}
