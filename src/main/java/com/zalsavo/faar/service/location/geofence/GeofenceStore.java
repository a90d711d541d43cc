/*
 * An interface for setting the battery budget, one of three allowed levels, that place monitoring
 * may spend on locating the device.
 */
package com.zalsavo.faar.service.location.geofence;

import com.zalsavo.faar.service.location.privateapi.AllowableLocationBatteryConsumptionInternal;

/**
 * The location settings of place monitoring.
 */
public interface GeofenceStore {
    void setAllowableBatteryConsumption(AllowableLocationBatteryConsumptionInternal allowableBatteryConsumption);
}
