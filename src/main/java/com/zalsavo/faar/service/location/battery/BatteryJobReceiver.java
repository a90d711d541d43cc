/*
 * A place observer whose only effect is its handleEvents result, which says whether the battery
 * sensor reports a low battery. Enter and exit calls, and the engine it is given, are ignored.
 */
package com.zalsavo.faar.service.location.battery;

import com.ralrelix.android.util.EventQueue;
import com.zalsavo.faar.service.location.LocationEngine;
import com.zalsavo.faar.service.location.PlaceEvent2;
import com.zalsavo.faar.service.location.PlaceObserver;
import com.zalsavo.faar.service.location.cache.PlaceCache;
import com.zalsavo.faar.service.location.sensors.impl.BatterySensorImpl;

import java.util.List;

/**
 * Ends the observer chain while the battery is low, so the fix requestors after it ask for no
 * active fix.
 */
public final class BatteryJobReceiver implements PlaceObserver {

    private final BatterySensorImpl batterySensor;

    public BatteryJobReceiver(EventQueue queue, BatterySensorImpl batterySensor) {
        this.batterySensor = batterySensor;
    }

    public void setLocationEngine(LocationEngine engine) {
    }

    @Override
    public void onPlaceEntered(PlaceCache cache) {
    }

    @Override
    public void onPlaceExited(PlaceCache cache) {
    }

    @Override
    public boolean handleEvents(PlaceCache cache, List<PlaceEvent2> events) {
        // The battery state is read again for each batch, so the answer follows the battery level
        // as it changes.
        return batterySensor.isLow();
    }
}
