/*
 * A bean joining an id, a name, an attribute set and a geofence. All four start null.
 */
package com.dorrizo.usercontext.protocol;

/**
 * A place as the app sees it: id, name, attributes and geofence.
 */
public class Place {

    /**
     * Boxed, so an unset id is null.
     */
    private Long id;
    private String placeName;
    private PlaceAttributes placeAttributes;
    /**
     * Declared as the base type, so the value may be a GeoFenceCircle, a GeoFencePolygon or a bare
     * GeoFence. Check its type before reading a shape.
     */
    private GeoFence geoFence;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public PlaceAttributes getPlaceAttributes() {
        return placeAttributes;
    }

    public void setPlaceAttributes(PlaceAttributes placeAttributes) {
        this.placeAttributes = placeAttributes;
    }

    public GeoFence getGeoFence() {
        return geoFence;
    }

    public void setGeoFence(GeoFence geoFence) {
        this.geoFence = geoFence;
    }
}
