/*
 * Rejects a fix whose distance from the last accepted fix, less both accuracies, exceeds 70 m/s
 * over the time between them.
 */
package com.zalsavo.faar.service.location.sensors.impl;

import android.location.Location;

import com.zalsavo.faar.service.location.LocationFix;

/**
 * Rejects a fix that would mean moving faster than a car can from the last plausible fix.
 */
public class MovementTracker {

    /**
     * About 252 km/h.
     */
    private static final double MAX_SPEED_METRES_PER_SECOND = 70;

    private LocationFix last;

    public final synchronized boolean isPlausible(LocationFix fix) {
        if (fix == null) {
            return false;
        }
        // The first fix, and any fix not newer than the last, skip the check and become the new
        // reference.
        if (last != null && fix.getTime() > last.getTime()) {
            float[] metres = new float[1];
            Location.distanceBetween(last.getLatitude(), last.getLongitude(), fix.getLatitude(), fix.getLongitude(), metres);
            double seconds = (fix.getTime() - last.getTime()) / 1000.0;
            // Accuracies are subtracted to allow for error. 1000 m in 10 s with accuracies 50 and
            // 30 gives 920 > 700, so the fix is rejected and last is kept.
            if (metres[0] - fix.getAccuracy() - last.getAccuracy() > MAX_SPEED_METRES_PER_SECOND * seconds) {
                return false;
            }
        }
        // Only accepted fixes become the reference for the next check.
        last = fix;
        return true;
    }
}
