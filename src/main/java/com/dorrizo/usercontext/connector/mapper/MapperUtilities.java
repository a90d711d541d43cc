package com.dorrizo.usercontext.connector.mapper;

/**
 * Final class with no members.
 */
public final class MapperUtilities {

    public MapperUtilities() {
    }
}
