package com.zalsavo.faar.protocol;

/**
 * Kinds of content event; the names match the public Trigger.TYPE names.
 */
public enum UserContextEventType {
    /**
     * Its names are what the place and time content subclasses return from getType.
     */
    TIME,
    PLACE
}
