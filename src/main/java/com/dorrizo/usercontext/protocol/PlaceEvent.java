/*
 * A bean for one place transition. It holds a boxed time and id, a type string, a name and an
 * optional full Place.
 */
package com.dorrizo.usercontext.protocol;

/**
 * Arrival at ("AT") or departure from ("LEFT") a place.
 */
public class PlaceEvent {

    /**
     * Each constant is an enum name, so PLACE_TYPE_PERSONAL is "PRIVATE_PLACE".
     * PlaceType.valueOf(getPlaceType()) converts it back, and throws for any other string.
     */
    public static final String PLACE_TYPE_PERSONAL = PlaceType.PRIVATE_PLACE.name();
    public static final String PLACE_TYPE_ORGANIZATION = PlaceType.ORGANIZATION_PLACE.name();

    private String eventType;
    private Long time;
    /**
     * A plain string; setPlaceType does not check it against PlaceType.
     */
    private String placeType;
    /**
     * This is set separately from place, and nothing keeps the two in step.
     */
    private Long placeId;
    private Place place;
    private String name;

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getPlaceType() {
        return placeType;
    }

    public void setPlaceType(String placeType) {
        this.placeType = placeType;
    }

    public Long getPlaceId() {
        return placeId;
    }

    public void setPlaceId(Long placeId) {
        this.placeId = placeId;
    }

    public Place getPlace() {
        return place;
    }

    public void setPlace(Place place) {
        this.place = place;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
