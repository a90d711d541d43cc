/*
 * Forwards airplane mode changes to the location monitor, which pauses or resumes the fix sensor.
 */
package com.zalsavo.faar.service.location.airplane;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalsavo.faar.service.location.LocationMonitor;

public final class AirplaneModeBroadcastReceiver extends BroadcastReceiver {

    private final LocationMonitor monitor;

    public AirplaneModeBroadcastReceiver(LocationMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing state extra counts as airplane mode off, so the sensor is resumed.
        monitor.setAirplaneMode(intent.getBooleanExtra("state", false));
    }
}
