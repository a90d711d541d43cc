/*
 * Keeps the latest fix and runs active fix requests. requestFix starts a Wi-Fi scan, subscribes
 * this acceptor to the current providers and schedules the stop runnable a minute ahead. accept
 * ends the request early on a fix of 100 m or better. A pending stop in the job queue marks a
 * request in progress.
 */
package com.zalsavo.faar.service.location.sensors.impl;

import android.location.LocationManager;

import com.fenrirel.job.queue.JobQueue;
import com.ralrelix.android.util.EventQueue;
import com.zalsavo.faar.service.location.LocationFix;
import com.zalsavo.faar.service.location.cache.PlaceCache;
import com.zalsavo.faar.service.location.fix.FixEventHub;
import com.zalsavo.faar.service.location.processor.PlaceTracker;
import com.dorrizo.usercontext.internal.events.sink.EventSink;

import java.util.Arrays;
import java.util.List;

/**
 * The latest fix, and active fixes from the network and GPS providers on request. Active fixes
 * reach the place detection through the passive provider, which sees every fix.
 */
public class FixSource implements FixAcceptor {

    /**
     * Metres; a fix at most this inaccurate ends an active request.
     */
    private static final float GOOD_ACCURACY = 100;
    /**
     * Longest an active request runs before the stop runnable ends it.
     */
    private static final long ACTIVE_MILLIS = 60 * 1000L;

    private final SystemLocationProvider provider;
    private final PlaceTracker placeTracker;
    private final JobQueue jobQueue;
    private final EventSink eventSink;
    /**
     * A single instance, so isPending and cancel refer to the same scheduled stop.
     */
    private final Runnable stop = new Runnable() {
        @Override
        public void run() {
            provider.stopUpdates();
        }
    };
    /**
     * Also the providers whose last-known locations getLastFix falls back on.
     */
    private List<String> providers = Arrays.asList(LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER);
    private LocationFix lastFix;

    public FixSource(SystemLocationProvider provider, FixEventHub hub, PlaceTracker placeTracker, EventQueue queue,
            List wifiSinks, JobQueue jobQueue, EventSink eventSink, PlaceCache placeCache) {
        this.provider = provider;
        this.placeTracker = placeTracker;
        this.jobQueue = jobQueue;
        this.eventSink = eventSink;
        hub.setFixSource(this);
    }

    public final synchronized LocationFix getLastFix() {
        // Can be null. With an empty provider list, the fallback loops over nothing and returns
        // null.
        return lastFix != null ? lastFix : provider.getLastKnownFix(providers);
    }

    public final synchronized LocationFix getFix(LocationFix fix) {
        lastFix = fix;
        return fix;
    }

    /**
     * Sets the providers used for active fixes; an empty list turns active fixes off.
     */
    public final synchronized void setProviders(List<String> providers) {
        this.providers = providers;
    }

    public final synchronized void requestFix() {
        // Returns early with no providers, when the event sink reports stationary, or while a stop
        // is pending. An overlapping call therefore never extends the running minute.
        if (providers.isEmpty() || eventSink.isStationary() || jobQueue.isPending(stop)) {
            return;
        }
        // The scan is started together with the request, so the next check has fresh hotspots to
        // compare.
        placeTracker.scan();
        // An interval of 0 takes updates as often as the providers send them.
        provider.requestUpdates(0, this, providers);
        jobQueue.schedule(stop, ACTIVE_MILLIS);
    }

    public final void cancelFix() {
        // Clearing the pending stop lets the next requestFix start a new request.
        jobQueue.cancel(stop);
        provider.stopUpdates();
    }

    /**
     * An accurate active fix ends the request.
     */
    @Override
    public final boolean accept(LocationFix fix) {
        // A fix at 80 m stops updates and returns true. One at 250 m leaves the request running
        // until the stop fires.
        if (fix.getAccuracy() <= GOOD_ACCURACY) {
            cancelFix();
            return true;
        }
        return false;
    }
}
