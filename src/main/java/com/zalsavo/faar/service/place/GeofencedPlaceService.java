/*
 * Wraps the cache-backed place service with polygon checks, user and permission gating, and
 * external notification. Adds and updates are rejected through the callback's failure when a
 * geofence polygon has fewer than three points. Accepted adds and updates go through the base
 * service and are then passed to the place notifier. Listing returns an empty list unless a user
 * exists and the geofence processor permits location, so setGeofenceProcessor must run before
 * getAllPlaces whenever a user exists. Removal notifies deletion only for a non-null id, and user
 * deletion empties the cache.
 */
package com.zalsavo.faar.service.place;

import com.zalsavo.faar.protocol.PrivatePlace;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.ServiceLogger;
import com.zalsavo.faar.service.location.privateapi.GeofenceProcessor;
import com.zalsavo.faar.service.user.UserDeletionListener;
import com.zalsavo.faar.service.user.UserManager;
import com.dorrizo.usercontext.internal.place.privateapi.UserContextPlaceNotifierImpl;
import com.dorrizo.usercontext.protocol.ContextConnectorError;

import java.util.ArrayList;
import java.util.List;

public final class GeofencedPlaceService extends PlaceServiceBase implements UserDeletionListener{

    private final UserManager userService;
    private final UserContextPlaceNotifierImpl placeNotifier;
    private GeofenceProcessor geofenceProcessor;

    public GeofencedPlaceService(PlaceCache cache, UserManager userService, UserContextPlaceNotifierImpl placeNotifier, ServiceLogger logger) {
        super(cache, logger);
        this.userService = userService;
        this.placeNotifier = placeNotifier;
    }

    @Override
    public final void addPlace(final PrivatePlace place, final ServiceCallback<PrivatePlace> callback) {
          // The rejection happens before any cache change, so an invalid place is neither stored
          // nor given an id.
          if(isPolygonValid(place)){
              super.addPlace(place, callback);
              // The notifier is told only after the base call has stored the place, called the
              // callback and updated the place listeners.
              notifyPlaceChanged(place);
          }else {
              callback.failure(ContextConnectorError.TOO_FEW_POLYGON_POINTS.getErrorCode(), ContextConnectorError.TOO_FEW_POLYGON_POINTS.getErrorMessage());
          }
    }

    @Override
    public final void updatePlace(PrivatePlace place, ServiceCallback<PrivatePlace> callback) {
        if(isPolygonValid(place)){
            super.updatePlace(place, callback);
            notifyPlaceChanged(place);
        }else {
            callback.failure(ContextConnectorError.TOO_FEW_POLYGON_POINTS.getErrorCode(), ContextConnectorError.TOO_FEW_POLYGON_POINTS.getErrorMessage());
        }
    }

    @Override
    public final void getAllPlaces(ServiceCallback<List<PrivatePlace>> callback) {
        if (userService.hasUser() && geofenceProcessor.isLocationPermitted()){
            super.getAllPlaces(callback);
        }else {
            callback.success(new ArrayList<PrivatePlace>());
        }
    }

    @Override
    public final void removePlace(Long id, ServiceCallback<Long> callback) {
        super.removePlace(id, callback);
        if(id != null){
            placeNotifier.notifyPlaceDeleted(id);
        }
    }

    @Override
    public final void userDeleted() {
        // Only the cache is cleared here; place listeners are not notified, so the event caches
        // that listen keep their entries until the next place change.
        cache.clear();
    }


    @Override
    public final void setGeofenceProcessor(GeofenceProcessor geofenceProcessor) {
        this.geofenceProcessor = geofenceProcessor;
    }

    private void notifyPlaceChanged(final PrivatePlace place) {
        placeNotifier.notifyPlaceChanged(place);
    }

    /**
     * For example, a polygon whose location list has 2 entries fails, while 3 entries, a null
     * polygon or a null location list all pass.
     */
    private static boolean isPolygonValid(PrivatePlace place) {
        //a polygon, when given, needs at least 3 points
        return !(place.getGeoFencePolygon() != null && place.getGeoFencePolygon().getLocations() != null &&
                place.getGeoFencePolygon().getLocations().size() < 3);
    }



}
