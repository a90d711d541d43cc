package com.zalsavo.faar.service.location.queue;

import com.fenrirel.job.queue.JobQueue;
import com.zalsavo.faar.service.location.LocationEngine;

/**
 * One of the detector's providers; LocationBuilder builds it and gives it the engine, and nothing
 * else calls it.
 */
public final class JobQueueObserver {

    public JobQueueObserver(JobQueue jobQueue) {
    }

    public void setLocationEngine(LocationEngine engine) {
    }
}
