/*
 * A fix listener that records the latest fix, then passes it to the logger and then to the
 * adapter.
 */
package com.zalsavo.faar.service.location.fix;

import com.zalsavo.faar.service.location.LocationFix;
import com.zalsavo.faar.service.location.sensors.FixListener;

/**
 * Keeps the latest fix, logs it and passes it to the hub.
 */
public final class FixBuffer implements FixListener {

    private final FixLogger logger;
    private final FixAdapter adapter;
    private LocationFix lastFix;

    public FixBuffer(FixLogger logger, FixAdapter adapter) {
        this.logger = logger;
        this.adapter = adapter;
    }

    @Override
    public void onFix(LocationFix fix) {
        // Only the store is locked. Logging and forwarding run outside the lock, so listeners
        // never hold the buffer's lock. getLastFix returns null until the first fix.
        synchronized (this) {
            lastFix = fix;
        }
        logger.onFix(fix);
        adapter.onFix(fix);
    }

    public synchronized LocationFix getLastFix() {
        return lastFix;
    }
}
