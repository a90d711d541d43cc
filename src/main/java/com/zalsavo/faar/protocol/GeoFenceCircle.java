/*
 * Holds a circular fence as a center Location, an int radius and an optional Long id, all read and
 * written through plain getters and setters.
 */
package com.zalsavo.faar.protocol;

public class GeoFenceCircle {

    private Long id;
    private Location location;
    /**
     * Primitive int, so an unset radius reads 0 rather than null.
     */
    private int radius;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }
}
