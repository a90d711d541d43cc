/*
 * Stores the location permission and two monitoring switches in app preferences and applies
 * changes to the location monitor. Each setter writes the preference first and then starts, stops
 * or reconfigures the monitor, so the stored value and the monitor's state change together.
 */
package com.zalsavo.faar.service.location.privateapi;

import com.zalsavo.faar.service.device.DeviceSensors;
import com.zalsavo.faar.service.location.LocationMonitor;
import com.zalsavo.faar.service.placedata.PlaceStore;
import com.zalsavo.faar.service.util.AppPreferences;
import com.zalsavo.faar.service.util.UserContextProperties;

/**
 * Location permission and monitoring switches kept in the app preferences. The permission is the
 * user's GEOFENCE_PERMISSION (on when never set); monitoring runs the location manager, in the
 * background too only when background monitoring is on.
 */
public class GimbalLocationEnabler implements GeofenceProcessor {

    /**
     * Preference keys. When a key was never written, the defaults are permission on, monitoring
     * off and background off.
     */
    static final String GEOFENCE_PERMISSION = "GEOFENCE_PERMISSION";
    static final String MONITORING = "GEOFENCE_MONITORING";
    static final String BACKGROUND = "GEOFENCE_BACKGROUND_MONITORING";

    private final AppPreferences preferences;
    private final LocationMonitor locationManager;

    public GimbalLocationEnabler(AppPreferences preferences, LocationMonitor locationManager, PlaceStore placeStore,
            DeviceSensors deviceSensors, UserContextProperties properties) {
        this.preferences = preferences;
        this.locationManager = locationManager;
        // Only the stored background flag is applied at construction. In this class the monitor is
        // started or stopped only through setRunnable.
        locationManager.setBackgroundEnabled(isBackgroundEnabled());
    }

    @Override
    public boolean isLocationPermitted() {
        // Only reads the preference; nothing in this class writes it.
        return preferences.getBoolean(GEOFENCE_PERMISSION, true);
    }

    @Override
    public boolean isRunnable() {
        return preferences.getBoolean(MONITORING, false);
    }

    @Override
    public void setRunnable(boolean runnable) {
        preferences.putBoolean(MONITORING, runnable);
        if (runnable) {
            locationManager.start();
        } else {
            locationManager.stop();
        }
    }

    @Override
    public boolean isBackgroundEnabled() {
        return preferences.getBoolean(BACKGROUND, false);
    }

    @Override
    public void setBackgroundEnabled(boolean backgroundEnabled) {
        preferences.putBoolean(BACKGROUND, backgroundEnabled);
        locationManager.setBackgroundEnabled(backgroundEnabled);
    }
}
