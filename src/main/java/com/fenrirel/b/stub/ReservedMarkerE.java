package com.fenrirel.b.stub;

/**
 * An empty placeholder class.
 */
public final class ReservedMarkerE {

}
