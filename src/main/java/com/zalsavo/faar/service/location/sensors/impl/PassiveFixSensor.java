/*
 * Listens for passive-provider location fixes through a FixRequester and forwards the acceptable
 * ones to a FixListener. start and stop register and unregister updates and set the active flag.
 * pause stops updates without clearing that flag, and resume requests them again while active and
 * sets a time cutoff. accept filters each incoming fix by that cutoff and by an accuracy limit
 * before forwarding it.
 */
package com.zalsavo.faar.service.location.sensors.impl;

import android.location.LocationManager;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.zalsavo.faar.service.location.LocationFix;
import com.zalsavo.faar.service.location.sensors.FixListener;
import com.zalsavo.faar.service.location.sensors.FixSensor;

import java.util.ArrayList;

public class PassiveFixSensor implements FixSensor {
    private static final PrivateLogger logger = PrivateLoggerFactory.getLogger(PassiveFixSensor.class);

    private final FixRequester requester;
    private FixListener listener;
    private boolean active;
    /**
     * Fixes stamped earlier than this are dropped; it stays at its default until resume sets it.
     */
    private long waitUntil;

    public PassiveFixSensor(FixRequester requester) {
        this.requester = requester;
    }

    @Override
    public final void setListener(FixListener listener) {
        this.listener = listener;
    }

    @Override
    public final boolean accept(LocationFix fix) {
        // A fix stamped 9000 is rejected when the cutoff is 10000, since it predates the resume.
        if (fix.getTime() < waitUntil) {
            logger.trace("Ignoring passive fix - received too soon after resume: {}  waiting until: {}", fix.getTime(), waitUntil);
            return false;
        }
        // Accuracy above 450 is rejected, while exactly 450 passes.
        if (fix.getAccuracy() > 450) {
            logger.debug("Ignoring passive fix - innaccurate: {}  accuracy needed: {}", fix, 450.0F);
            return false;
        }
        logger.debug("Received Passive Fix: {}  After: {}", fix, waitUntil);
        if (listener != null) {
            listener.onFix(fix);
        }
        // Returns false in every branch, including after the fix has been forwarded.
        return false;
    }

    /**
     * Switches the location requests to Passive-only mode.
     */
    @Override
    public final synchronized void start() {
        if (!active) {
            requestPassiveUpdates();
            active = true;
        }
    }

    /**
     * Registers this sensor as the acceptor, with an interval of 1 and only the passive provider.
     */
    private void requestPassiveUpdates() {
        // Make a list of location providers
        ArrayList<String> providers = new ArrayList<String>();
        providers.add(LocationManager.PASSIVE_PROVIDER);

        // Request Location Updates
        requester.requestUpdates(1, this, providers);
    }

    @Override
    public final synchronized void stop() {
        if (active) {
            requester.stopUpdates();
            active = false;
        }
    }

    /**
     * Requests passive updates again, ignoring fixes older than the given time.
     */
    @Override
    public final synchronized void resume(long waitUntil) {
        // When stopped, the call does nothing and the cutoff keeps its previous value.
        if (active) {
            requestPassiveUpdates();
            this.waitUntil = waitUntil;
        }
    }

    @Override
    public final synchronized void pause() {
        // Leaves active set, so a later resume requests updates again and stop still calls
        // stopUpdates.
        if (active) {
            requester.stopUpdates();
        }
    }
}
