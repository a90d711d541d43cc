package com.zalsavo.faar.service.location.processor;

import com.zalsavo.faar.service.location.cache.PlaceCache;
import com.zalsavo.faar.service.location.sensors.WifiMonitor;
import com.zalsavo.faar.service.util.UserContextProperties;

/**
 * Starts a Wi-Fi scan along with each active fix request, so the next check can compare hotspots.
 */
public final class PlaceTracker {

    private final WifiMonitor wifiMonitor;

    public PlaceTracker(WifiMonitor wifiMonitor, UserContextProperties properties, PlaceCache placeCache) {
        this.wifiMonitor = wifiMonitor;
    }

    public void scan() {
        // The result is ignored. With Wi-Fi off no scan starts, and the fix request still goes
        // ahead.
        wifiMonitor.startScan();
    }
}
