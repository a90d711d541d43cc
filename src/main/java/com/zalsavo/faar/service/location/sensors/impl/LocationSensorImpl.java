/*
 * Adapts a fix buffer and an event receiver to the location sensor interface. Each fix goes into
 * the buffer, requestFix goes to the receiver's requestFix, and refresh goes to its cancelFix.
 * Holds no state beyond these two references.
 */
package com.zalsavo.faar.service.location.sensors.impl;

import com.ralrelix.android.util.EventQueue;
import com.zalsavo.faar.service.location.LocationFix;
import com.zalsavo.faar.service.location.events.EventReceiver;
import com.zalsavo.faar.service.location.fix.FixBuffer;
import com.zalsavo.faar.service.location.sensors.LocationSensor;
import com.zalsavo.faar.service.placedata.PlaceStore;
import com.zalsavo.faar.service.place.PlaceServiceBase;
import com.zalsavo.faar.service.place.event.PlaceEventServiceApi;
import com.zalsavo.faar.service.placedata.visit.event.PlaceEventSource;
import com.dorrizo.usercontext.internal.place.PlaceMonitorFilters;

public class LocationSensorImpl implements LocationSensor {

    private final FixBuffer fixBuffer;
    private final EventReceiver eventReceiver;

    public LocationSensorImpl(EventQueue queue, FixBuffer fixBuffer, EventReceiver eventReceiver, PlaceEventServiceApi api,
            PlaceEventSource eventSource, PlaceServiceBase placeService, PlaceStore store, PlaceMonitorFilters filters) {
        this.fixBuffer = fixBuffer;
        this.eventReceiver = eventReceiver;
    }

    @Override
    public final void notifyFix(LocationFix fix) {
        // Passed on as is, with no filtering here.
        fixBuffer.onFix(fix);
    }

    /**
     * Wi-Fi shows the device has not moved: an active fix is not needed.
     */
    @Override
    public final void refresh() {
        // Cancels rather than requests, so any active fix in progress is stopped.
        eventReceiver.cancelFix();
    }

    @Override
    public final void requestFix() {
        // The receiver decides whether a fix is actually requested.
        eventReceiver.requestFix();
    }
}
