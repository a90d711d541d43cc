package com.zalsavo.faar.service.location;

/**
 * Common interface for services interested in LocationFix events
 */
public interface LocationService {
    
    /**
     * Callback for when a fix is updated
     * @param locationFix
     */
    void notifyFix(LocationFix locationFix);
    
}
