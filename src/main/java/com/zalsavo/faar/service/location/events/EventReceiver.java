/*
 * Moves fix requests and cancellations onto the event queue. Each call posts a task that forwards
 * to the fix event hub, so the hub and its fix source are called from the queue rather than from
 * the caller.
 */
package com.zalsavo.faar.service.location.events;

import com.ralrelix.android.util.EventQueue;
import com.zalsavo.faar.service.location.fix.FixEventHub;
import com.dorrizo.usercontext.internal.events.sink.EventSink;

/**
 * Receives fix requests and runs them on the event queue.
 */
public final class EventReceiver {

    private final EventQueue queue;
    private final FixEventHub hub;

    public EventReceiver(EventQueue queue, EventSink sink, FixEventHub hub) {
        this.queue = queue;
        this.hub = hub;
    }

    public void requestFix() {
        queue.post(new Runnable() {
            @Override
            public void run() {
                hub.requestFix();
            }
        });
    }

    public void cancelFix() {
        queue.post(new Runnable() {
            @Override
            public void run() {
                hub.cancelFix();
            }
        });
    }
}
