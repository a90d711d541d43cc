/*
 * Builds the per-user job machinery and decides which recurring jobs get queued. The constructor
 * wires a preference store, alarm scheduler, environment and battery monitor into one TaskExecutor
 * that every job is handed to, and starts battery monitoring. scheduleJobs picks the job set: in
 * server mode the full set is queued only once the user is registered, otherwise only profile
 * generation runs. accept queues the full set whenever Callback2 fires. userDeleted cancels
 * everything, swaps in a fresh push job and wipes preferences, and stopMonitoring undoes the alarm
 * and battery registrations.
 */
package com.zalsavo.faar.jobs;

import android.content.Context;

import com.ralrelix.android.battery.BatteryMonitor;
import com.ralrelix.android.task.BaseTask;
import com.ralrelix.android.task.TaskExecutor;
import com.ralrelix.android.util.AlarmScheduler;
import com.ralrelix.android.util.PrefStore;
import com.ralrelix.android.util.Placeholder;
import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.zalsavo.faar.jobs.logupload.UploadClientLogsJob;
import com.zalsavo.faar.jobs.organization.UpdateOrganizationPlacesJob;
import com.zalsavo.faar.jobs.place.PlaceStateJob;
import com.zalsavo.faar.ppoi.upload.UploadPPOIJob;
import com.zalsavo.faar.jobs.profile.ProfileGenerationJob;
import com.zalsavo.faar.jobs.push.PushJob;
import com.zalsavo.faar.jobs.timezone.TimeZoneChangeJob;
import com.zalsavo.faar.jobs.user.GetUserApplicationsJob;
import com.zalsavo.faar.service.Callback2;
import com.zalsavo.faar.service.ProcessorFactory;
import com.zalsavo.faar.service.user.UserDeletionListener;
import com.zalsavo.faar.service.user.a.UserApplicationProcessor;
import com.zalsavo.faar.service.util.UserContextProperties;
import com.dorrizo.usercontext.privateapi.EventLogProcessor;

/**
 * This class is responsible for scheduling all jobs that are run for each user.
 */
public class UserJobScheduler implements UserJobs, Callback2, UserDeletionListener {

	private static final PrivateLogger logger = PrivateLoggerFactory.getLogger(UserJobScheduler.class);

	private final TaskExecutor jobExecutor;
	private final PrefStore preferences;
	private final AlarmScheduler alarmScheduler;
	private final Placeholder environment;
	private final BatteryMonitor batteryMonitor;
	private final EventLogProcessor eventLogProcessor;
	private final UserContextProperties userContextProperties;
	private final UserApplicationProcessor userApplicationProcessor;
	private final ProcessorFactory services;

	/**
	 * Not final because userDeleted replaces it; runPushJob triggers whatever instance is held
	 * here, which after a deletion is one that stays unqueued until scheduleGimbalJobs runs again.
	 */
	private PushJob pushJob;

	public UserJobScheduler(Context context, ProcessorFactory services) {
		this.services = services;
		userApplicationProcessor = services.getUserApplicationProcessor();
		eventLogProcessor = services.getEventLogProcessor();
		userContextProperties = new UserContextProperties(context);

		// The same PrefStore goes to every job and is cleared wholesale in userDeleted, so
		// whatever the jobs keep there is dropped on deletion.
		preferences = new PrefStore(context.getSharedPreferences("com.ralrelix", Context.MODE_PRIVATE));
		alarmScheduler = new AlarmScheduler(context);
		environment = new Placeholder();
		batteryMonitor = new BatteryMonitor(context);

		jobExecutor = new TaskExecutor(alarmScheduler, preferences, environment, batteryMonitor);

		// begin monitoring conditions
		batteryMonitor.register();
		// Created in the constructor so runPushJob has a target even before any jobs are
		// scheduled.
		pushJob = createPushJob();

	}

	public final void scheduleJobs() {
		// Registration is checked only in server mode; the other branch queues profile generation
		// unconditionally.
		if (userContextProperties.isServerMode()) {
			if (userApplicationProcessor.isRegistered()) {
				scheduleGimbalJobs();
			} else {
				logger.debug("User jobs not scheduled. User does not exist");
			}
		} else {
			logger.debug("Configuring gojira jobs");
			jobExecutor.execute(createProfileJob());
		}

	}

	@Override
	public void userDeleted() {
		// Jobs are cancelled before the preferences are cleared, and the cancelled push job is
		// replaced by a new one that is not yet queued.
		jobExecutor.cancelAll();
		pushJob = createPushJob();
		preferences.clear();
	}

	private void scheduleGimbalJobs() {
		logger.debug("Configuring gimbal jobs");

		jobExecutor.execute(new UploadClientLogsJob(preferences, environment, eventLogProcessor));
		jobExecutor.execute(new TimeZoneChangeJob(preferences, environment, services.getUserManager()));
		jobExecutor.execute(new UpdateOrganizationPlacesJob(preferences, environment, services.getPlaceStore()));
		jobExecutor.execute(new GetUserApplicationsJob(preferences, environment, services.getUserApplicationProcessor(), services.getUserManager()));
		jobExecutor.execute(new UploadPPOIJob(preferences, environment, services.getSyncManager(), services.getGeofenceProcessor()));

		// The interest sync object is both this job's sender and a source it listens to, so the
		// listener is added before the job is queued.
		PlaceStateJob placeStateJob = new PlaceStateJob(preferences, environment, services.getPlaceEventSource(), services.getInterestSync());
		services.getInterestSync().addListener(placeStateJob);
		jobExecutor.execute(placeStateJob);
		// A new profile job is built on every call, unlike the push job, which is reused.
		jobExecutor.execute(createProfileJob());
		// This is the stored instance, not a new one, so runPushJob reaches the job that was
		// queued. A session still to be sent (a new user's too) is sent at once.
		if (services.getRemoteSync().isActive()) {
			pushJob.triggerNow();
		}
		jobExecutor.execute(pushJob);
	}

	public final void stopMonitoring() {
		alarmScheduler.unregister();
		batteryMonitor.unregister();
	}

	private BaseTask createProfileJob() {
		return new ProfileGenerationJob(preferences, environment, batteryMonitor, services.getProfileData());
	}

	private PushJob createPushJob() {
		return new PushJob(preferences, environment, services.getRemoteSync());
	}

	@Override
	public final void runPushJob() {
		if (pushJob != null) {
			pushJob.triggerNow();
		}
	}

	@Override
	public final void accept(Object state) {
		scheduleGimbalJobs();
	}
}
