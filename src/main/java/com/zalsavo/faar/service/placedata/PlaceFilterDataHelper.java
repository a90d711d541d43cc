/*
 * Keeps a single Location under one fixed key in its own cache, so each putLocation replaces the
 * previous one and getLocation returns the latest.
 */
package com.zalsavo.faar.service.placedata;

import android.content.Context;

import com.zalsavo.faar.protocol.Location;
import com.zalsavo.faar.service.cache.privateapi.ProcessorCache;

/**
 * The location around which the organization places were last fetched.
 */
public final class PlaceFilterDataHelper extends ProcessorCache<Location> {

    /**
     * The one key every stored location goes under.
     */
    private static final String KEY = "location";

    public PlaceFilterDataHelper(Context context) {
        super(context, "com.zalsavo.faar.cache.PlaceFilter", Location.class);
    }

    public void putLocation(Location location) {
        getCache().put(KEY, location);
    }

    public Location getLocation() {
        return get(KEY);
    }
}
