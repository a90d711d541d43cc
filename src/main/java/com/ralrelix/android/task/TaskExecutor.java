package com.ralrelix.android.task;

import android.os.Handler;
import android.os.HandlerThread;

import com.ralrelix.android.battery.BatteryMonitor;
import com.ralrelix.android.util.AlarmScheduler;
import com.ralrelix.android.util.PrefStore;
import com.ralrelix.android.util.Placeholder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs tasks on a background thread when they are due. One alarm, set at the earliest run time of all tasks, wakes it.
 */
public final class TaskExecutor implements TaskCallback, AlarmScheduler.AlarmListener {

	/**
	 * The single alarm tag, which cancelAll also cancels.
	 */
	private static final String DEST = "TaskExecutor";

	private final AlarmScheduler alarmScheduler;
	private final BatteryMonitor batteryMonitor;
	/** Keyed by task name: tasks of the same name share their stored state, so a new one replaces the old. */
	private final Map<String, BaseTask> tasks = new LinkedHashMap<String, BaseTask>();
	private final Handler handler;

	public TaskExecutor(AlarmScheduler alarmScheduler, PrefStore prefs, Placeholder holder, BatteryMonitor batteryMonitor) {
		this.alarmScheduler = alarmScheduler;
		this.batteryMonitor = batteryMonitor;
		// A plug or unplug calls notifyChanged, so run times are recomputed when the multiplier
		// changes.
		batteryMonitor.setCallback(this);
		HandlerThread thread = new HandlerThread("TaskExecutor");
		thread.start();
		handler = new Handler(thread.getLooper());
	}

	public synchronized void execute(BaseTask task) {
		task.setCallback(this);
		tasks.put(task.getName(), task);
		notifyChanged();
	}

	public synchronized void cancelAll() {
		tasks.clear();
		alarmScheduler.cancel(DEST);
	}

	/**
	 * On battery the period of a BackoffTask is stretched by one factor.
	 */
	@Override
	public float getMultiplier() {
		return batteryMonitor.isPluggedIn() ? 0f : 1f;
	}

	@Override
	public synchronized void notifyChanged() {
		// With no tasks, next stays Long.MAX_VALUE and no new alarm is set.
		long next = Long.MAX_VALUE;
		for (BaseTask task : tasks.values()) {
			next = Math.min(next, runTime(task));
		}
		if (next != Long.MAX_VALUE) {
			alarmScheduler.schedule(next, DEST, this, "next task");
		}
	}

	@Override
	public void onAlarm() {
		// Tasks run on the executor's own thread, so onAlarm returns at once.
		handler.post(new Runnable() {
			@Override
			public void run() {
				runDueTasks();
			}
		});
	}

	private void runDueTasks() {
		List<BaseTask> due = new ArrayList<BaseTask>();
		// Only the selection holds the lock; tasks run outside it, so other threads can call
		// execute or notifyChanged meanwhile.
		synchronized (this) {
			for (BaseTask task : tasks.values()) {
				// The clock is read after the run time: a task triggered to run now gets "now" as its
				// run time, so an earlier reading would leave it out, and no alarm would come for it.
				if (runTime(task) <= System.currentTimeMillis()) {
					due.add(task);
				}
			}
		}
		// Each run ends in onSuccess or onFailure, which reschedules through notifyChanged.
		for (BaseTask task : due) {
			task.run();
		}
	}

	/**
	 * A task never runs sooner than its minimum delay after its last run.
	 */
	private static long runTime(BaseTask task) {
		// e.g. nextRunTime 1000, lastRun 900 and minDelay 500 give 1400.
		return Math.max(task.nextRunTime(), task.getLastRun() + task.getMinDelay());
	}
}
