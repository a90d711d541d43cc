package com.zalsavo.faar.service.location.processor;

import com.zalsavo.faar.protocol.OrganizationPlace;
import com.zalsavo.faar.protocol.PrivatePlace;
import com.zalsavo.faar.service.location.LocationEngine;
import com.zalsavo.faar.service.organization.OrganizationPlaceListener;
import com.zalsavo.faar.service.place.PlaceListener;

import java.util.List;

/**
 * After the places change (the processor has taken the new list first), asks the engine to check
 * the geofences again.
 */
public final class PlaceManager implements PlaceListener, OrganizationPlaceListener {

    private LocationEngine engine;

    public PlaceManager(LocationProcessor locationProcessor) {
    }

    public void setLocationEngine(LocationEngine engine) {
        this.engine = engine;
    }

    @Override
    public void onPlacesChanged(List<PrivatePlace> places) {
        // setLocationEngine must be called before any place change is delivered.
        engine.update();
    }

    @Override
    public void onOrganizationPlacesChanged(List<OrganizationPlace> organizationPlaces) {
        engine.update();
    }
}
