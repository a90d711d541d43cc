package com.zalsavo.faar.protocol.analytics;

/**
 * Client event types, grouped by area.
 */
public final class EventType {

    /**
     * Constant names are the event type strings, grouped by area as in AttributeType.
     */
    public enum CONTENT {
        CONTENT_DELIVERED
    }

    public enum USER_CONTEXT {
        PRIVATE_PLACE_EVENT
    }
}
