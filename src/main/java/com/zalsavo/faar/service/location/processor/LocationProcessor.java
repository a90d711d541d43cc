/*
 * Holds the current private and organization place lists and answers which places are monitored.
 * loadPlaces pulls both lists from the place service and the place store. Later changes arrive
 * through the listener callbacks, and user deletion empties both lists. Each list is replaced as a
 * whole in a volatile field, so a reader on another thread sees either the old list or the new
 * one, never a mix.
 */
package com.zalsavo.faar.service.location.processor;

import com.ralrelix.android.util.EventQueue;
import com.zalsavo.faar.protocol.OrganizationPlace;
import com.zalsavo.faar.protocol.Place;
import com.zalsavo.faar.protocol.PrivatePlace;
import com.zalsavo.faar.service.location.LocationFix;
import com.zalsavo.faar.service.location.LocationSinkHandler;
import com.zalsavo.faar.service.location.fix.FixBuffer;
import com.zalsavo.faar.service.location.sensors.CurrentLocation;
import com.zalsavo.faar.service.organization.OrganizationPlaceListener;
import com.zalsavo.faar.service.place.PlaceListener;
import com.zalsavo.faar.service.place.PlaceServiceBase;
import com.zalsavo.faar.service.placedata.PlaceStore;
import com.zalsavo.faar.service.user.UserDeletionListener;
import com.dorrizo.usercontext.internal.place.PlaceMonitorFilters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Knows the monitored places: the private places and the organization places that pass the
 * app's monitoring filters. Hands each processed fix to the current location.
 */
public final class LocationProcessor implements PlaceListener, OrganizationPlaceListener, UserDeletionListener {

    private final CurrentLocation currentLocation;
    private final PlaceServiceBase placeService;
    private final PlaceStore store;
    private final PlaceMonitorFilters filters;
    /**
     * Both lists start empty, so getPlaces returns an empty list before loadPlaces runs.
     */
    private volatile List<PrivatePlace> privatePlaces = Collections.emptyList();
    private volatile List<OrganizationPlace> organizationPlaces = Collections.emptyList();

    public LocationProcessor(PlaceEventsHandler placeEvents, CurrentLocation currentLocation, LocationSinkHandler sinkHandler,
            EventQueue queue, FixBuffer fixBuffer, PlaceServiceBase placeService, PlaceStore store, PlaceMonitorFilters filters) {
        this.currentLocation = currentLocation;
        this.placeService = placeService;
        this.store = store;
        this.filters = filters;
    }

    public void loadPlaces() {
        onPlacesChanged(placeService.listPlaces());
        onOrganizationPlacesChanged(store.getPlaces());
    }

    public List<Place> getPlaces() {
        // All private places are included, and only organization places go through the filters,
        // which run again on every call. For example, two private places and three organization
        // places, of which one passes, give three places.
        List<Place> places = new ArrayList<Place>(privatePlaces);
        for (OrganizationPlace place : organizationPlaces) {
            if (filters.passesFilters(place)) {
                places.add(place);
            }
        }
        return places;
    }

    public void notifyFix(LocationFix fix) {
        currentLocation.getFix(fix);
    }

    @Override
    public void onPlacesChanged(List<PrivatePlace> places) {
        // null is treated as no places, and a non-null list is copied so later changes by the
        // caller do not reach this object.
        privatePlaces = places == null ? Collections.<PrivatePlace>emptyList() : new ArrayList<PrivatePlace>(places);
    }

    @Override
    public void onOrganizationPlacesChanged(List<OrganizationPlace> places) {
        organizationPlaces = places == null ? Collections.<OrganizationPlace>emptyList() : new ArrayList<OrganizationPlace>(places);
    }

    @Override
    public void userDeleted() {
        privatePlaces = Collections.emptyList();
        organizationPlaces = Collections.emptyList();
    }
}
