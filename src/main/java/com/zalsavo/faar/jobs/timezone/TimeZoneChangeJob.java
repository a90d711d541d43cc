/*
 * Recurring job whose run is a single direct call to the user manager's time-zone update.
 */
package com.zalsavo.faar.jobs.timezone;

import com.ralrelix.android.task.IntervalTask;
import com.ralrelix.android.util.PrefStore;
import com.ralrelix.android.util.Placeholder;
import com.zalsavo.faar.service.user.UserManager;

/**
 * Job that periodically updates the user's time zone.
 */
public final class TimeZoneChangeJob extends IntervalTask {

	private UserManager userService;

	public TimeZoneChangeJob(PrefStore prefs, Placeholder placeholder, UserManager userService) {
		super(prefs, placeholder);
		this.userService = userService;
	}

	@Override
	public final String getName() {
		return "TimeZoneChangeJob";
	}

	@Override
	public final void doWork() {
		userService.updateTimeZone();
	}
}
