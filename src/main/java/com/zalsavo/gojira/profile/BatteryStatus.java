/*
 * Tracks whether the device is on AC or USB power from battery-change broadcasts and reports it
 * through ChargingState. The flag starts false and changes only when such a broadcast arrives.
 */
package com.zalsavo.gojira.profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;

public class BatteryStatus extends BroadcastReceiver implements ChargingState {

    private static PrivateLogger logger = PrivateLoggerFactory.getLogger(BatteryStatus.class.getSimpleName());
    private boolean plugged = false;


    @Override
    public void onReceive(final Context context, final Intent intent) {
        String action = intent.getAction();
        // Other actions are ignored and leave the last known state in place.
        if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            int currentPlugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            // Only AC and USB count as charging; any other plug type, or the 0 default when the
            // extra is missing, clears the flag.
            if (currentPlugged == BatteryManager.BATTERY_PLUGGED_AC || currentPlugged == BatteryManager.BATTERY_PLUGGED_USB) {
                plugged = true;
            } else {
                plugged = false;
            }

            logger.trace("onReceive activity.");
        }
    }

    @Override
    public final boolean isCharging() {
        return plugged;
    }
}
