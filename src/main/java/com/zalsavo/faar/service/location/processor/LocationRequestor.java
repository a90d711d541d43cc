/*
 * Decides, for each batch of place events, whether an active fix is worth asking for. notifyFix
 * records the time of the newest fix. handleEvents, called from the place detector's observer
 * chain, asks the sensor for a fix only when that time is over a minute old and the hotspot cache
 * returns true for the current scan. The volatile lastFixTime is the only state shared between the
 * fix path and the event path.
 */
package com.zalsavo.faar.service.location.processor;

import com.ralrelix.android.util.EventQueue;
import com.zalsavo.faar.service.location.LocationFix;
import com.zalsavo.faar.service.location.LocationService;
import com.zalsavo.faar.service.location.PlaceEvent2;
import com.zalsavo.faar.service.location.PlaceObserver;
import com.zalsavo.faar.service.location.cache.PlaceCache;
import com.zalsavo.faar.service.location.fix.FixEventHub;
import com.zalsavo.faar.service.location.sensors.LocationSensor;
import com.zalsavo.faar.service.location.sensors.impl.HotspotCache;
import com.zalsavo.faar.service.location.sensors.impl.LocationCallbackHelper;
import com.zalsavo.faar.service.location.sensors.impl.WifiScanner;

import java.util.List;

/**
 * On each check without a fresh fix, compares the Wi-Fi hotspots with the cached ones: a match
 * refreshes the cache's listeners (the device has not moved), a change asks for an active fix.
 */
public final class LocationRequestor implements PlaceObserver, LocationService {

    /**
     * One minute in milliseconds; a last fix older than this counts as stale.
     */
    private static final long FRESH_MILLIS = 60 * 1000L;

    private final WifiScanner wifiScanner;
    private final HotspotCache hotspotCache;
    private final LocationSensor locationSensor;
    /**
     * Starts at zero, so the first check always finds the fix stale.
     */
    private volatile long lastFixTime;

    public LocationRequestor(WifiScanner wifiScanner, HotspotCache hotspotCache, LocationCallbackHelper helper, FixEventHub hub,
            LocationSensor locationSensor, EventQueue queue) {
        this.wifiScanner = wifiScanner;
        this.hotspotCache = hotspotCache;
        this.locationSensor = locationSensor;
    }

    @Override
    public void notifyFix(LocationFix fix) {
        // The fix's own timestamp is kept, and handleEvents compares it with the wall clock.
        lastFixTime = fix.getTime();
    }

    @Override
    public void onPlaceEntered(PlaceCache cache) {
    }

    @Override
    public void onPlaceExited(PlaceCache cache) {
    }

    @Override
    public boolean handleEvents(PlaceCache cache, List<PlaceEvent2> events) {
        // The && short-circuits. With lastFixTime 1,000,000 and now 1,045,000, the gap of 45,000
        // is not over 60,000, so the scan is neither read nor cached. At 1,090,000 the scan goes
        // to updateHotspots, and only a true result requests a fix.
        if (System.currentTimeMillis() - lastFixTime > FRESH_MILLIS && hotspotCache.updateHotspots(wifiScanner.getHotspots())) {
            locationSensor.requestFix();
        }
        // False keeps the chain going, so later observers still see the same events.
        return false;
    }
}
