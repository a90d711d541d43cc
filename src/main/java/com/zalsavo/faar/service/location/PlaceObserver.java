package com.zalsavo.faar.service.location;

import com.zalsavo.faar.service.location.cache.PlaceCache;

import java.util.List;

/**
 * Observes place entry and exit through a PlaceCache. The handlers form a chain whose continuation
 * depends on the result of handleEvents.
 */
public interface PlaceObserver {
    
    void onPlaceEntered(PlaceCache cache);
    
    void onPlaceExited(PlaceCache cache);
    
    /**
     * @return whether this was the final handler or if event should pass to next
     */
    boolean handleEvents(PlaceCache cache, List<PlaceEvent2> events);
}
