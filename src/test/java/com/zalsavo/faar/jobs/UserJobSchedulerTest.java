/*
 * Runs the main service against a local back end and checks that its scheduled jobs do their work:
 * uploads, time zone and place refreshes, retries, user deletion and client-only mode. Jobs are
 * made due by setting their _LAST_RUN preference 40 days back. fire then sets off the live job
 * alarm whenever it is due and idles the main looper until a condition on the back end's account
 * data or on the preferences holds, failing after 10 seconds. start replaces any running service
 * with a new one, and register accepts the terms of service to create a user whose server-side
 * data map the tests inspect. Each test ends only once the jobs are idle, because a job still
 * running could set an alarm over the next test's.
 */
package com.zalsavo.faar.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Looper;

import com.qualcomm.denali.contextEngineService.PointsOfInterestQueryImpl;
import com.zalsavo.faar.protocol.OrganizationPlace;
import com.zalsavo.faar.protocol.UserApplication;
import com.zalsavo.faar.protocol.analytics.ClientEvent;
import com.zalsavo.faar.service.ServiceContainer;
import com.zalsavo.faar.service.sync.SyncManagerTest;
import com.dorrizo.usercontext.service.ServiceHost.Result;
import com.zalsavo.gojira.denali.DenaliServiceConnector;
import com.dorrizo.usercontext.internal.CredentialsBuilder;
import com.dorrizo.usercontext.plugin.InterestsPlugin;
import com.dorrizo.usercontext.privateapi.PrivacyControl;
import com.dorrizo.usercontext.privateapi.RequestFactory;
import com.dorrizo.usercontext.service.GimbalService;
import com.dorrizo.usercontext.service.ServiceHost;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import server.BackEndServer;

@RunWith(RobolectricTestRunner.class)
public class UserJobSchedulerTest {

    /**
     * The interval jobs a registered user gets; the second test expects exactly these to have
     * _LAST_RUN entries.
     */
    private static final String[] INTERVAL_JOBS = { "GetUserApplicationsJob", "PlaceStateJob", "ProfileGenerationJob",
            "TimeZoneChangeJob", "UpdateOrganizationPlacesJob", "UploadClientLogsJob", "UploadPPOIJob" };

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Where the jobs keep their _LAST_RUN and _FAILURES entries, keyed by job name.
     */
    private final SharedPreferences jobPrefs = app.getSharedPreferences("com.ralrelix", 0);
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
    /**
     * Captured at construction so that tearDown can restore a zone the first test changes.
     */
    private final TimeZone timeZone = TimeZone.getDefault();
    private final BackEndServer server;
    private ServiceController<GimbalService> controller;
    private ServiceContainer container;

    public UserJobSchedulerTest() throws Exception {
        // A new back end for each test instance, set up with key-1, the key the service is then
        // given; its URL and the key reach the service through system properties, which tearDown
        // clears.
        server = new BackEndServer(0, Collections.singletonMap("key-1", 7L)).start();
        System.setProperty("usercontext.baseServiceUrl", server.getBaseUrl());
        System.setProperty("usercontext.apiKey", "key-1");
    }

    @After
    public void tearDown() throws Exception {
        // The service host is reset first so that no job of this test keeps running into the next;
        // then the zone is restored and every property a test may set is cleared.
        ServiceHost.reset();
        TimeZone.setDefault(timeZone);
        for (String key : new String[] { "baseServiceUrl", "apiKey", "clientMode", "clientOnlyMode", "customOptIn" }) {
            System.clearProperty("usercontext." + key);
        }
        server.stop();
    }

    private void start() throws Exception {
        // Destroying the old service first means only one service, and so one set of job alarms,
        // exists at a time.
        if (controller != null) {
            controller.destroy();
        }
        controller = ServiceHost.startMainService(app);
        container = ServiceContainer.getInstance(app);
    }

    private long register() throws Exception {
        Result<String> registered = new Result<String>();
        // Accepting the terms of service creates the user on the back end, and the id returned is
        // the one server.getAccount looks up.
        new RequestFactory(new CredentialsBuilder(app, "key-1", false))
                .getTermsOfServiceAcceptedRequest(container.getUserManager(), container.getUserApplicationProcessor())
                .execute(registered);
        registered.await();
        return container.getUserManager().getCurrentUser().getId();
    }

