/*
 * Declares the place operations the connector exposes: asynchronous queries and edits whose
 * results arrive through a Callback, plus synchronous switches and queries for foreground and
 * background place monitoring and for the filters applied to it.
 * InternalPlaceConnectorFactory.getInstance returns a PlaceConnectorImpl as the implementation.
 */
package com.dorrizo.usercontext.internal.place.privateapi;

import com.zalsavo.faar.service.location.privateapi.AllowableLocationBatteryConsumptionInternal;
import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.ContextPlaceMonitoringFilter;
import com.dorrizo.usercontext.protocol.Place;
import com.dorrizo.usercontext.protocol.PlaceEvent;
import com.dorrizo.usercontext.protocol.PrivatePointOfInterest;

import java.util.List;

public interface InternalPlaceConnector {
    void requestLatestPlaceEvents(Callback<List<PlaceEvent>> callback) ;

    void createPlace(Place place, Callback<Place> callback);

    void updatePlace(Place place, Callback<Place> callback);

    void deletePlace(Long placeUuid, Callback<Void> callback);

    void allPlaces(Callback<List<Place>> callback);

    void allOrganizationPlaces(Callback<List<Place>> callback);

    void allPrivatePointsOfInterest(Callback<List<PrivatePointOfInterest>> callback);

    void setAllowableBatteryConsumption(AllowableLocationBatteryConsumptionInternal allowableLocationBatteryConsumption);

    /**
     * Each monitoring mode below has a query, an enable method and a disable method, so callers
     * can read the current state before they toggle it.
     */
    boolean isMonitoringPlaces() ;

    void startMonitoringPlaces() ;

    void stopMonitoringPlaces();

    boolean isMonitoringPlacesInBackground();

    void monitorPlacesInBackground();

    void dontMonitorPlacesInBackground();

    void addPlaceMonitorFilter(ContextPlaceMonitoringFilter placeFilter) ;

    void removePlaceMonitorFilter(ContextPlaceMonitoringFilter placeFilter);
}
