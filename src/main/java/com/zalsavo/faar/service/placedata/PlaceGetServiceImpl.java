/*
 * Fetches the organization places from the server and keeps them in two caches: the places
 * themselves and the location they were fetched around. refresh picks a location, builds the user
 * URL and issues the GET through the worker. On success, all from the worker's callback, it
 * replaces the stored places, stores the sent location, tells the listeners and then the caller.
 * With no geofence processor set, location counts as permitted, and with no sensor monitor set,
 * the stored location is used. userDeleted empties both caches and tells the listeners of an empty
 * list.
 */
package com.zalsavo.faar.service.placedata;

import com.ralrelix.android.util.Clock;
import com.zalsavo.faar.protocol.Location;
import com.zalsavo.faar.protocol.OrganizationPlace;
import com.zalsavo.faar.protocol.PlaceBubble;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.UrlBuilder;
import com.zalsavo.faar.service.cache.privateapi.KeyValueStore;
import com.zalsavo.faar.service.error.UserNotFoundException;
import com.zalsavo.faar.service.location.LocationFix;
import com.zalsavo.faar.service.location.LocationTracker;
import com.zalsavo.faar.service.location.convert.LocationToPlaceConverter;
import com.zalsavo.faar.service.location.privateapi.GeofenceProcessor;
import com.zalsavo.faar.service.organization.OrganizationPlaceListener;
import com.zalsavo.faar.service.rest.privateapi.RestGetWorker;
import com.zalsavo.faar.service.user.UserDeletionListener;
import com.dorrizo.usercontext.protocol.ContextConnectorError;

import java.util.ArrayList;
import java.util.List;

/**
 * Organization places from the server: GET {base}user/{userId}/place, with the device's last
 * location (else the one of the previous fetch) as latitude/longitude parameters while location
 * is permitted. The answer, a
 * PlaceBubble, replaces the stored places and goes to the listeners.
 */
public final class PlaceGetServiceImpl implements PlaceStore, UserDeletionListener {

    private final UrlBuilder urlBuilder;
    private final PlaceDataHelper placeDataHelper;
    private final PlaceFilterDataHelper placeFilterDataHelper;
    private final LocationToPlaceConverter converter;
    private final RestGetWorker<PlaceBubble> restGetWorker;
    /**
     * Guarded by this object's lock through the synchronized addListener and notifyListeners.
     */
    private final List<OrganizationPlaceListener> listeners = new ArrayList<OrganizationPlaceListener>();
    private LocationTracker sensorMonitor;
    private GeofenceProcessor geofenceProcessor;

    public PlaceGetServiceImpl(UrlBuilder urlBuilder, PlaceDataHelper placeDataHelper,
            PlaceFilterDataHelper placeFilterDataHelper, LocationToPlaceConverter converter,
            RestGetWorker<PlaceBubble> restGetWorker, KeyValueStore keyValueStore, Clock clock) {
        this.urlBuilder = urlBuilder;
        this.placeDataHelper = placeDataHelper;
        this.placeFilterDataHelper = placeFilterDataHelper;
        this.converter = converter;
        this.restGetWorker = restGetWorker;
    }

    public void setSensorMonitor(LocationTracker sensorMonitor) {
        this.sensorMonitor = sensorMonitor;
    }

    @Override
    public void setGeofenceProcessor(GeofenceProcessor geofenceProcessor) {
        this.geofenceProcessor = geofenceProcessor;
    }

    @Override
    public void refresh(final ServiceCallback<List<OrganizationPlace>> callback) {
        Location location = null;
        // When location isn't permitted, location stays null and the request carries no
        // coordinates.
        if (geofenceProcessor == null || geofenceProcessor.isLocationPermitted()) {
            LocationFix fix = sensorMonitor == null ? null : sensorMonitor.getLastFix();
            // A fix from the tracker wins; without one, the location stored by an earlier
            // successful fetch is reused, and that is null before the first such fetch.
            location = fix != null ? converter.convert(fix) : placeFilterDataHelper.getLocation();
        }
        // Final copy for the callback, which stores it only once the request succeeds.
        final Location sentLocation = location;
        String url;
        // Without a registered user there is no URL, so the caller gets NOT_REGISTERED_ERROR and
        // no request is made.
        try {
            url = urlBuilder.buildUserUrl("place");
        } catch (UserNotFoundException e) {
            callback.failure(ContextConnectorError.NOT_REGISTERED_ERROR.getErrorCode(),
                    ContextConnectorError.NOT_REGISTERED_ERROR.getErrorMessage());
            return;
        }
        if (location != null) {
            // For example, latitude 52.1 and longitude 4.3 append ?latitude=52.1&longitude=4.3,
            // using the values' string form.
            url += "?latitude=" + location.getLatitude() + "&longitude=" + location.getLongitude();
        }
        restGetWorker.get(url, PlaceBubble.class, new ServiceCallback<PlaceBubble>() {
            @Override
            public void success(PlaceBubble bubble) {
                // A null answer clears the stored places. putPlaces empties the cache before
                // adding, so places missing from the answer are dropped.
                placeDataHelper.putPlaces(bubble == null ? new ArrayList<OrganizationPlace>()
                        : bubble.getOrganizationPlaces());
                // A fetch without coordinates keeps the previously stored location instead of
                // erasing it.
                if (sentLocation != null) {
                    placeFilterDataHelper.putLocation(sentLocation);
                }
                // Listeners and caller get the list read back from the cache, not the answer's own
                // list.
                List<OrganizationPlace> places = getPlaces();
                notifyListeners(places);
                callback.success(places);
            }

            @Override
            public void failure(int errorCode, String message) {
                // On failure the stored places and location stay as they were, and the listeners
                // are not told.
                callback.failure(errorCode, message);
            }
        });
    }

    @Override
    public synchronized void addListener(OrganizationPlaceListener listener) {
        listeners.add(listener);
    }

    @Override
    public OrganizationPlace getPlace(Long id) {
        return placeDataHelper.get(id);
    }

    @Override
    public List<OrganizationPlace> getPlaces() {
        return placeDataHelper.getAll();
    }

    @Override
    public void userDeleted() {
        placeDataHelper.clear();
        placeFilterDataHelper.clear();
        // Listeners learn that all places are gone, just as after a refresh that returned none.
        notifyListeners(new ArrayList<OrganizationPlace>());
    }

    private synchronized void notifyListeners(List<OrganizationPlace> places) {
        // Each listener runs while the lock is held, so a listener being added meanwhile waits
        // until this round is done.
        for (OrganizationPlaceListener listener : listeners) {
            listener.onOrganizationPlacesChanged(places);
        }
    }
}
