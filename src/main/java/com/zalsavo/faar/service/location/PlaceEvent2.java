/*
 * Value holder for one place event: a Place, an event type and a timestamp, set together by the
 * full constructor or, for place and type, by setters. The timestamp has no setter, so an event
 * from the empty constructor keeps it null. equals and hashCode cover all three fields, so events
 * with the same place, type and time are interchangeable as set members and map keys.
 */
package com.zalsavo.faar.service.location;

import com.zalsavo.faar.protocol.Place;
import com.zalsavo.faar.protocol.PlaceEventType;

public final class PlaceEvent2 {
    
    private Place place;
    private Long timestamp;
    private PlaceEventType eventType;
    
    /**
     * Convenience log method
     */
    @Override
    public String toString() {
        String placeName = "";
        if (place != null) {
            if (place instanceof Place) {
                placeName = place.getName();
            }
        }
        // An event type never set, for example after the empty constructor, shows as "null".
        return String.format("%s %s", eventType, placeName);
    }
    
    /**
     * Empty constructore
     */
    public PlaceEvent2() { }
    
    /**
     * Constructor 
     * @param place
     * @param eventType
     * @param timestamp
     */
    public PlaceEvent2(Place place, PlaceEventType eventType, Long timestamp) {
        this.place = place;
        this.eventType = eventType;
        this.timestamp = timestamp;
    }
    
    /**
     * Setter for place
     * @param place
     */
    public void setPlace(final Place place) {
        this.place = place;
    }
    
    /**
     * Setter for Event types
     * @param type
     */
    public void setEventType(final PlaceEventType type) {
        eventType = type;
    }
    
    /**
     * Getter for place
     */
    public Place getPlace() {
        return place;
    }
    
    /**
     * Getter for timestamp 
     */
    public Long getTimestamp() {
        return timestamp;
    }
    
    /**
     * Getter for Event types
     */
    public PlaceEventType getEventType() {
        return eventType;
    }
    
    /**
     * Folds place, eventType and timestamp in that order with prime 31, counting nulls as 0. An
     * all-null event hashes to 29791: 31*1 = 31, then 31*31 = 961, then 961*31 = 29791.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((place == null) ? 0 : place.hashCode());
        result = prime * result + ((eventType == null) ? 0 : eventType.hashCode());
        result = prime * result + ((timestamp == null) ? 0 : timestamp.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class match; because the class is final, this behaves like an instanceof check.
        // Place uses its own equals, the type is compared by identity, and the timestamp by Long
        // equals, with null matching only null.
        if (getClass() != obj.getClass()) {
            return false;
        }
        PlaceEvent2 other = (PlaceEvent2) obj;
        if (place == null) {
            if (other.place != null) {
                return false;
            }
        } else if (!place.equals(other.place)) {
            return false;
        }
        if (eventType != other.eventType) {
            return false;
        }
        if (timestamp == null) {
            if (other.timestamp != null) {
                return false;
            }
        } else if (!timestamp.equals(other.timestamp)) {
            return false;
        }
        return true;
    }
}
