/*
 * A mutable bean for a place found from visits: a string id, a relevance score, a fence and a
 * centre.
 */
package com.dorrizo.usercontext.protocol;

/**
 * A place the user visits often, found from the user's visits.
 */
public class PrivatePointOfInterest {

    private String id;
    /**
     * A primitive int, so an unset index reads as 0.
     */
    private int relevanceIndex;
    private GeoFence geoFence;
    /**
     * Stored apart from the fence; nothing here derives it from geoFence.
     */
    private Location center;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getRelevanceIndex() {
        return relevanceIndex;
    }

    public void setRelevanceIndex(int relevanceIndex) {
        this.relevanceIndex = relevanceIndex;
    }

    public GeoFence getGeoFence() {
        return geoFence;
    }

    public void setGeoFence(GeoFence geoFence) {
        this.geoFence = geoFence;
    }

    public Location getCenter() {
        return center;
    }

    public void setCenter(Location center) {
        this.center = center;
    }
}
