/*
 * Uses the cache-backed base place service unchanged, so setGeofenceProcessor has no effect.
 */
package com.zalsavo.faar.service.place;

import com.zalsavo.faar.service.ServiceLogger;

public final class DefaultPlaceService extends PlaceServiceBase {

    public DefaultPlaceService(PlaceCache cache, ServiceLogger logger) {
        super(cache, logger);
    }

}
