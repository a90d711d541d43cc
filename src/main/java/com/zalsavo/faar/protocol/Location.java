/*
 * Holds a point as latitude and longitude doubles with an optional Long id; circle fences use it
 * as their center and polygon fences as their vertices.
 */
package com.zalsavo.faar.protocol;

public class Location {

    private Long id;
    /**
     * Primitive doubles default to 0.0, so an unset coordinate cannot be told from a real zero.
     */
    private double latitude;
    private double longitude;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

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
}
