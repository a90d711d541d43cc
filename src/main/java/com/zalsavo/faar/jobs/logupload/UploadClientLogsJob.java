/*
 * Recurring job that asks the event log processor to upload client logs and blocks the job thread
 * until the upload reports back.
 */
package com.zalsavo.faar.jobs.logupload;

import com.ralrelix.android.task.IntervalTask;
import com.ralrelix.android.util.PrefStore;
import com.ralrelix.android.util.Placeholder;
import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.zalsavo.faar.jobs.BlockingCallback;
import com.dorrizo.usercontext.privateapi.EventLogProcessor;

public class UploadClientLogsJob extends IntervalTask {

  private static final PrivateLogger logger = PrivateLoggerFactory.getLogger(UploadClientLogsJob.class);

  private final EventLogProcessor logProcessor;

  public UploadClientLogsJob(PrefStore prefStore, Placeholder placeholder,
                             EventLogProcessor logProcessor) {
    super(prefStore, placeholder);
    this.logProcessor = logProcessor;
  }

  @Override
  public final String getName() {
    return "UploadClientLogsJob";
  }

  @Override
  public final void doWork() throws Exception {

    // awaitResult waits with no timeout; a failure callback comes back as an Exception built from
    // the status code and message and is rethrown from doWork.
    BlockingCallback cb = new BlockingCallback();

    logProcessor.uploadLogsToServer(cb);
    cb.awaitResult();
  }
}
