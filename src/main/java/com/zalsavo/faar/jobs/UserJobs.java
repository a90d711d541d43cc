/*
 * Exposes only an immediate trigger of the queued push job.
 */
package com.zalsavo.faar.jobs;

public interface UserJobs {

	public void runPushJob();

}
