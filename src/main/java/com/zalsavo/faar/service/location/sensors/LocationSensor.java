package com.zalsavo.faar.service.location.sensors;

import com.zalsavo.faar.service.location.LocationService;
import com.zalsavo.faar.service.location.Refreshable;

/**
 * Takes in fixes, is refreshed when Wi-Fi shows the device has not moved, and asks for an active
 * fix when it may have.
 */
public interface LocationSensor extends LocationService, Refreshable {
    void requestFix();
}
