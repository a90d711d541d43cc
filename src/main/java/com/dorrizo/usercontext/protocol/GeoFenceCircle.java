/*
 * The circle form of this protocol's GeoFence: a centre given as two doubles and an integer
 * radius, all starting at zero.
 */
package com.dorrizo.usercontext.protocol;

/**
 * A circular fence: centre and radius in metres.
 */
public class GeoFenceCircle extends GeoFence {

    private double latitude;
    private double longitude;
    /**
     * A whole number; the other GeoFenceCircle in this program holds a Double radius and a
     * GeoPoint centre.
     */
    private int radius;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }
}
