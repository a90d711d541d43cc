package com.fenrirel.b.reserved;

/**
 * An empty placeholder class.
 */

public final class ReservedMarkerB {

}
