package com.zalsavo.faar.service.location;

/**
 * Asked to check the geofences again and hand on any place events that are due.
 */
public interface GeofenceMonitor {
    /**
     * LocationEngine's version only queues the check and returns at once.
     */
    void update();
}
