package com.ralrelix.android.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * High level mechanism for scheduling an alarm at a desired time in the future.
 */
public class AlarmScheduler {
	private final static Logger log = LoggerFactory.getLogger(AlarmScheduler.class);

	private AlarmManager alarmManager;
	/**
	 * Keyed by dest, so scheduling the same dest again replaces its listener. Listeners are held
	 * weakly and are never kept alive by this map.
	 */
	private Map<String, WeakReference<AlarmListener>> listeners = new HashMap<String, WeakReference<AlarmListener>>();

	private BroadcastReceiver receiver;
	private Context context;

	public interface AlarmListener {
		void onAlarm();
	}

	public AlarmScheduler(final Context context) {
		super();
		this.context = context;
		alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		// One receiver serves every dest. It reads the "DEST" extra and forwards the alarm to the
		// listener registered under that name.
		receiver = new BroadcastReceiver() {

			@Override
			public final void onReceive(Context context, Intent intent) {
				Bundle extras = intent.getExtras();
				String dest = extras.getString("DEST");
				log.debug("received broadcast " + dest);
				if (dest != null) {
					// A dest with no entry, for example one already cancelled, is ignored without
					// logging.
					WeakReference<AlarmListener> ref = listeners.get(dest);
					if (ref != null) {
						AlarmListener listener = ref.get();
						if (listener != null) {
							listener.onAlarm();
						} else {
							log.warn("No listener for dest: {}", dest);
						}
					}
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ralrelix.alarms");
		// Registered for the lifetime of this object. unregister() must be called to release it.
		context.registerReceiver(receiver, filter);
	}


	public final void unregister() {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
		}
	}

	/**
	 * Schedule an alarm at the specified time.
	 * 
	 * @param trigger
	 *            the time that the alarm will fire.
	 * @param dest
	 *            who to send the alarm to.
	 * @param listener
	 *            listener to notify, held through a WeakReference.
	 * @param debugMsg
	 *            a descriptive string that tells what caused the alarm to be scheduled.
	 */
	public final void schedule(long trigger, String dest, AlarmListener listener, String debugMsg) {
		// The listener is stored before the alarm is set, so a broadcast can never arrive before
		// the listener is known.
		listeners.put(dest, new WeakReference<AlarmListener>(listener));

		PendingIntent intent = createPendingIntent(dest);
		//Note: on Android 19+ devices this will result in non-exact delivery of the alarm
		alarmManager.set(AlarmManager.RTC_WAKEUP, trigger, intent);
		log.debug("Created " + dest + " alarm at " + new Date(trigger) + "   "
				+ ((trigger - System.currentTimeMillis()) / 1000.0 / 60.0) + " mins " + " for: "
				+ debugMsg);
	}

	private PendingIntent createPendingIntent(String dest) {
		Intent intent = new Intent();
		intent.setAction("com.ralrelix.alarms");
		intent.putExtra("DEST", dest);
		intent.setPackage(context.getPackageName());

		// Extras do not count when intents are matched, so each dest takes its own request code;
		// FLAG_CANCEL_CURRENT then cancels only the pending intent that dest was scheduled with before.
		return PendingIntent.getBroadcast(context, dest.hashCode(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
	}

	public final void cancel(String dest) {
		// The intent is rebuilt so that AlarmManager.cancel can match the one made by schedule().
		PendingIntent intent = createPendingIntent(dest);
		alarmManager.cancel(intent);
		listeners.remove(dest);
		log.debug("Cancelled " + dest + " alarm ");
	}

}
