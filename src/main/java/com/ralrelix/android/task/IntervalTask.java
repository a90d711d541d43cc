package com.ralrelix.android.task;

import com.ralrelix.android.util.PrefStore;
import com.ralrelix.android.util.Placeholder;

/**
 * A task that runs at a fixed interval and backs off exponentially on failures.
 */
public abstract class IntervalTask extends BackoffTask {

	private long interval;


	public IntervalTask(PrefStore prefs, Placeholder holder) {
		this(prefs, holder, null, 90000000L);
	}
	
	public IntervalTask(PrefStore prefs, Placeholder holder, String name, long interval) {
		// A null name makes keys use the class's simple name.
		super(prefs, holder, name);
		this.interval = interval;
	}

	@Override
	protected final long getPeriod() {
		return interval;
	}

	@Override
	protected final long getFactor() {
		// At the default 25 h interval, the factor is 125 min.
		return interval / 12;
	}
	
	/*
	 * Minimum delay is the smaller of the backoff delay and a 25th of the interval.
	 */
	@Override
  protected final long getMinDelay() {
    // At the default interval, this gives 1 h when there are no failures.
    return Math.min( computeBackoffDelay(), interval / 25);
  }
}
