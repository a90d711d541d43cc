/*
 * Base for OrganizationPlace and PrivatePlace: an id, a name, a list of key/value PlaceAttribute
 * entries and two fence fields. Nothing here checks that only one fence is set, so callers must
 * test each fence for null.
 */
package com.zalsavo.faar.protocol;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields shared by organization and private places; a place has a circle or a polygon fence.
 */
public abstract class Place {

    private Long id;
    private String name;
    /**
     * Starts empty and is handed out by the getter itself; nothing stops two attributes from
     * having the same key.
     */
    private List<PlaceAttribute> placeAttributes = new ArrayList<PlaceAttribute>();
    /**
     * Both fence references start null and neither setter clears the other.
     */
    private GeoFenceCircle geoFenceCircle;
    private GeoFencePolygon geoFencePolygon;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<PlaceAttribute> getPlaceAttributes() {
        return placeAttributes;
    }

    public void setPlaceAttributes(List<PlaceAttribute> placeAttributes) {
        this.placeAttributes = placeAttributes;
    }

    public GeoFenceCircle getGeoFenceCircle() {
        return geoFenceCircle;
    }

    public void setGeoFenceCircle(GeoFenceCircle geoFenceCircle) {
        this.geoFenceCircle = geoFenceCircle;
    }

    public GeoFencePolygon getGeoFencePolygon() {
        return geoFencePolygon;
    }

    public void setGeoFencePolygon(GeoFencePolygon geoFencePolygon) {
        this.geoFencePolygon = geoFencePolygon;
    }
}
