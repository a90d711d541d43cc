/*
 * Holds a polygon fence as an ordered list of Location points.
 */
package com.zalsavo.faar.protocol;

import java.util.ArrayList;
import java.util.List;

public class GeoFencePolygon {

    /**
     * Starts as an empty list, so the getter returns null only if null is passed to the setter.
     */
    private List<Location> locations = new ArrayList<Location>();

    public List<Location> getLocations() {
        return locations;
    }

    public void setLocations(List<Location> locations) {
        this.locations = locations;
    }
}
