/*
 * Drives TaskExecutor through Robolectric's alarm manager. Tasks are handed to execute, the test
 * fires the earliest scheduled alarm and idles every looper, then checks which tasks ran and when
 * the next alarm is set. Whether a task is due comes from its _LAST_RUN preference, which the test
 * sets 30 hours back, and failure counts are read from the same preferences. Interval and Once
 * only count their runs, and Interval can be made to throw.
 */
package com.ralrelix.android.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.os.Looper;

import com.dorrizo.usercontext.service.ServiceHost;
import com.ralrelix.android.battery.BatteryMonitor;
import com.ralrelix.android.util.AlarmScheduler;
import com.ralrelix.android.util.Placeholder;
import com.ralrelix.android.util.PrefStore;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TaskExecutorTest {

	private static final long HOUR = TimeUnit.HOURS.toMillis(1);

	private final Application context = RuntimeEnvironment.getApplication();
	private final PrefStore prefs = new PrefStore(context.getSharedPreferences("com.ralrelix", 0));
	private final BatteryMonitor battery = new BatteryMonitor(context);
	private final AlarmScheduler scheduler = new AlarmScheduler(context);
	/**
	 * The executor shares these preferences, battery monitor and scheduler with the test, which
	 * reads the resulting alarms back through the shadow below.
	 */
	private final TaskExecutor executor = new TaskExecutor(scheduler, prefs, new Placeholder(), battery);
	private final ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));

	static class Interval extends IntervalTask {
		int runs;
		Exception failure;

		Interval(PrefStore prefs) {
			super(prefs, new Placeholder());
		}

		@Override
		public void doWork() throws Exception {
			runs++;
			if (failure != null) {
				throw failure;
			}
		}
	}

	static class Once extends OneShotTask {
		int runs;

		Once(PrefStore prefs) {
			super(prefs, new Placeholder());
		}

		@Override
		public void doWork() {
			runs++;
		}
	}

	/** The jobs of a container an earlier test built could otherwise set their alarm over this test's. */
	@Before
	public void cancelEarlierJobs() throws Exception {
		ServiceHost.reset();
	}

	/** Pretends the task last ran 30 hours ago, so it is due. */
	private void lastRanLongAgo(String name) {
		// 30 hours is longer than the 25-hour period the first test expects, so the task is due at
		// once.
		prefs.setLong(name + "_LAST_RUN", System.currentTimeMillis() - 30 * HOUR);
	}

	private long nextAlarm() {
		return alarms.peekNextScheduledAlarm().triggerAtTime;
	}

	private void fireNextAlarm() {
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		// the broadcast arrives on the main thread, which hands the due tasks to the executor's thread
		shadowOf(Looper.getMainLooper()).idle();
		// Every looper is idled so that the thread the executor runs tasks on gets through them
		// before the counts are read.
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			shadowOf(looper).idle();
		}
	}

	@Test
	public void tasksRunWhenTheirAlarmFiresAndAreRescheduled() {
		lastRanLongAgo("Interval");
		Interval interval = new Interval(prefs);
		Once once = new Once(prefs);
		executor.execute(interval);
		executor.execute(once);

		fireNextAlarm();
		assertEquals(1, interval.runs);
		// Once has not been triggered, so the alarm leaves it alone.
		assertEquals(0, once.runs);
		// next run after the 25 h period, stretched by a twelfth on battery
		assertEquals(interval.getLastRun() + 25 * HOUR + 25 * HOUR / 12, nextAlarm());

		// triggerNow moves the alarm to now or earlier, so the next firing runs Once; the firing
		// after that meets the interval's alarm, still about 27 hours away.
		once.triggerNow();
		assertTrue(nextAlarm() <= System.currentTimeMillis());
		fireNextAlarm();
		// an early alarm runs nothing
		fireNextAlarm();
		assertEquals(1, interval.runs);
		assertEquals(1, once.runs);
	}

	@Test
	public void anotherDestsAlarmLeavesTheTasksAlarmInPlace() {
		lastRanLongAgo("Interval");
		Interval interval = new Interval(prefs);
		executor.execute(interval);
		// A second alarm for another destination, one hour out, is added after the task's; the
		// task's earlier alarm must still be the one that fires, so the new alarm did not replace
		// it.
		scheduler.schedule(System.currentTimeMillis() + HOUR, "other", () -> { }, "other alarm");
		fireNextAlarm();
		assertEquals(1, interval.runs);
	}

	@Test
	public void failingTaskIsRetriedLaterAndCountsItsFailures() {
		Interval task = null;
		// Each round builds a new failing task on the same preferences, and the stored count goes
		// from 1 to 2, so the count survives across task objects.
		for (int failures = 1; failures <= 2; failures++) {
			lastRanLongAgo("Interval");
			task = new Interval(prefs);
			task.failure = new Exception("down");
			executor.execute(task);
			fireNextAlarm();
			assertEquals(failures, prefs.getInt("Interval_FAILURES"));
		}
		// retried 60 s x 3^2 after the second failure
		assertEquals(task.getLastRun() + TimeUnit.MINUTES.toMillis(9), nextAlarm());

		// A run that succeeds resets the failure count to 0, and the next alarm goes back to the
		// normal period, beyond 25 hours.
		lastRanLongAgo("Interval");
		task = new Interval(prefs);
		executor.execute(task);
		fireNextAlarm();
		assertEquals(1, task.runs);
		assertEquals(0, prefs.getInt("Interval_FAILURES"));
		assertTrue(nextAlarm() > task.getLastRun() + 25 * HOUR);
	}
}
