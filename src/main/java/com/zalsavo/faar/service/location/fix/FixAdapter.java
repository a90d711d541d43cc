/*
 * Forwards each sensor fix to the hub's notifyFix, which passes it to every hub listener.
 */
package com.zalsavo.faar.service.location.fix;

import com.zalsavo.faar.service.location.LocationFix;
import com.zalsavo.faar.service.location.sensors.FixListener;

/**
 * Turns sensor fixes into hub fixes.
 */
public final class FixAdapter implements FixListener {

    private final FixEventHub hub;

    public FixAdapter(FixEventHub hub) {
        this.hub = hub;
    }

    @Override
    public void onFix(LocationFix fix) {
        hub.notifyFix(fix);
    }
}
