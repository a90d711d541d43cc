/*
 * Declares an empty final class with no declared members or behavior.
 */
package com.dorrizo.usercontext.connector.mapper;

public final class MapperPlaceholderE {
}
