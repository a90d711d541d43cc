package com.dorrizo.usercontext.connector.handlers;

import com.zalsavo.faar.protocol.PrivatePlace;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.location.privateapi.GeofenceProcessor;
import com.zalsavo.faar.service.place.PlaceServiceBase;
import com.zalsavo.faar.service.user.a.UserApplicationProcessor;
import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.connector.mapper.privateapi.PrivatePlaceMapper;
import com.dorrizo.usercontext.internal.core.ErrorCodeMapper;
import com.dorrizo.usercontext.protocol.ContextConnectorError;
import com.dorrizo.usercontext.protocol.Place;

import java.util.ArrayList;
import java.util.List;

/**
 * An object for handling place-related service requests.
 */
public final class PrivatePlaceRequest {
    /**
     * The Service Facade to execute user-related operations.
     */
    final UserApplicationProcessor userService;
    /**
     * The Service Facade to execute place-related operations.
     */
    private final PlaceServiceBase placeService;
    /**
     * The Private object to map object to and from.
     */
    final PrivatePlaceMapper placeMapper;
    /**
     * The geofence processor that manages user privacy setting.
     */
    private final GeofenceProcessor geofenceProcessor;

    /**
     * Instantiates the place request object.
     */
    public PrivatePlaceRequest(final UserApplicationProcessor userService,
            final PlaceServiceBase placeService, final GeofenceProcessor geofenceProcessor) {
        this.userService = userService;
        this.placeService = placeService;
        placeMapper = new PrivatePlaceMapper();
        this.geofenceProcessor = geofenceProcessor;
    }//PrivatePlaceRequest

    /**
     * Creates a place from the given place object.
     * @param place The place to create.
     * @param callback The callback object to invoke with the result.
     */
    public void createPlace(final Place place, final Callback<Place> callback) {
        // Validate the parameter object.
        boolean placeIsValid = (place.getId() == null);
        // A place is accepted for creation only when it has no id yet. A place that already has an
        // id fails with INVALID_PLACE before location permission is checked. The place must not be
        // null, since getId is called without a check.
        if (placeIsValid) {
            // Verifies that the user has permitted location tracking.
            if (isLocationBlocked()) {
                // The place was valid, but invalid location permission.
                callback.failure(ContextConnectorError.NO_LOCATION_PERMISSION
                        .getErrorCode(),
                        ContextConnectorError.NO_LOCATION_PERMISSION
                                .getErrorMessage());
                // Returning here keeps the platform from being called after the failure callback,
                // so the callback is invoked exactly once.
                return;
            }//if
            // Map public place to private place object.
            final PrivatePlaceMapper mapper = new PrivatePlaceMapper();
            // This method builds its own mapper rather than using placeMapper, and the success
            // callback below maps the response back with this same instance.
            final PrivatePlace privatePlace = mapper.map(place);
            final long organizationId = userService.getOrganizationId();
            // The organization id always comes from the user service and replaces whatever the
            // mapper produced. That makes the new place pass the ownership filter in getPlaces for
            // this organization.
            privatePlace.setOrganizationId(organizationId);
            // Forward request to platform.
            placeService.addPlace(privatePlace, new ServiceCallback() {
                @Override
                public void failure(final int errorCode,
                        final String errorMessage) {
                    // Wrap error code and message in public API object.
                    final ContextConnectorError error =
                            ErrorCodeMapper.mapError(errorCode);
                    // Forward error information on to callback.
                    callback.failure(error.getErrorCode(), error.getErrorMessage());
                }//failure()

                @Override
                public void success(final Object responseObject) {
                    // The response is assumed to be a PrivatePlace. Any other type throws
                    // ClassCastException inside the callback, and the caller is never notified.
                    PrivatePlace createdPlace =
                            (PrivatePlace) responseObject;
                    // Map the platform place back to public object.
                    final Place publicPlace = mapper.map(createdPlace);
                    // Forward response to the callback object.
                    callback.success(publicPlace);
                }//success()
            });
        } else {
            // The place was not valid, invoke the callback object.
            callback.failure(ContextConnectorError.INVALID_PLACE.getErrorCode(),
                    ContextConnectorError.INVALID_PLACE.getErrorMessage());
        }//if
    }//createPlace()

