/*
 * Receives a runner's alarm broadcast and keeps the device awake while it calls
 * LocationHost.onWakeup on a separate thread. It then holds the lock for another 15 seconds before
 * releasing it. register subscribes this receiver to the same action that AlarmScheduler sets for
 * the runner.
 */
package com.zalsavo.faar.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.format.DateUtils;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.zalsavo.faar.service.location.LocationHost;
import com.zalsavo.faar.service.location.SensorType;

public class WakeLocker extends BroadcastReceiver {

    static final PrivateLogger log = PrivateLoggerFactory.getLogger(WakeLocker.class);

    final LocationHost locationHost;

    private final SensorType runner;

    private String tag;

    /**
     * Created lazily on the first broadcast and reused afterwards, so every wakeup shares one
     * lock.
     */
    WakeLockHolder wakeLock;

    public WakeLocker(LocationHost locationHost, SensorType runner) {
        this.locationHost = locationHost;
        this.runner = runner;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        String packageName = intent.getPackage();
        log.trace("WakeLocker received intent - package: {}  action: {}", packageName, action);

        if (wakeLock == null) {
            wakeLock = new WakeLockHolder(context, buildTag());
        }

        // Acquired before onReceive returns, as the broadcast's own hold ends then. The work runs
        // on a new thread so the 15 s sleep doesn't block onReceive.
        wakeLock.acquire();
        new Thread(buildTag()) {
            public final void run() {
                try {
                    try {
                        locationHost.onWakeup();
                        // The lock stays held for 15 seconds after onWakeup returns.
                        Thread.sleep(15 * DateUtils.SECOND_IN_MILLIS);
                    } finally {
                        // The finally block releases the lock even if onWakeup throws or the sleep
                        // is interrupted, which keeps acquires and releases paired.
                        wakeLock.release();
                    }
                } catch (InterruptedException e) {
                    log.trace("Interrupted");
                }
            }
        }.start();
    }

    public final void register(Context context) {
        IntentFilter filter = new IntentFilter();

        // Must match the package name + "." + runner name action that AlarmScheduler builds, or
        // the alarm never reaches this receiver.
        String intentAction = context.getPackageName() + "." + runner.name();

        filter.addAction(intentAction);

        context.registerReceiver(this, filter);
        log.debug("Registered receiver for runner {}", runner.name());
    }

    /**
     * The tag is built once and cached. For runner X it is "WakeLocker X", and both the lock and
     * the worker thread are named with it.
     */
    private String buildTag() {
        if (tag == null) {
            tag = WakeLocker.class.getSimpleName().concat(" ").concat(runner.name());
        }
        return tag;
    }
}
