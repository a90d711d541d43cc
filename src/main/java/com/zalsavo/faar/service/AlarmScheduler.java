/*
 * Registers a repeating RTC_WAKEUP alarm for a runner. Its broadcast is limited to this app's
 * package and carries the action package name + "." + runner name, so a receiver registered for
 * that action is woken. The alarm service and the package name are fetched once in the constructor
 * and reused on every call.
 */
package com.zalsavo.faar.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ralrelix.android.util.Placeholder;
import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.zalsavo.faar.service.location.SensorType;

/**
 * Schedules repeating wakeup alarms that broadcast to the runners.
 */
public class AlarmScheduler {

    private static final PrivateLogger log = PrivateLoggerFactory.getLogger(AlarmScheduler.class);

    private final AlarmManager alarmManager;

    private final Context context;

    private final String packageName;

    private final Placeholder timer;

    public AlarmScheduler(Context context, Placeholder timer) {
        this.context = context;
        this.timer = timer;
        this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        this.packageName = context.getPackageName();
    }

    /**
     * Create a new repeating alarm for the specified runner.
     *
     * @param intervalMillis non-zero length in milliseconds
     * @param runner runner whose broadcast action is scheduled
     */
    public final void scheduleAlarm(long intervalMillis, SensorType runner) {
            Intent intent = new Intent();
            intent.setPackage(packageName);
            String intentAction = packageName + "." + runner.name();
            intent.setAction(intentAction);
            // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with the
            // same package and action. Rescheduling a runner therefore replaces its alarm, while
            // other runners keep theirs because their actions differ.
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            // With intervalMillis 60000, the first broadcast comes one minute from now and then
            // every minute after that.
            long firstTime = System.currentTimeMillis() + intervalMillis;

            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, firstTime, intervalMillis, pi);

        log.debug("Next wakeup alarm for {} in: {} secs", runner.name(), intervalMillis / 1000.0);
    }
}
