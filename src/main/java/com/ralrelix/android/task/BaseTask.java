/*
 * Base for persisted, retrying jobs: the last run time, failure count and run-now flag are cached
 * in fields and stored in preferences under keys built from the task name. nextRunTime combines a
 * manual trigger, an exponential failure backoff and the subclass's computeDelay; execute records
 * the run and clears the trigger before doWork, and the success and failure hooks reset or raise
 * the failure count and notify the callback.
 */
package com.ralrelix.android.task;

import com.ralrelix.android.util.Job;
import com.ralrelix.android.util.PrefStore;
import com.ralrelix.android.util.Placeholder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseTask extends Job{
  private static final Logger log = LoggerFactory.getLogger(BaseTask.class);

  private String name;

  private PrefStore prefs;
  private Placeholder holder;

  private TaskCallback callback;

  /**
   * Null until first read; the getters then load them from preferences once, and the setters write
   * both field and preference.
   */
  private Long lastRun;
  private Integer failures;
  private Boolean runNow;


  public BaseTask(PrefStore prefs, Placeholder holder) {
    this(prefs, holder, null);
  }

  public BaseTask(PrefStore prefs, Placeholder holder, String name) {
    this.prefs = prefs;
    this.holder = holder;
    this.name = name;
  }

  protected final TaskCallback getCallback() {
    return callback;
  }

  public final void setCallback(TaskCallback callback) {
    this.callback = callback;
  }

  @Override
  public String getName() {
    if(this.name != null) {
      return name;
    }

    return getClass().getSimpleName();
  }

  /**
   * Tasks returning the same getName share stored state, since keys are name plus suffix, e.g.
   * MyTask_LAST_RUN.
   */
  private String key(String suffix) {
    return getName() + "_" + suffix;
  }

  public final synchronized void triggerNow() {
    setRunNow(true);
    if(callback != null) {
      callback.notifyChanged();
    }
  }

  /**
   * Reschedule this task to execute again in the future after a suitable backoff period.
   */
  public final synchronized void retryLater() {
    setFailures(getFailures() + 1);
    callback.notifyChanged();
  }

  public final long getLastRun() {
    if(lastRun == null) {
      // Zero means no run has been stored; BackoffTask relies on that to set its first run.
      lastRun = prefs.getLong(key("LAST_RUN"), 0l);
    }

    return lastRun;
  }

  protected final void setLastRun(long time) {
    lastRun = time;
    prefs.setLong(key("LAST_RUN"), time);
  }

  private int getFailures() {
    if(failures == null) {
      failures = prefs.getInt(key("FAILURES"));
    }

    return failures;
  }

  private void setFailures(int failures) {
    this.failures = failures;
    prefs.setInt(key("FAILURES"), failures);
  }

  private void setRunNow(boolean runNow) {
    this.runNow = runNow;
    prefs.setBoolean(key("RUN_NOW"), runNow);
  }

  public long nextRunTime() {
    //always run immediately if a run is manually triggered
    if(runNow == null) {
      runNow = prefs.getBoolean(key("RUN_NOW"));
    }
    if(runNow) {
      return now();
    }

    //otherwise the earlier of the backoff retry and the regular schedule
    return Math.min(getLastRun() + computeBackoffDelay(), computeDelay());
  }

  /**
   * Delay is 60000 ms times 3 per failure, capped at 8 factors: 1 failure gives 180000, 2 give
   * 540000, 8 or more give 393660000.
   */
  protected long computeBackoffDelay() {
    int failures = getFailures();
    if(failures == 0) {
      // effectively never
      return 4611686018427387903L;
    }

    // exponential backoff
    long interval = 60000L;
    for (int i = 0; i < Math.min(8, failures); i++) {
      interval *= 3;
    }
    return interval;
  }

  protected abstract long computeDelay();

  protected abstract long getMinDelay();

  @Override
  public final void execute() throws Exception {
    // Recorded before doWork so a throwing run still counts as the last run and does not repeat at
    // once via the run-now flag.
    setLastRun(now());
    setRunNow(false);
    doWork();
  }

  public abstract void doWork() throws Exception;

  @Override
  protected final void onSuccess() {
    log.debug(getName() + " finished");

    setFailures(0);
    if(callback != null) {
      callback.notifyChanged();
    }
  }

  @Override
  protected final void onFailure(Throwable t) {
    log.debug(getName() + " failed ", t);
    setFailures( getFailures() + 1);
    if(callback != null) {
      callback.notifyChanged();
    }
  }

  protected final long now() {
    return System.currentTimeMillis();
  }
}
