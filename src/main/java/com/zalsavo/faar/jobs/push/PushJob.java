package com.zalsavo.faar.jobs.push;

import com.ralrelix.android.task.OneShotTask;
import com.ralrelix.android.util.PrefStore;
import com.ralrelix.android.util.Placeholder;
import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.zalsavo.faar.jobs.BlockingCallback;
import com.zalsavo.faar.service.remotecache.RemoteSync;

/**
 * Invokes {@link com.zalsavo.faar.service.remotecache.RemoteSync#send(com.zalsavo.faar.service.ServiceCallback)} for a
 * user and waits for the result.
 * <p/>
 * While {@link com.zalsavo.faar.service.remotecache.RemoteSync#isActive()} returns <code>false</code>, the backoff
 * delay is pushed far into the future so that this job is effectively not executed.
 */
public class PushJob extends OneShotTask {

	private static final PublicLogger logger = PublicLoggerFactory.getLogger(PushJob.class);
	private final RemoteSync pushService;

	public PushJob(PrefStore prefs, Placeholder placeholder, RemoteSync pushService) {
		super(prefs, placeholder);
		this.pushService = pushService;
	}

	@Override
	protected final long computeBackoffDelay() {
		if (!pushService.isActive()) {
			// Half of Long.MAX_VALUE, which is 2^62 - 1 ms or about 146 million years, leaves room
			// to add a millisecond timestamp without overflowing a long.
			return Long.MAX_VALUE >> 1;
		}
		return super.computeBackoffDelay();
	}

	@Override
	public final void doWork() throws Exception {
		logger.info("Push execution");
		BlockingCallback cb = new BlockingCallback();
		pushService.send(cb);
		// Blocks until the send completes. A failure is thrown from doWork, so the task framework
		// sees the job as failed.
		cb.awaitResult();
	}

}
