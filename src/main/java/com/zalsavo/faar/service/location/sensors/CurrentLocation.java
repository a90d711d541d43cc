package com.zalsavo.faar.service.location.sensors;

import com.zalsavo.faar.service.location.LocationFix;
import com.zalsavo.faar.service.location.LocationService;

/**
 * The current location: hands each fix it gives out to its fix listeners.
 */
public interface CurrentLocation {

    void addFixListener(LocationService listener);

    void removeFixListener(LocationService listener);

    LocationFix getLastFix();

    LocationFix getFix(LocationFix fix);
}
