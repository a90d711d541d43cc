package com.zalsavo.faar.protocol;

/**
 * A place event: the place id, the time and the PlaceEventType name ("AT" or "LEFT").
 */
public abstract class BasePlaceEvent {

    private Long placeId;
    private Long time;
    /**
     * Holds a PlaceEventType name as a string; the setter stores any string without checking it.
     */
    private String type;

    public Long getPlaceId() {
        return placeId;
    }

    public void setPlaceId(Long placeId) {
        this.placeId = placeId;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
