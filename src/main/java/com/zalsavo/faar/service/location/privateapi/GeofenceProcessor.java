package com.zalsavo.faar.service.location.privateapi;

/**
 * Location permission and the place monitoring switches.
 */
public interface GeofenceProcessor {

    boolean isLocationPermitted();

    /**
     * Whether monitoring is switched on. This is separate from the location permission.
     */
    boolean isRunnable();

    void setRunnable(boolean runnable);

    boolean isBackgroundEnabled();

    void setBackgroundEnabled(boolean backgroundEnabled);
}
