package com.zalsavo.faar.service.location.convert;

import com.zalsavo.faar.protocol.Location;
import com.zalsavo.faar.service.location.LocationFix;

/**
 * Turns a device fix into the wire location the place requests carry.
 */
public final class LocationToPlaceConverter {

    public Location convert(LocationFix fix) {
        // Only latitude and longitude are carried. Accuracy, provider and time are dropped.
        Location location = new Location();
        location.setLatitude(fix.getLatitude());
        location.setLongitude(fix.getLongitude());
        return location;
    }
}
