/*
 * Unlike the other interval jobs here, this one does not block. doWork starts the fetch and
 * returns, and the validity check and any deletion run later inside nested callbacks. Those
 * callbacks log failures through the public logger rather than throwing, so an error never fails
 * the job run.
 */
package com.zalsavo.faar.jobs.user;

import com.ralrelix.android.task.IntervalTask;
import com.ralrelix.android.util.PrefStore;
import com.ralrelix.android.util.Placeholder;
import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.zalsavo.faar.protocol.UserApplication;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.user.UserManager;
import com.zalsavo.faar.service.user.a.UserApplicationProcessor;

import java.util.List;

/**
 * Job to invoke {@link UserApplicationProcessor#fetchApplications(com.zalsavo.faar.service.ServiceCallback)} on a
 * schedule. If the first fetched {@link com.zalsavo.faar.protocol.UserApplication} is not valid, the user account
 * is deleted.
 */
public class GetUserApplicationsJob extends IntervalTask {

	/**
	 * The private logger carries debug traces; the public logger records only deletion outcomes
	 * and errors.
	 */
	static final PrivateLogger logger = PrivateLoggerFactory.getLogger(GetUserApplicationsJob.class);
	static final PublicLogger publicLogger = PublicLoggerFactory.getLogger(GetUserApplicationsJob.class);

	private final UserApplicationProcessor applicationProcessor;
	final UserManager userManager;

	public GetUserApplicationsJob(PrefStore prefStore, Placeholder placeholder,
																UserApplicationProcessor applicationProcessorIn, UserManager userManagerIn) {
		super(prefStore, placeholder);
		applicationProcessor = applicationProcessorIn;
		userManager = userManagerIn;
	}

	// ----------------------------
	// === BaseTask overrides

	@Override
	public final String getName() {
		return "GetUserApplicationsJob";
	}

	@Override
	public final void doWork() {
		logger.debug("Running GetUserApplicationsJob");
		// No BlockingCallback here, so doWork returns normally even if the fetch later fails.
		applicationProcessor.fetchApplications(new ServiceCallback<List<UserApplication>>() {

			@Override
			public void success(List<UserApplication> userApplications) {
				logger.debug("Fetched user applications for user");
				// Only element 0 is examined; later applications in the list do not affect the
				// decision.
				if (!userApplications.get(0).isValid()) {
					logger.debug("Application is invalid. Deleting user account...");
					// Deletion is asynchronous as well; its result is only logged, and nothing
					// else in this job changes on success or failure.
					userManager.deleteUser(new ServiceCallback<Void>() {

						@Override
						public void success(Void result) {
							publicLogger.info("Deleted user account successfully");
						}

						@Override
						public void failure(int code, String error) {
							publicLogger.error(error);
						}
					});
				}
			}

			@Override
			public void failure(int code, String error) {
				publicLogger.error(error);
			}
		});
		// This can log before either callback has run, since the fetch is not awaited.
		logger.debug("Finished GetUserApplicationsJob");
	}
}