    /** Pretends the jobs last ran 40 days ago, so they are due. */
    private void due(String... jobs) {
        for (String job : jobs) {
            jobPrefs.edit().putLong(job + "_LAST_RUN", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(40)).commit();
        }
    }

    private ScheduledAlarm jobAlarm() {
        // Returns the first job alarm whose pending intent is still live, or null once every job
        // alarm has been cancelled or none was ever set.
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // each new alarm cancels the pending intent of the one before, which then fires no more
            if ("com.ralrelix.alarms".equals(shadowOf(alarm.operation).getSavedIntent().getAction())
                    && !shadowOf(alarm.operation).isCanceled()) {
                return alarm;
            }
        }
        return null;
    }

    /** The jobs' alarm is set for later: none of them is due or still running. */
    private boolean jobsDone() {
        ScheduledAlarm alarm = jobAlarm();
        // A future alarm means nothing is due; a due alarm, or no alarm at all, means work may
        // still be pending.
        return alarm != null && alarm.triggerAtTime > System.currentTimeMillis();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    private void await(Callable<Boolean> done) throws Exception {
        // 200 rounds of 50 ms cap the wait at 10 seconds, and the final check fails the test if
        // the condition never held.
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }

    /** Fires the jobs' alarm whenever it is due (the jobs may still be being queued) until their work shows. */
    private void fire(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            ScheduledAlarm alarm = jobAlarm();
            // Only a due alarm is fired, so the jobs run when the executor has made them due and
            // not earlier.
            if (alarm != null && alarm.triggerAtTime <= System.currentTimeMillis()) {
                alarms.fireAlarm(alarm);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }

    private TreeSet<String> scheduledJobs() {
        TreeSet<String> jobs = new TreeSet<String>();
        for (String key : jobPrefs.getAll().keySet()) {
            if (key.endsWith("_LAST_RUN")) {
                // 9 is the length of _LAST_RUN, so PlaceStateJob_LAST_RUN yields PlaceStateJob.
                jobs.add(key.substring(0, key.length() - 9));
            }
        }
        return jobs;
    }

    @Test
    public void registeredJobsDoTheirWorkAndAFailingJobIsRetried() throws Exception {
        // Every interval job is due, and the back end's place resource is set to null; the places
        // refresh is expected to fail once against it.
        due(INTERVAL_JOBS);
        server.addUserResource("place", null);
        start();
        final long id = register();
        final Map<String, Object> sent = server.getAccount(id).data;
        // One client event is logged so the upload has something to send; afterwards the event log
        // file is expected to be empty.
        container.getEventLogProcessor().logClientEvent(new ClientEvent());
        // Picks whichever of the two zones differs from the current default, so the time zone job
        // always has a change to report.
        final String zone = "Asia/Tokyo".equals(timeZone.getID()) ? "Europe/Lisbon" : "Asia/Tokyo";
        TimeZone.setDefault(TimeZone.getTimeZone(zone));
        // Baseline showing that the profile job does not run while the device is not charging.
        final long profileRun = jobPrefs.getLong("ProfileGenerationJob_LAST_RUN", 0);

        // Waits until the events, the session and the place state have reached the back end, the
        // account shows the new zone, and the places refresh has failed exactly once.
        fire(() -> sent.containsKey("events") && sent.containsKey("session") && sent.containsKey("placestate")
                && zone.equals(server.getAccount(id).timeZone) && jobPrefs.getInt("UpdateOrganizationPlacesJob_FAILURES", 0) == 1);
        assertEquals(0, new File(app.getFilesDir(), "eventlog.log").length());
        // location is not monitored: no PPOIs; not charging: no profile
        assertNull(sent.get("ppoi"));
        assertEquals(profileRun, jobPrefs.getLong("ProfileGenerationJob_LAST_RUN", 0));
        // the failed places refresh (the back end has no places) is retried 3 minutes after its run
        final long retry = jobPrefs.getLong("UpdateOrganizationPlacesJob_LAST_RUN", 0) + TimeUnit.MINUTES.toMillis(3);
        await(() -> {
            ScheduledAlarm alarm = jobAlarm();
            return alarm != null && alarm.triggerAtTime == retry;
        });

        // Reporting AC power lets the profile job run; the test ends only when its _LAST_RUN has
        // moved and the job alarm is set for later.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED,
                BatteryManager.BATTERY_PLUGGED_AC));
        shadowOf(Looper.getMainLooper()).idle();
        // its run ends before the test does: a later alarm set by a job still running would cancel the next test's
        fire(() -> jobPrefs.getLong("ProfileGenerationJob_LAST_RUN", 0) != profileRun && jobsDone());
    }

    @Test
    public void placesAndPpoisAreSentAnInvalidAppDeletesTheUserAndClientOnlyRunsTheProfileJob() throws Exception {
        // One organization place on the back end, named Depot, for the places refresh to fetch.
        OrganizationPlace place = new OrganizationPlace();
        place.setId(31L);
        place.setName("Depot");
        server.places.add(place);
        due("UpdateOrganizationPlacesJob", "UploadPPOIJob");
        // The broadcast is sticky, so a service started afterwards still sees the device as
        // charging.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED,
                BatteryManager.BATTERY_PLUGGED_AC));
        start();
        final long id = register();
        // Registration must schedule exactly the seven interval jobs before any work is checked.
        await(() -> scheduledJobs().equals(new TreeSet<String>(Arrays.asList(INTERVAL_JOBS))));
        // The geofence processor is set runnable and a PointsOfInterestQueryImpl backed by
        // TwoPlaces is registered with the Denali engine, giving the PPOI upload something to
        // send. The main looper is idled so that the connector's connection can complete before
        // awaitService.
        container.getGeofenceProcessor().setRunnable(true);
        DenaliServiceConnector engine = new DenaliServiceConnector(app);
        engine.start(app);
        shadowOf(Looper.getMainLooper()).idle();
        engine.awaitService().registerPlugin(PointsOfInterestQueryImpl.class.getName(), new SyncManagerTest.TwoPlaces());
        final Map<String, Object> sent = server.getAccount(id).data;
        // a job still running at the restart would set its later alarm in place of the due one of the new service
        fire(() -> !container.getPlaceStore().getPlaces().isEmpty() && sent.containsKey("ppoi") && jobsDone());
        assertEquals("Depot", container.getPlaceStore().getPlaces().get(0).getName());

        // the back end's admin withdraws the app; its next fetch deletes the user and every job with it
        @SuppressWarnings("unchecked")
        Map<String, UserApplication> apps = (Map<String, UserApplication>) sent.get("application");
        // Marks the application record held in the account's data invalid; the restart with
        // GetUserApplicationsJob due then fetches it.
        apps.values().iterator().next().setValid(false);
        due("GetUserApplicationsJob");
        start();
        fire(() -> server.getAccount(id) == null);
        // Deleting the user must also remove its job alarm and every job preference.
        await(() -> jobAlarm() == null && jobPrefs.getAll().isEmpty());

        // With client mode, client-only mode and custom opt-in set, a new start schedules only the
        // profile job.
        System.setProperty("usercontext.clientMode", "client");
        System.setProperty("usercontext.clientOnlyMode", "true");
        System.setProperty("usercontext.customOptIn", "true");
        start();
        assertEquals(Collections.singleton("ProfileGenerationJob"), scheduledJobs());
    }

    @Test
    public void theNextUserAfterADeletionGetsThePushSessionAndDefaultPrivacyControls() throws Exception {
        start();
        final long first = register();
        fire(() -> server.getAccount(first).data.containsKey("session"));
        // The interests privacy control is switched off for the first user so the test can show
        // that the second user starts with the default again.
        PrivacyControl interests = container.getPluginRegistry().getPlugin(InterestsPlugin.class.getName()).getPrivacyControl();
        interests.setEnabled(false);
        // the deletion's listeners (the jobs' among them) run after the back end's delete: the next user waits for them
        Result<Void> deleted = new Result<Void>();
        container.getUserManager().deleteUser(deleted);
        deleted.await();
        // The first account must be gone from the back end before the second user registers.
        assertNull(server.getAccount(first));
        final long second = register();
        // The second user must get its own session, and the jobs must be idle before the test
        // ends.
        fire(() -> server.getAccount(second).data.containsKey("session") && jobsDone());
        assertTrue(interests.isEnabled());
    }
}
