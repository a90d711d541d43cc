/*
 * Wraps each job in a one-shot runnable that is posted to the EventQueue. The wrapper is recorded
 * in pending, keyed by the job, so cancel can remove the exact runnable that was posted.
 */
package com.fenrirel.job.queue;

import com.ralrelix.android.util.EventQueue;

import java.util.HashMap;
import java.util.Map;

/**
 * Delayed jobs on the event queue; scheduling a job again replaces its pending run.
 */
public class JobQueue {

    private final EventQueue queue;
    /**
     * Keys rely on the job's equals and hashCode, so two equal jobs share one slot.
     */
    private final Map<Runnable, Runnable> pending = new HashMap<Runnable, Runnable>();

    public JobQueue(EventQueue queue) {
        this.queue = queue;
    }

    public final synchronized void schedule(final Runnable job, long delayMillis) {
        // Cancelling first means that scheduling job X at 100 ms and then at 500 ms leaves only
        // the 500 ms run.
        cancel(job);
        Runnable run = new Runnable() {
            @Override
            public void run() {
                // The entry is removed before the job runs, so isPending is false during the run
                // and the job can schedule itself again.
                synchronized (JobQueue.this) {
                    pending.remove(job);
                }
                // The job runs outside the lock, so a long job does not block schedule or cancel.
                job.run();
            }
        };
        pending.put(job, run);
        queue.postDelayed(run, delayMillis);
    }

    public final synchronized void cancel(Runnable job) {
        Runnable run = pending.remove(job);
        if (run != null) {
            queue.remove(run);
        }
    }

    public final synchronized boolean isPending(Runnable job) {
        return pending.containsKey(job);
    }
}
