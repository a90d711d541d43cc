package com.dorrizo.usercontext.protocol;

import java.util.List;

/**
 * A polygonal fence given by its vertices in order.
 */
public class GeoFencePolygon extends GeoFence {

    /**
     * Vertices in order; the list is stored as given, not copied.
     */
    private List<Location> locations;

    public List<Location> getLocations() {
        return locations;
    }

    public void setLocations(List<Location> locations) {
        this.locations = locations;
    }
}
