package com.dorrizo.usercontext.connector.handlers;

import com.fenrirel.geofence.GeoPoint;
import com.fenrirel.source.VisitSourceWrapper;
import com.fenrirel.visit.Visit;
import com.zalsavo.faar.service.location.privateapi.GeofenceProcessor;
import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.protocol.ContextConnectorError;
import com.dorrizo.usercontext.protocol.GeoFence;
import com.dorrizo.usercontext.protocol.GeoFenceCircle;
import com.dorrizo.usercontext.protocol.GeoFencePolygon;
import com.dorrizo.usercontext.protocol.Location;
import com.dorrizo.usercontext.protocol.PrivatePointOfInterest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An object that obtains user visit information for the public Context API.
 */
public final class PrivatePointOfInterestRequest {
    /**
     * The visit version of the visit source that allows access to the visit
     * information for the public API.
     */
    private final VisitSourceWrapper interestsSource;
    /**
     * The geofencing processor to determine if the user has allowed
     * location services.
     */
    private final GeofenceProcessor geofenceProcessor;

    /**
     * Instantiates the Interest requesting object with the given Visit source.
     * @param interestsSource the wrapper of the visit source
     * @param geofenceProcessor the processor that tells whether location is permitted
     */
    public PrivatePointOfInterestRequest(final VisitSourceWrapper interestsSource,
            final GeofenceProcessor geofenceProcessor) {
        this.interestsSource = interestsSource;
        this.geofenceProcessor = geofenceProcessor;
    }//PrivatePointOfInterestRequest

    /**
     * Iterates the set of visits from the visit source object and maps at
     * most 20 visits to public interest objects.
     * @param callback the callback object to invoke when the state of the
     *        operation become unrecoverable.
     */
    public void getInterests(final Callback<List<PrivatePointOfInterest>> callback) {
        // Validate that the user has allowed location tracking.
        if (this.geofenceProcessor.isLocationPermitted()) {
            // The maximum number of interests to return to client.
            final int maximumInterestCount = 20;
            // Interests keep the order of the visit source and are capped at 20. For example, 35
            // visits give the first 20, and 5 visits give 5.
            final List<PrivatePointOfInterest> interests = new ArrayList<PrivatePointOfInterest>();
            // Map the private visit objects to the public interest objects.
            Iterator<Visit> visits = interestsSource.getSource().iterator();
            // A null iterator is treated as having no visits, and the callback still gets success
            // with an empty list.
            if (visits != null) {
                // Iterate up to the maximum number of visits, converting each to public object.
                while (visits.hasNext() && interests.size() < maximumInterestCount) {
                    final Visit visit = visits.next();
                    // Translate the private visit into the public interest.
                    final PrivatePointOfInterest interest = new PrivatePointOfInterest();
                    // The visit/interest id, unique to this landmark/location.
                    interest.setId(visit.getLabel());
                    // The relevance score, approximation of visit/interest frequency.
                    interest.setRelevanceIndex(visit.getVisitCount());
                    // The detected geofence, the circumference of the visit.
                    GeoFence publicGeofence = null;
                    // A fence that is neither a Circle nor a Polygon, including null, leaves the
                    // interest's geofence null.
                    com.fenrirel.geofence.GeoFence shape = visit.getFence();
                    if (shape instanceof com.fenrirel.geofence.GeoFenceCircle) {
                        // Convert the private circle to the public circle.
                        com.fenrirel.geofence.GeoFenceCircle privateCircle = (com.fenrirel.geofence.GeoFenceCircle) shape;
                        GeoFenceCircle publicCircle = new GeoFenceCircle();
                        // intValue drops any fractional part of the radius, so 150.9 becomes 150.
                        publicCircle.setRadius(privateCircle.getRadius().intValue());
                        publicCircle.setLatitude(privateCircle.getCenter().getLatitude());
                        publicCircle.setLongitude(privateCircle.getCenter().getLongitude());
                        publicGeofence = publicCircle;
                    } else if (shape instanceof com.fenrirel.geofence.GeoFencePolygon) {
                        // Copy the geo points into the public polygon object.
                        com.fenrirel.geofence.GeoFencePolygon privatePolygon = (com.fenrirel.geofence.GeoFencePolygon) shape;
                        publicGeofence = PrivatePointOfInterestRequest
                                .buildPolygonFence(privatePolygon);
                    }//if
                    // The visit/interest polygon/circle describing the area.
                    interest.setGeoFence(publicGeofence);
                    // The public geo point describing the centroid of visit.
                    final GeoPoint geoPoint = visit.getLocation();
                    // visit.getLocation must not be null, or the coordinate reads throw
                    // NullPointerException.
                    final Location publicCenter = new Location();
                    publicCenter.setLatitude(geoPoint.getLatitude());
                    publicCenter.setLongitude(geoPoint.getLongitude());
                    interest.setCenter(publicCenter);
                    // Add the converted visit to the interests list.
                    interests.add(interest);
                }//while
            }//if
            // Return the updated interests list to the callback.
            callback.success(interests);
        } else {
            // Callback with a missing location permission error.
            callback.failure(ContextConnectorError.NO_LOCATION_PERMISSION
                    .getErrorCode(), ContextConnectorError
                    .NO_LOCATION_PERMISSION.getErrorMessage());
        }//if
    }//getInterests()

    /**
     * Convert the private polygon object into a public interface object.
     * @param privatePolygon the private polygon to convert
     * @return the public polygon
     */
    private static GeoFence buildPolygonFence(final com.fenrirel.geofence.GeoFencePolygon privatePolygon) {
        // Vertices are copied in their original order, which the polygon outline depends on. An
        // empty point list gives a polygon with no locations.
        List<Location> locations = new ArrayList<Location>();
        for (GeoPoint point :  privatePolygon.getPoints()) {
            Location location = new Location();
            location.setLatitude(point.getLatitude());
            location.setLongitude(point.getLongitude());
            locations.add(location);
        }//for
        final GeoFencePolygon polygon = new GeoFencePolygon();
        polygon.setLocations(locations);
        return polygon;
    }//buildPolygonFence()
}//PrivatePointOfInterestRequest
