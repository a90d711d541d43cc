/*
 * Runs the context engine's start-up and shutdown. Start builds a
 * DenaliContextEngineConfiguration, has it read its configuration file and, when that succeeds,
 * start its plugins, then wakes any threads waiting for it. The plugin enable and disable calls
 * block in awaitConfiguration until Start has assigned the configuration, so other threads may
 * call them before start-up finishes. Stop stops the plugins and shuts the configuration down if
 * one was created. StartHeartbeat schedules a repeating wake-up alarm that broadcasts to
 * AlarmReceiver.
 */
package com.qualcomm.denali.contextEngineService;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;

import java.util.Date;
import java.util.List;

public class DenaliContextEngineTask {

	public static final PrivateLogger privateLogger = PrivateLoggerFactory.getLogger(DenaliContextEngineTask.class);

	private Context context;

	private DenaliContextEngineConfiguration configuration;

	public void Start(DenaliContextEngineService service, Context androidContext) {
		privateLogger.debug("Start() called.");
		// Stored first because StartHeartbeat builds its Intent and looks up AlarmManager with
		// this context, so Start must have run before StartHeartbeat.
		this.context = androidContext;

		privateLogger.info("Starting without AllJoyn daemon ...");
		if (DeviceReady()) {
			// The field is assigned while holding the same monitor awaitConfiguration waits on, so
			// a waiter cannot miss the assignment between its null check and its wait.
			synchronized (this) {
				configuration = new DenaliContextEngineConfiguration(service,
						context);
				if (configuration.ReadConfigurationFile()) {
					// Configuration parsed correctly. We must start the plugins
					// if any
					configuration.StartPlugins();
					privateLogger.debug("Started without Alljoyn");
				}
				// Reached whether or not the file was read, because the field is already non-null
				// by now; waiters then go on to use this configuration even when its plugins were
				// not started.
				notifyAll();
			}
		}
	}

	public void Stop() {
		privateLogger.debug("Stop() called." + new Date().toString());
		// Still null when Start never ran or DeviceReady returned false.
		if (configuration != null) {
			configuration.StopPlugins();
			configuration.Shutdown();
		}
	}

	public void OnLowMemory() {
		privateLogger.warn("OnLowMemory() called." + new Date().toString());
	}

	public boolean DeviceReady() {
		privateLogger.debug("DeviceReady() called.");
		// Returns true on every call, so Start always goes on to build the configuration.
		return true;
	}

	public void StartHeartbeat() {
		privateLogger.info("StartHeartbeat() called.");
		Intent intent = new Intent(context, AlarmReceiver.class);
		// Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on each call, so
		// calling this again replaces the alarm rather than adding a second one.
		final PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
				0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP wakes the device; the first trigger is fifteen minutes after now, then about
		// every fifteen minutes, with the system free to shift each one.
		alarmManager
				.setInexactRepeating(
						AlarmManager.RTC_WAKEUP,
						System.currentTimeMillis()
								+ AlarmManager.INTERVAL_FIFTEEN_MINUTES,
						AlarmManager.INTERVAL_FIFTEEN_MINUTES,
						pendingIntent);
	}

	public void enablePlugins(final List<String> pluginNames) {
		// Blocks until Start has assigned the configuration, so this must not run on the thread
		// that is yet to call Start.
		awaitConfiguration();
		configuration.enablePlugins(pluginNames);
	}

	public void disablePlugins(final List<String> pluginNames) {
		awaitConfiguration();
		configuration.disablePlugins(pluginNames);
	}

	public void disablePluginsAndDropDatabase(
			final List<String> pluginNames) {
		awaitConfiguration();
		configuration.disablePluginsAndDropDatabase(pluginNames);

	}

	private void awaitConfiguration() {
		boolean interrupted = false;
		synchronized (this) {
			// Looping rather than a single wait guards against spurious wakeups; an interrupt
			// does not end the wait, as the callers need the configuration.
			while (configuration == null) {
				try {
					wait();
				} catch (InterruptedException e) {
					interrupted = true;
				}
			}
		}
		// Restores the interrupt flag cleared by the caught InterruptedException, so callers can
		// still see it.
		if (interrupted) {
			Thread.currentThread().interrupt();
		}
	}

}
