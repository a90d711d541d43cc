/*
 * Schedules periodic runs at the last run plus a retry delay that grows with the callback's
 * multiplier and is capped by the failure backoff.
 */
package com.ralrelix.android.task;

import com.ralrelix.android.util.PrefStore;
import com.ralrelix.android.util.Placeholder;

/**
 * A task that runs periodically and uses an exponential backoff to schedule the next retry.
 */
public abstract class BackoffTask extends BaseTask {

  public BackoffTask(PrefStore prefs, Placeholder holder, String name) {
    super(prefs, holder, name);
  }

  protected abstract long getPeriod();

  protected abstract long getFactor();

  @Override
  protected final long computeDelay() {
    long lastRun = getLastRun();
    if (lastRun == 0l) {
      // No stored run: backdate lastRun so the result is now plus getInitialDelay, and store it so
      // later calls keep that anchor.
      lastRun = now() + getInitialDelay() - computeRetryDelay();
      setLastRun(lastRun);
    }
    return lastRun + computeRetryDelay();
  }

  protected long getInitialDelay() {
    return computeRetryDelay();
  }

  private long computeRetryDelay() {
    long retryDelay = (long) (getPeriod() + getFactor() * getCallback().getMultiplier());
    long backoffDelay = computeBackoffDelay();
    return Math.min(retryDelay, backoffDelay);
  }
}
