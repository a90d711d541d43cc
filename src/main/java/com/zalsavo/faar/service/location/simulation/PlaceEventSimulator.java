package com.zalsavo.faar.service.location.simulation;

import com.zalsavo.faar.service.location.PlaceEvent2;
import com.zalsavo.faar.service.location.PlaceObserver;
import com.zalsavo.faar.service.location.cache.PlaceCache;

import java.util.List;

/**
 * First in the detector's observer chain. While simulation is on, detected events are dropped and
 * the event given by the debug processor is reported instead, once, at the given time.
 */
public final class PlaceEventSimulator implements PlaceObserver {

    private boolean enabled;
    private PlaceEvent2 event;
    private long eventTimeSeconds;

    public synchronized void setSimulationEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public synchronized void setPlaceEvent(PlaceEvent2 event) {
        this.event = event;
    }

    public synchronized void setEventTime(long seconds) {
        this.eventTimeSeconds = seconds;
    }

    @Override
    public void onPlaceEntered(PlaceCache cache) {
    }

    @Override
    public void onPlaceExited(PlaceCache cache) {
    }

    @Override
    public synchronized boolean handleEvents(PlaceCache cache, List<PlaceEvent2> events) {
        // While disabled, detected events pass through untouched and the stored event is kept.
        if (!enabled) {
            return false;
        }
        // Emptying the caller's list drops every detected event, so later observers see only the
        // simulated one or nothing.
        events.clear();
        // An event without a place or type is not reported, but it is still consumed below.
        if (event != null && event.getPlace() != null && event.getEventType() != null) {
            // Time is held in seconds and reported in milliseconds: 1500 s becomes 1500000.
            events.add(new PlaceEvent2(event.getPlace(), event.getEventType(), eventTimeSeconds * 1000L));
        }
        // Reported at most once; later calls clear the events and report nothing until a new event
        // is set.
        event = null;
        return true;
    }
}
