/*
 * Checks that PlaceDetector.contains tests points against a polygon geofence, and checks the text
 * form of a PlaceEvent2 with no type. The polygon is L-shaped, so a point in its notch shows that
 * concave edges are respected and not just the bounding box.
 */
package com.zalsavo.faar.service.location.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalsavo.faar.protocol.GeoFencePolygon;
import com.zalsavo.faar.protocol.Location;
import com.zalsavo.faar.protocol.PrivatePlace;
import com.zalsavo.faar.service.location.LocationFix;
import com.zalsavo.faar.service.location.PlaceEvent2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaceDetectorTest {

    @Test
    public void polygonContainsOnlyPointsWithinItsEdges() {
        GeoFencePolygon polygon = new GeoFencePolygon();
        // The six (lat, lon) corners trace an L. It spans the full width from lat 40.0 to 40.005,
        // then only the east half, lon -74.995 to -74.99, up to 40.01. So (40.008, -74.998) falls
        // in the cut-out corner and is outside even though it is within the box.
        double[][] corners = {{40.0, -75.0}, {40.0, -74.99}, {40.01, -74.99}, {40.01, -74.995}, {40.005, -74.995}, {40.005, -75.0}};
        for (double[] corner : corners) {
            Location location = new Location();
            location.setLatitude(corner[0]);
            location.setLongitude(corner[1]);
            polygon.getLocations().add(location);
        }
        PrivatePlace place = new PrivatePlace();
        place.setGeoFencePolygon(polygon);

        assertTrue(PlaceDetector.contains(place, new LocationFix(40.002, -74.998, 10, "gps", 0)));
        assertTrue(PlaceDetector.contains(place, new LocationFix(40.008, -74.992, 10, "gps", 0)));
        assertFalse(PlaceDetector.contains(place, new LocationFix(40.008, -74.998, 10, "gps", 0)));
        // This point is north of every corner, outside the bounding box as well.
        assertFalse(PlaceDetector.contains(place, new LocationFix(40.02, -74.998, 10, "gps", 0)));
    }

    @Test
    public void anEventWithoutATypeIsLogged() {
        // An event with no type prints its null type followed by a space.
        assertEquals("null ", new PlaceEvent2().toString());
    }
}
