/*
 * Tracks the battery percentage and charger state from the battery broadcast while registered
 * between startMonitoring and stopMonitoring; isLow combines the two. Every method synchronizes on
 * the instance, so broadcasts and readers never interleave.
 */
package com.zalsavo.faar.service.location.sensors.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Follows the battery level and charger state from the sticky battery broadcast.
 */
public class BatterySensorImpl extends BroadcastReceiver {

    /**
     * Exclusive bound: 14 percent is low, 15 is not.
     */
    private static final int LOW_PERCENT = 15;

    private final Context context;
    private boolean monitoring;
    /**
     * Starts at 100, so isLow is false until a broadcast supplies a level.
     */
    private int percent = 100;
    private boolean plugged;

    public BatterySensorImpl(Context context) {
        this.context = context;
    }

    public final synchronized void startMonitoring() {
        // The flag keeps the receiver from being registered or unregistered twice.
        if (!monitoring) {
            monitoring = true;
            Intent sticky = context.registerReceiver(this, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            // registerReceiver returns the last sticky battery intent, so the current state is
            // applied at once instead of waiting for the next change.
            if (sticky != null) {
                onReceive(context, sticky);
            }
        }
    }

    public final synchronized void stopMonitoring() {
        if (monitoring) {
            monitoring = false;
            context.unregisterReceiver(this);
        }
    }

    @Override
    public final synchronized void onReceive(Context ctx, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Missing extras come back as -1 and leave the old percent unchanged. Level 45 on scale
        // 200 gives 4500 / 200 = 22 in integer division.
        if (level >= 0 && scale > 0) {
            percent = level * 100 / scale;
        }
        // A missing plugged extra counts as unplugged.
        plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
    }

    /**
     * Low and not charging: no active fixes are requested then.
     */
    public final synchronized boolean isLow() {
        return percent < LOW_PERCENT && !plugged;
    }
}
