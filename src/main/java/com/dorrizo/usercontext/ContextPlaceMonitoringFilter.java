package com.dorrizo.usercontext;

import com.dorrizo.usercontext.protocol.Place;

/**
 * Decides whether a place is monitored.
 */
public interface ContextPlaceMonitoringFilter {

    /**
     * Return false to leave this place unmonitored.
     */
    boolean shouldMonitor(Place place);
}
