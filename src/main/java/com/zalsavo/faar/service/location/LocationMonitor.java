/*
 * Decides when the location engine runs and how often the location alarm fires. follow() starts or
 * stops the engine from three inputs: the monitoring flag, the background flag and a count of
 * started Activities taken from the lifecycle callbacks. A count of places the device is at, kept
 * from place events, picks the alarm interval in update(). State changes happen under the instance
 * lock; airplane mode goes straight to the sensor.
 */
package com.zalsavo.faar.service.location;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.ralrelix.android.util.Placeholder;
import com.zalsavo.faar.protocol.PlaceEventType;
import com.zalsavo.faar.service.AlarmScheduler;
import com.zalsavo.faar.service.location.processor.PlaceEventListener;
import com.zalsavo.faar.service.location.sensors.FixSensor;

/**
 * Starts and stops place monitoring, pauses the fix sensor in airplane mode, and keeps the wakeup
 * alarm at a shorter interval while the device is at a place, so leaving it is noticed without new
 * passive fixes. With background monitoring off, the engine runs only while an Activity of the app
 * is started.
 */
public final class LocationMonitor implements PlaceEventListener {

    /**
     * Alarm interval while at no place is 15 minutes (900000 ms); at a place it is 5 minutes
     * (300000 ms).
     */
    static final long AWAY_INTERVAL = 15 * 60 * 1000L;
    static final long AT_PLACE_INTERVAL = 5 * 60 * 1000L;

    private final LocationEngine engine;
    private final FixSensor sensor;
    private final AlarmScheduler alarms;
    private int placesAt;
    /**
     * The interval last scheduled; 0 means none, so the next update schedules whatever interval is
     * wanted.
     */
    private long interval;
    private boolean monitoring;
    private boolean background;
    /**
     * Started minus stopped Activities, clamped at zero so a stop seen without its start cannot
     * make the count negative.
     */
    private int started;

    public LocationMonitor(Context context, LocationEngine engine, FixSensor sensor) {
        this.engine = engine;
        this.sensor = sensor;
        this.alarms = new AlarmScheduler(context, new Placeholder());
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityStarted(Activity activity) {
                        shown(1);
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        shown(-1);
                    }

                    @Override
                    public void onActivityCreated(Activity activity, Bundle state) {
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle state) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                    }
                });
    }

    public synchronized void start() {
        monitoring = true;
        follow();
        // Resetting to 0 forces update to schedule the alarm even when the wanted interval equals
        // the last one.
        interval = 0;
        update();
    }

    public synchronized void stop() {
        monitoring = false;
        engine.stop();
    }

    public synchronized void setBackgroundEnabled(boolean enabled) {
        background = enabled;
        follow();
    }

    private synchronized void shown(int change) {
        started = Math.max(0, started + change);
        follow();
    }

    /**
     * With monitoring off this does nothing, since stop has already stopped the engine. Example:
     * monitoring on, background off, one Activity started and then stopped; started goes to 1 and
     * then 0, so the engine starts and then stops.
     */
    private void follow() {
        if (monitoring && (background || started > 0)) {
            engine.start();
        } else if (monitoring) {
            engine.stop();
        }
    }

    public void setAirplaneMode(boolean on) {
        if (on) {
            sensor.pause();
        } else {
            sensor.resume(System.currentTimeMillis());
        }
    }

    @Override
    public synchronized void onPlaceEvent(PlaceEvent2 event) {
        // AT adds one and any other type subtracts one, floored at zero. For example, AT, AT, LEFT
        // leaves 1, so the short interval stays.
        placesAt = Math.max(0, placesAt + (event.getEventType() == PlaceEventType.AT ? 1 : -1));
    }

    /**
     * Called after each detection pass.
     */
    public synchronized void update() {
        long wanted = placesAt > 0 ? AT_PLACE_INTERVAL : AWAY_INTERVAL;
        // The alarm is rescheduled only when the interval changes, so repeated passes in the same
        // state do not reset it.
        if (wanted != interval) {
            interval = wanted;
            alarms.scheduleAlarm(interval, SensorType.LOCATION);
        }
    }
}
