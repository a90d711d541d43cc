/*
 * Runs the place detector into a fresh list, hands each event to the listener in list order, then
 * calls update on the LocationMonitor callback even when the list is empty. flushEvents asks the
 * detector to check its events, while processFix feeds it one fix. Both need the listener and the
 * callback set first; LocationBuilder does this in its constructor and in createLocationManager.
 */
package com.zalsavo.faar.service.location;

import com.zalsavo.faar.service.location.processor.PlaceDetector;
import com.zalsavo.faar.service.location.processor.PlaceEventListener;

import java.util.ArrayList;
import java.util.List;

public final class PlaceEventDispatcher {
    
    private final PlaceDetector detector;
    private LocationMonitor eventCallback;
    private PlaceEventListener listener;
    
    public PlaceEventDispatcher(PlaceDetector detector) {
        this.detector = detector;
    }
    
    public void flushEvents() {
        List<PlaceEvent2> events = new ArrayList<PlaceEvent2>();
        detector.checkEvents(events);
        if (!events.isEmpty()) {
            for (PlaceEvent2 evt : events) {
                listener.onPlaceEvent(evt);
            }
        }
        eventCallback.update();
    }
    
    public void processFix(LocationFix currentFix) {
        List<PlaceEvent2> events = new ArrayList<PlaceEvent2>();
        detector.processFix(events, currentFix);
        if (!events.isEmpty()) {
            for (PlaceEvent2 evt : events) {
                listener.onPlaceEvent(evt);
            }
        }
        eventCallback.update();
    }
    
    public void startDetection() {
        detector.start();
    }
    
    public void setListener(PlaceEventListener listener) {
        this.listener = listener;
    }
    
    public void setEventCallback(LocationMonitor eventCallback) {
        this.eventCallback = eventCallback;
    }

}
