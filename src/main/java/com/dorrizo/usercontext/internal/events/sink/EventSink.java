/*
 * Tracks fixes from the FixEventHub it registers with. On refresh, it stamps the current time once
 * any fix has arrived. isStationary then holds for five minutes after the latest stamp. Its
 * methods are synchronized so fixes, refreshes and queries can come from different threads.
 */
package com.dorrizo.usercontext.internal.events.sink;

import com.ralrelix.android.util.EventQueue;
import com.zalsavo.faar.service.location.LocationFix;
import com.zalsavo.faar.service.location.LocationService;
import com.zalsavo.faar.service.location.Refreshable;
import com.zalsavo.faar.service.location.fix.FixEventHub;

/**
 * Remembers when Wi-Fi last showed that the device had not moved since the latest fix.
 */
public final class EventSink implements Refreshable, LocationService {

    /**
     * 300000 ms: a stamp at time t keeps isStationary true until t + 299999.
     */
    private static final long STATIONARY_MILLIS = 5 * 60 * 1000L;

    private long lastFixTime;
    private long confirmedAt;

    public EventSink(EventQueue queue, FixEventHub hub) {
        hub.addListener(this);
    }

    @Override
    public synchronized void notifyFix(LocationFix fix) {
        lastFixTime = fix.getTime();
    }

    @Override
    public synchronized void refresh() {
        // Until a fix with a positive time arrives, refresh leaves no stamp.
        if (lastFixTime > 0) {
            confirmedAt = System.currentTimeMillis();
        }
    }

    public synchronized boolean isStationary() {
        return confirmedAt > 0 && System.currentTimeMillis() - confirmedAt < STATIONARY_MILLIS;
    }
}
