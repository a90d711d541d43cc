package com.fenrirel.b.spare;

/**
 * An empty placeholder class.
 */

public final class ReservedMarkerC {

}
