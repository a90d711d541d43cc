/*
 * Orders hotspots from the strongest signal down.
 */
package com.zalsavo.faar.service.location.sensors.impl;

import java.util.Comparator;

/**
 * Strongest signal first.
 */
public final class SignalComparator implements Comparator<WifiHotspot> {

    @Override
    public int compare(WifiHotspot a, WifiHotspot b) {
        // Swapped arguments give descending order without subtracting.
        return Integer.compare(b.getSignalStrength(), a.getSignalStrength());
    }
}
