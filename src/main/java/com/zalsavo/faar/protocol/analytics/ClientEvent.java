/*
 * Carries one analytics event: a type string, a user id, a timestamp held as text, an int time
 * zone offset, coordinates held as strings and a map of string attributes. Nothing here limits the
 * type or the attribute keys to the names in EventType and AttributeType.
 */
package com.zalsavo.faar.protocol.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * One analytics event as it is logged and uploaded.
 */
public class ClientEvent {

    private String type;
    private String userId;
    private String timestamp;
    private int timeZoneOffset;
    private String latitude;
    private String longitude;
    /**
     * Starts as an empty HashMap and the getter returns it directly, so callers add attributes in
     * place.
     */
    private Map<String, String> attributes = new HashMap<String, String>();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public int getTimeZoneOffset() {
        return timeZoneOffset;
    }

    public void setTimeZoneOffset(int timeZoneOffset) {
        this.timeZoneOffset = timeZoneOffset;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
    }

    @Override
    public String toString() {
        // Leaves out userId, the offset and the coordinates, so logged text shows only the type,
        // the time and the attributes.
        return "ClientEvent [type=" + type + ", timestamp=" + timestamp + ", attributes=" + attributes + "]";
    }
}