    /**
     * Removes the place associated with the given identifier.
     * @param id the id of the place to remove
     * @param callback the callback object that will be invoked when the place
     *        is removed.
     */
    public void removePlace(final Long id, final Callback<Void> callback) {
        // Validate the parameter object.
        boolean valid = (id != null);
        // The lookup runs only for a non-null id. A null id, an unknown id and a place of another
        // organization all fail with INVALID_PLACE_ID, before location permission is checked.
        if (valid) {
            // An id was given, but fail if no such place of the organization exists.
            valid = !isPlaceMissing(id);
        }//if
        if (valid) {
            // Verifies that the user has permitted location tracking.
            if (isLocationBlocked()) {
                // The id was valid, but invalid location permission.
                callback.failure(ContextConnectorError.NO_LOCATION_PERMISSION
                        .getErrorCode(),
                        ContextConnectorError.NO_LOCATION_PERMISSION
                                .getErrorMessage());
                return;
            }//if
            // Forward request to platform.
            placeService.removePlace(id, new ServiceCallback() {
                @Override
                public void failure(final int errorCode,
                        final String errorMessage) {
                    // Wrap error code and message in public API object.
                    final ContextConnectorError error =
                            ErrorCodeMapper.mapError(errorCode);
                    // Forward error information on to callback.
                    callback.failure(error.getErrorCode(), error.getErrorMessage());
                }//failure()

                @Override
                public void success(final Object responseObject) {
                    // Acknowledge the success to callback.
                    callback.success(null);
                }//success()
            });
        } else {
            // The id was not valid, invoke the callback object.
            callback.failure(ContextConnectorError.INVALID_PLACE_ID
                    .getErrorCode(),
                    ContextConnectorError.INVALID_PLACE_ID.getErrorMessage());
        }//if
    }//removePlace()

    /**
     * Updates the place associated with the given identifier.
     * @param place the place object containing the information to update.
     * @param callback the callback object
     */
    public void updatePlace(final Place place,
            final Callback<Place> callback) {
        // Validate in-parameter object.
        boolean valid = (place.getId() != null);
        // The place must not be null. The id is checked for presence first, and then for an
        // existing stored place of the user's organization.
        if (valid) {
            // An identifier was given, but fail if no such place of the organization exists.
            valid = !isPlaceMissing(place.getId());
        }//if
        if (valid) {
            // Verifies that the user has permitted location tracking.
            if (isLocationBlocked()) {
                // The id was valid, but invalid location permission.
                callback.failure(ContextConnectorError.NO_LOCATION_PERMISSION
                        .getErrorCode(),
                        ContextConnectorError.NO_LOCATION_PERMISSION
                                .getErrorMessage());
                return;
            }//if
            // Fetch the original private place object.
            PrivatePlace original =
                    this.placeService.findPlace(place.getId());
            // Map the updated place to private mapper object.
            PrivatePlace privateUpdatedPlace = this.placeMapper.map(place);
            // The stored place's organization id is copied onto the mapped place, so the update
            // keeps the same owner. Only when both places have a geofence circle are the ids of
            // the stored circle and its location copied too; a polygon fence has no circle.
            privateUpdatedPlace.setOrganizationId(original.getOrganizationId());
            if (original.getGeoFenceCircle() != null
                    && privateUpdatedPlace.getGeoFenceCircle() != null) {
                privateUpdatedPlace.getGeoFenceCircle().setId(
                        original.getGeoFenceCircle().getId());
                privateUpdatedPlace.getGeoFenceCircle().getLocation()
                        .setId(original.getGeoFenceCircle().getLocation().getId());
            }//if
            // Place is present, execute update request.
            placeService.updatePlace(privateUpdatedPlace, new ServiceCallback() {
                @Override
                public void failure(final int errorCode,
                        final String errorMessage) {
                    // Wrap error code and message in public API object.
                    final ContextConnectorError error =
                            ErrorCodeMapper.mapError(errorCode);
                    // Forward error information on to callback.
                    callback.failure(error.getErrorCode(), error.getErrorMessage());
                }//failure()

                @Override
                public void success(final Object responseObject) {
                    final PrivatePlace updatedPlace =
                            (PrivatePlace) responseObject;
                    // Map the remote place to public object.
                    final Place mappedPlace =
                            placeMapper.map(updatedPlace);
                    // Forward mapped object as callback response.
                    callback.success(mappedPlace);
                }//success()
            });
        } else {
            // Callback with an invalid place identifier error.
            callback.failure(ContextConnectorError.INVALID_PLACE_ID
                    .getErrorCode(),
                    ContextConnectorError.INVALID_PLACE_ID.getErrorMessage());
        }//if
    }//updatePlace()

