package com.zalsavo.faar.service.location;

/**
 * Woken by the location alarm through WakeLocker.
 */
public interface LocationHost {
    /**
     * LocationEngine handles this by queueing a check of the pending events.
     */
    void onWakeup();
}
