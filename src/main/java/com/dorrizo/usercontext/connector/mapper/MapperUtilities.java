package com.dorrizo.usercontext.connector.mapper;

/**
 * Final class with a private constructor and no members.
 */
public final class MapperUtilities {

    // Prevent construction of this class.
    private MapperUtilities() {
    }
}