    /**
     * Returns the places that belong to the user's organization.
     * @param callback the callback object.
     */
    public void getPlaces(final Callback<List<Place>> callback) {
        // Verifies that the user has permitted location tracking.
        if (isLocationBlocked()) {
            // No location permission.
            callback.failure(ContextConnectorError.NO_LOCATION_PERMISSION
                    .getErrorCode(),
                    ContextConnectorError.NO_LOCATION_PERMISSION
                            .getErrorMessage());
            return;
        }//if
        // Forward request to the place service.
        placeService.getAllPlaces(new ServiceCallback() {
            @Override
            public void failure(final int errorCode,
                    final String errorMessage) {
                // Wrap error code and message in public API object.
                final ContextConnectorError error =
                        ErrorCodeMapper.mapError(errorCode);
                // Forward error information on to callback.
                callback.failure(error.getErrorCode(), error.getErrorMessage());
            }//failure()

            @Override
            public void success(final Object responseObject) {
                // Forward mapped response to callback.
                List<PrivatePlace> privatePlaces =
                        (List<PrivatePlace>) responseObject;
                // The organization id is read when the response arrives, not when the request was
                // made.
                final long organizationId = userService.getOrganizationId();
                final List<Place> filtered =
                        filterPlaces(privatePlaces, organizationId);
                callback.success(filtered);
            }//success()
        });
    }//getPlaces()

    /**
     * Filters the given list of places to only include places that match the
     * given ownership identifier.
     * @param places the remote places to filter
     * @param organizationId the identifier to filter places with
     * @return the places that belong to the user's organization.
     */
    protected List<Place> filterPlaces(final List<PrivatePlace> places,
            final Long organizationId) {
        // Only places whose organization id is non-null and equal to the given id are kept, mapped
        // in input order. For example, with id 7, places owned by 7, null and 9 give a one-element
        // list. Empty input gives an empty list. Neither argument may be null.
        List<Place> ownPlaces = new ArrayList<Place>();

        for (final PrivatePlace place : places) {
            // Values are compared with longValue because comparing two Long objects with == tests
            // identity, not value.
            if (place.getOrganizationId() != null
                    && (place.getOrganizationId().longValue()
                            == organizationId.longValue())) {
                // Place matches ownership, preserve it.
                ownPlaces.add(placeMapper.map(place));
            }//if
        }//for
        return ownPlaces;
    }//filterPlaces()

    /**
     * Returns true if the user has disabled location tracking for this
     * application.
     * @return true if the user hasn't allowed location tracking.
     */
    private boolean isLocationBlocked() {
        // This inverts isLocationPermitted so that callers can use it directly as a guard that
        // fails the request.
        return !this.geofenceProcessor.isLocationPermitted();
    }//isLocationBlocked()

    /**
     * Returns true if a place with the given identifier does not exist or
     * belongs to another organization, as getPlaces filters it.
     * @param id the identifier associated with the place object
     * @return true if the place required for the request operation does not
     *         exist yet for the user's organization.
     */
    private boolean isPlaceMissing(final Long id) {
        // findPlace is a direct lookup that returns its result, not a callback, and null means no
        // stored place has this id.
        final PrivatePlace place = this.placeService.findPlace(id);
        return place == null || place.getOrganizationId() == null
                || place.getOrganizationId().longValue() != userService.getOrganizationId();
    }//isPlaceMissing()
}//PrivatePlaceRequest
