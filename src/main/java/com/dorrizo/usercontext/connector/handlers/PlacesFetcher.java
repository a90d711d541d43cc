/*
 * Reports every organization place in the place store, mapped by PlaceMapper to the public Place.
 * It fails with NO_LOCATION_PERMISSION when the geofence processor says location is not permitted.
 */
package com.dorrizo.usercontext.connector.handlers;

import com.zalsavo.faar.protocol.OrganizationPlace;
import com.zalsavo.faar.service.location.privateapi.GeofenceProcessor;
import com.zalsavo.faar.service.placedata.PlaceStore;
import com.zalsavo.faar.service.user.a.UserApplicationProcessor;
import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.connector.mapper.PlaceMapper;
import com.dorrizo.usercontext.protocol.ContextConnectorError;
import com.dorrizo.usercontext.protocol.Place;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the organization places of the place store as public places.
 */
public final class PlacesFetcher {

    private final PlaceStore placeStore;
    private final GeofenceProcessor geofenceProcessor;

    public PlacesFetcher(final UserApplicationProcessor userApplicationProcessor, final PlaceStore placeStore,
            final GeofenceProcessor geofenceProcessor) {
        this.placeStore = placeStore;
        this.geofenceProcessor = geofenceProcessor;
    }

    public void execute(final Callback<List<Place>> callback) {
        // Checked before the store is read, so without permission the callback gets only failure
        // and no places.
        if (!geofenceProcessor.isLocationPermitted()) {
            callback.failure(ContextConnectorError.NO_LOCATION_PERMISSION.getErrorCode(),
                    ContextConnectorError.NO_LOCATION_PERMISSION.getErrorMessage());
            return;
        }
        final List<Place> places = new ArrayList<Place>();
        // No filter is applied; each stored place yields one entry, in the order getPlaces returns
        // them.
        for (final OrganizationPlace place : placeStore.getPlaces()) {
            places.add(PlaceMapper.map(place));
        }
        // Called synchronously on the caller's thread, exactly once per execute.
        callback.success(places);
    }
}
