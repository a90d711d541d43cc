package com.fenrirel.geofence;

/**
 * The area of a visit: a GeoFenceCircle or a GeoFencePolygon.
 */
public abstract class GeoFence {
}
