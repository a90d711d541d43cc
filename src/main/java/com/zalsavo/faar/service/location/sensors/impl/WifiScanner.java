/*
 * Turns the latest Android wifi scan results into WifiHotspot objects, each stamped with the
 * current time. An empty list comes back when wifi is disabled, when there are no results, or when
 * gathering throws before any hotspot is added.
 */
package com.zalsavo.faar.service.location.sensors.impl;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.zalsavo.faar.service.location.sensors.WifiHotspotSource;

import java.util.ArrayList;
import java.util.List;

public class WifiScanner implements WifiHotspotSource {
    private static final PrivateLogger privateLogger = PrivateLoggerFactory.getLogger(WifiScanner.class);
    private static final PublicLogger logger = PublicLoggerFactory.getLogger(WifiScanner.class);

    private final WifiManager wifiManager;

    public WifiScanner(WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }

    /**
     * Collects the hotspots from the latest wifi scan results
     * @return the list of hotspots
     */
    @Override
    public final List<WifiHotspot> getHotspots() {
        // Created before the try, so hotspots added before an exception are still returned.
        List<WifiHotspot> hotspots = new ArrayList<WifiHotspot>();
        try {
            if (wifiManager.isWifiEnabled()) {
                privateLogger.trace("Gathering wifi...");

                // Reads the results of the last completed scan; no new scan is started here.
                List<ScanResult> scanResults = wifiManager.getScanResults();
                if (scanResults != null) {
                    for (ScanResult result : scanResults) {
                        // Takes the time for each result, so hotspots from one call can carry
                        // slightly different timestamps.
                        WifiHotspot hotspot = new WifiHotspot(result.SSID, result.BSSID, result.frequency, result.level, System
                         .currentTimeMillis());
                        hotspots.add(hotspot);
                        privateLogger.trace("     {}", hotspot);
                    }
                }
            }
        } catch (Exception e) {
            // The exception is logged, not rethrown, so the caller still gets a list.
            logger.error("Wifi hotspot gathering failed: ", e);
        }
        return hotspots;
    }
}
