package com.zalsavo.faar.service.location.sensors.impl;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.ralrelix.android.util.EventQueue;
import com.zalsavo.faar.service.location.Refreshable;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Caches scanned wifi hotspots for future use in comparisons with live scans
 */
public class HotspotCache {
    private static final PrivateLogger privateLogger = PrivateLoggerFactory.getLogger(HotspotCache.class);
    private static final PublicLogger logger = PublicLoggerFactory.getLogger(HotspotCache.class);

    private final Map<String, WifiHotspot> hotspots;
    private final List<Refreshable> listeners;
    private final EventQueue queue;
    private long lastUpdateMillis;

    public HotspotCache(EventQueue queue) {
        this.queue = queue;
        this.hotspots = new HashMap<String, WifiHotspot>();
        this.listeners = new CopyOnWriteArrayList<Refreshable>();
    }

    /**
     * Match against incoming hotspots.  If 0 matches are found, reset the cached hotspots.  If at least one (1) 
     * match is found, notify the listeners and keep the cached hotspots.
     *
     * @param newHotspots New hotspots to match against
     * @return True if the cached hotspots were replaced, false otherwise.
     */
    public final boolean updateHotspots(List<WifiHotspot> newHotspots) {
        privateLogger.debug("Matching incoming hotspots: ");
        // With an empty cache nothing can match, so the cache is always rebuilt from the new scan.
        if (!hotspots.isEmpty()) {
            long now = System.currentTimeMillis();
            // Cached entries older than 15 minutes (900000 ms) count as matches only if their
            // signal strength changed.
            long limit = now - 15 * 60 * 1000L;
            int count = 0;
            for (WifiHotspot hotspot : newHotspots) {
                WifiHotspot cached = hotspots.get(hotspot.getKey());
                if (cached != null) {
                    long timestamp = cached.getTimestamp();
                    // A changed signal strength replaces the cached entry with the fresher
                    // hotspot, which also renews its timestamp.
                    if (hotspot.getSignalStrength() != cached.getSignalStrength()) {
                        ++count;
                        hotspots.put(hotspot.getKey(), hotspot);
                        privateLogger.debug("     * {} UPDATED - new SS: {} ", cached, hotspot.getSignalStrength());
                    } else if (timestamp >= limit) {
                        ++count;
                        privateLogger.debug("     = {} MATCHED - age: {}", hotspot, (double) (now - timestamp) / 1000.0);
                    } else {
                        privateLogger.debug("     - {} ignoring - prev too old - age: {}", hotspot,
                         (double) (now - timestamp) / 1000.0);
                    }
                } else {
                    privateLogger.trace("     - {} not found", hotspot);
                }
            }

            // Any match keeps the cache as is, apart from updated entries, and returns false, so
            // lastUpdateMillis does not move.
            if (count > 0) {
                privateLogger.debug("Found {} matching wifi hotpots, no need to continue location checking", count);
                synchronized (this) {
                    for (Refreshable listener : listeners) {
                        try {
                            listener.refresh();
                        } catch (Throwable t) {
                            logger.error("Listener failed {}", listener, t);
                        }
                    }
                }
                return false;
            }
        }

        // Reaching here means no match or an empty cache; the cache is fully replaced.
        lastUpdateMillis = System.currentTimeMillis();
        int oldCount = hotspots.size();
        hotspots.clear();

        // Sorts the caller's list in place, so the caller sees the new order afterwards.
        Collections.sort(newHotspots, new SignalComparator());

        // Only the first 10 hotspots after sorting are cached; duplicate keys collapse, so the
        // cache may hold fewer.
        int newSize = newHotspots.size() < 10 ? newHotspots.size() : 10;
        for (int i = 0; i < newSize; i++) {
            WifiHotspot hotspot = newHotspots.get(i);
            hotspots.put(hotspot.getKey(), hotspot);
            privateLogger.debug("     Cached {}", hotspot);
        }

        // For example, 10 old entries replaced by 6 gives a difference of 4, which is logged.
        int difference = oldCount - hotspots.size();
        if (difference > 2) {
            privateLogger.trace("Lost {} hotspots - old count: {}", difference, oldCount);
        }

        return true;
    }

    /**
     * Gets the last update start time
     * @return the last update start time
     */
    public final long getLastUpdateMillis() {
        return lastUpdateMillis;
    }

    /**
     * Add a Refreshable listener, which gets notified when incoming hotspots match the cached ones.
     * @param listener The listener to notify
     */
    public final void addListener(Refreshable listener) {
        synchronized (this) {
            listeners.add(listener);
        }
    }
}
