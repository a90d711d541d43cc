/*
 * Serializable record of a PrivatePlace, a timestamp and a PlaceEventType, with value equality
 * over all three fields. It has only the default constructor, so a new entry starts with all three
 * null until the setters fill them in.
 */
package com.zalsavo.faar.service.location;

import com.zalsavo.faar.protocol.PlaceEventType;
import com.zalsavo.faar.protocol.PrivatePlace;

import java.io.Serializable;

public final class PlaceEntry
    implements Serializable
{
    
    private PrivatePlace place;
    private Long timestamp;
    private PlaceEventType eventType;
    
    public PrivatePlace getPlace() {
        return place;
    }

    public void setTime(Long timestamp) {
        this.timestamp = timestamp;
    }

    public Long getTime() {
        return timestamp;
    }

    /**
     * Setter for place
     * @param place
     */
    public void setPlace(final PrivatePlace place) {
        this.place = place;
    }
    
    @Override
    public String toString() {
        String placeName = "";
        if (place != null) {
            placeName = place.getName();
        }
        // eventType.name() is called directly, so the event type must be set before toString. A
        // null place only leaves the name part empty, giving the type name followed by a single
        // space.
        return String.format("%s %s", eventType.name(), placeName);
    }

    /**
     * Getter for Event types
     */
    public PlaceEventType getEventType() {
        return eventType;
    }

    public void setEventType(PlaceEventType eventType) {
        this.eventType = eventType;
    }
    
    /**
     * Combines eventType, place and timestamp with prime 31, each null counting as 0; with all
     * three null the result is 31*(31*31) = 29791. It covers the same fields as equals, so equal
     * entries hash alike.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((eventType == null) ? 0 : eventType.hashCode());
        result = prime * result + ((place == null) ? 0 : place.hashCode());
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
        // Requires the exact same class. Event types compare by identity, while place and
        // timestamp use equals, with null matching only null.
        if (getClass() != obj.getClass()) {
            return false;
        }
        PlaceEntry other = (PlaceEntry) obj;
        if (eventType != other.eventType) {
            return false;
        }
        if (place == null) {
            if (other.place != null) {
                return false;
            }
        } else if (!place.equals(other.place)) {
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
