/*
 * Stores private places in a processor cache keyed by each place's id, and hands them back sorted
 * by name.
 */
package com.zalsavo.faar.service.place;

import android.content.Context;

import com.zalsavo.faar.protocol.PrivatePlace;
import com.zalsavo.faar.service.cache.privateapi.ProcessorCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PlaceCache extends ProcessorCache<PrivatePlace> {

    public PlaceCache(){
    }

    /**
     * Constructs a cache for the provided context
     */
    public PlaceCache(final Context context) {
        super(context, "com.zalsavo.faar.cache.PrivatePlace", PrivatePlace.class);
    }

    public final void putPlace(PrivatePlace place) {
        getCache().put(generateKey(place.getId()), place);
    }

    @Override
    public final List<PrivatePlace> getAll() {
        // The cache contents are copied into a new list before sorting, so only the returned list
        // is reordered; names sort ascending, with null names last.
        List<PrivatePlace> places = new ArrayList<PrivatePlace>();
        places.addAll(getCache().getAll());
        Collections.sort(places, new PlaceNameComparator());
        return places;
    }
}
