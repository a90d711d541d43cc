/*
 * Bridges the fix sensor and the place event dispatcher. The constructor registers this object as
 * the sensor's listener, and each fix or wakeup is posted to the event queue, so the dispatcher is
 * driven from that queue. start and stop flip the volatile running flag, and each posted task
 * checks the flag when it runs, so work queued before stop is dropped.
 */
package com.zalsavo.faar.service.location;

import android.content.Context;

import com.ralrelix.android.util.EventQueue;
import com.zalsavo.faar.service.LocationCache;
import com.zalsavo.faar.service.device.DeviceSensors;
import com.zalsavo.faar.service.location.cache.PlaceCache;
import com.zalsavo.faar.service.location.sensors.FixListener;
import com.zalsavo.faar.service.location.sensors.FixSensor;

/**
 * Feeds the place event dispatcher on the event queue: each new fix from the sensor, and a check
 * on each wakeup or update. While stopped it feeds nothing.
 */
public final class LocationEngine implements LocationHost, FixListener, GeofenceMonitor {

    private final PlaceEventDispatcher dispatcher;
    private final FixSensor sensor;
    private final LocationCache locationCache;
    private final EventQueue queue;
    private volatile boolean running;

    public LocationEngine(PlaceEventDispatcher dispatcher, FixSensor sensor, DeviceSensors deviceSensors, Context context,
            LocationCache locationCache, EventQueue queue, PlaceCache placeCache) {
        this.dispatcher = dispatcher;
        this.sensor = sensor;
        this.locationCache = locationCache;
        this.queue = queue;
        sensor.setListener(this);
    }

    public synchronized void start() {
        // Repeated start calls do nothing, so detection is started once per run.
        if (!running) {
            running = true;
            dispatcher.startDetection();
            sensor.start();
        }
    }

    public synchronized void stop() {
        running = false;
        sensor.stop();
    }

    @Override
    public void onFix(final LocationFix fix) {
        queue.post(new Runnable() {
            @Override
            public void run() {
                // running is read when the task runs, not when the fix arrived. A fix is processed
                // only if the location cache reports it as an update.
                if (running && locationCache.update(fix)) {
                    dispatcher.processFix(fix);
                }
            }
        });
    }

    @Override
    public void onWakeup() {
        update();
    }

    @Override
    public void update() {
        queue.post(new Runnable() {
            @Override
            public void run() {
                if (running) {
                    dispatcher.flushEvents();
                }
            }
        });
    }
}
