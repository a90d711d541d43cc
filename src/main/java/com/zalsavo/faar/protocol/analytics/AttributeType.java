package com.zalsavo.faar.protocol.analytics;

/**
 * Client event attribute keys, grouped by area.
 */
public final class AttributeType {

    /**
     * Constant names serve as attribute keys; the enums group them by area.
     */
    public enum CONTENT {
        CONTENT_ID,
        TRIGGER_ID,
        TRIGGER_TYPE
    }

    public enum USER_CONTEXT {
        ORGANIZATION_ID,
        IDENTIFIER,
        PLACE_ID,
        PLACE_EVENT_TYPE,
        DWELL_TIME
    }
}
