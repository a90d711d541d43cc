package com.ralrelix.android.util;

/**
 * Marker object passed to task constructors.
 */
public final class Placeholder {

}
