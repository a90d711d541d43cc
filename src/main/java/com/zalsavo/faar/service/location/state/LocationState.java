package com.zalsavo.faar.service.location.state;

import android.location.LocationManager;

import com.zalsavo.faar.service.location.geofence.GeofenceStore;
import com.zalsavo.faar.service.location.privateapi.AllowableLocationBatteryConsumptionInternal;
import com.zalsavo.faar.service.location.sensors.impl.FixSource;

import java.util.Arrays;
import java.util.Collections;

/**
 * Picks the providers of active fixes from the allowed battery consumption: none at LOW (passive
 * fixes only), the network at MEDIUM, the network and GPS at HIGH.
 */
public final class LocationState implements GeofenceStore {

    private final FixSource fixSource;

    public LocationState(FixSource fixSource) {
        this.fixSource = fixSource;
    }

    @Override
    public void setAllowableBatteryConsumption(AllowableLocationBatteryConsumptionInternal allowableBatteryConsumption) {
        // A null consumption throws NullPointerException at this switch.
        switch (allowableBatteryConsumption) {
            case LOW:
                // An empty provider list asks for no active fixes, so only passive fixes come in.
                fixSource.setProviders(Collections.<String>emptyList());
                break;
            case MEDIUM:
                fixSource.setProviders(Collections.singletonList(LocationManager.NETWORK_PROVIDER));
                break;
            // HIGH, and any value added later, asks for both the network and GPS.
            default:
                fixSource.setProviders(Arrays.asList(LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER));
        }
    }
}
