/*
 * Recurring job that refreshes the organization place store and holds its thread until the refresh
 * completes.
 */
package com.zalsavo.faar.jobs.organization;

import com.ralrelix.android.task.IntervalTask;
import com.ralrelix.android.util.PrefStore;
import com.ralrelix.android.util.Placeholder;
import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.zalsavo.faar.jobs.BlockingCallback;
import com.zalsavo.faar.service.placedata.PlaceStore;

public class UpdateOrganizationPlacesJob extends IntervalTask {

	private static final PrivateLogger logger = PrivateLoggerFactory.getLogger(UpdateOrganizationPlacesJob.class);

	private final PlaceStore organizationService;

	public UpdateOrganizationPlacesJob(PrefStore prefStore, Placeholder placeholder, PlaceStore placeStore) {
		super(prefStore, placeholder);
		organizationService = placeStore;
	}

	@Override
	public final String getName() {
		return "UpdateOrganizationPlacesJob";
	}

	@Override
	public final void doWork() throws Exception {

		// The run stays open until refresh calls back; a failure status and message surface as an
		// Exception thrown from doWork.
		BlockingCallback cb = new BlockingCallback();

		organizationService.refresh(cb);
		cb.awaitResult();
	}
}
