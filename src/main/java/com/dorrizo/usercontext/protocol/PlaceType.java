package com.dorrizo.usercontext.protocol;

/**
 * Kinds of place; a PlaceEvent holds the name of one.
 */
public enum PlaceType {
    /**
     * PlaceEvent uses name(), so renaming a constant changes its strings.
     */
    ORGANIZATION_PLACE,
    PRIVATE_PLACE
}
