/*
 * Serves as the place store when there is no server: nothing is fetched or kept, so refresh
 * answers at once with an empty list, lookups find nothing and each listing is a new empty list.
 */
package com.zalsavo.faar.service.placedata;

import com.zalsavo.faar.protocol.OrganizationPlace;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.location.privateapi.GeofenceProcessor;
import com.zalsavo.faar.service.organization.OrganizationPlaceListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Client-only mode has no server, so there are no organization places.
 */
public final class ClientOnlyPlaceStore implements PlaceStore {

    @Override
    public void setGeofenceProcessor(GeofenceProcessor geofenceProcessor) {
    }

    @Override
    public void refresh(ServiceCallback<List<OrganizationPlace>> callback) {
        // Succeeds synchronously on the caller's thread, and no listener is told because none are
        // kept.
        callback.success(new ArrayList<OrganizationPlace>());
    }

    @Override
    public void addListener(OrganizationPlaceListener listener) {
    }

    @Override
    public OrganizationPlace getPlace(Long id) {
        // Null for every id, since no place exists here.
        return null;
    }

    @Override
    public List<OrganizationPlace> getPlaces() {
        return new ArrayList<OrganizationPlace>();
    }
}
