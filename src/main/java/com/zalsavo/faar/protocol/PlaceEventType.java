/*
 * Names the two place event kinds, AT and LEFT.
 */
package com.zalsavo.faar.protocol;

public enum PlaceEventType {
    AT,
    LEFT
}
