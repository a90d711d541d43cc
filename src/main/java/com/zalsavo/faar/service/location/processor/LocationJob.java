package com.zalsavo.faar.service.location.processor;

import com.ralrelix.android.util.EventQueue;

/**
 * Runs the detector's start-up work on the event queue.
 */
public final class LocationJob {

    private final EventQueue queue;

    public LocationJob(EventQueue queue) {
        this.queue = queue;
    }

    public void start(Runnable work) {
        // Returns at once. The work runs when the queue gets to it.
        queue.post(work);
    }
}
