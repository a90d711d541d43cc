package com.zalsavo.faar.service.location.sensors.impl;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.ralrelix.android.util.Configuration;
import com.zalsavo.faar.service.location.LocationFix;
import com.zalsavo.faar.service.location.motion.MotionDetector;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * <p>
 * This class latches onto fixes that have occurred, and returns them when requested, rejecting
 * those whose accuracy, weighted by their age, is not good enough.
 * </p>
 */
public class FixSelector {
    private static final PrivateLogger privateLogger = PrivateLoggerFactory.getLogger(FixSelector.class);
    private static final PublicLogger logger = PublicLoggerFactory.getLogger(FixSelector.class);

    private final Set<LocationFix> fixes;
    private final MovementTracker movement;
    private final MotionDetector motionDetector;
    private final Configuration config;

    public FixSelector(MovementTracker movement, MotionDetector motionDetector, Configuration config) {
        this.movement = movement;
        this.motionDetector = motionDetector;
        this.config = config;

        this.fixes = new CopyOnWriteArraySet<LocationFix>();
    }

    /**
     * Adds a fix worthy of consideration by this FixSelector.
     * Fixes that fail the movement check are ignored.
     * @param newFix
     * @return True if the fix's accuracy is 100 or better.
     */
    public final boolean addFix(LocationFix newFix) {
        // Only plausible fixes are kept, but the return value still reflects the fix's accuracy
        // whether kept or not.
        if (movement.isPlausible(newFix)) {
            fixes.add(newFix);
        } else {
            privateLogger.debug("Moving unbelievably fast - ignoring fix: {}", newFix);
        }

        // A null fix returns false here, though it was already passed to isPlausible.
        if (newFix != null && newFix.getAccuracy() <= 100) {
            return true;
        }

        return false;
    }

    /**
     * Return a usable location fix from the fix cache.
     * The acceptable accuracy grows with the time from startedAt to now and is larger while moving.
     * 
     * @param startedAt
     * @param completedAt
     * @param now
     * @return the best fix within the acceptable accuracy, or null
     */
    public final LocationFix getFixForTimes(long startedAt, long completedAt, long now) {
        float acceptableAccuracy;
        if (motionDetector.isMoving()) {
            // Uses the whole seconds from startedAt to now; moving gives 500 plus 60 per second,
            // capped at 1600.
            acceptableAccuracy = Math.min(1600.0F, 500.0F + (((now - startedAt) / 1000L) * 60.0F));
        } else {
            // Stationary gives 100 plus 10 per second, held between 200 and 400; for example 15
            // seconds gives 250.
            acceptableAccuracy = Math.min(400.0F, Math.max(200.0F, 100.0F + (((now - startedAt) / 1000L) * 10.0F)));
        }

        logger.info("Acceptable fix accuracy: {}   on time: {}", acceptableAccuracy, ((double) startedAt / 1000.0) + "/"
         + (double) completedAt / 1000.0 + "/" + (double) now / 1000.0);

        return findFix(acceptableAccuracy);
    }

    /**
     * Get the fix with the best age-weighted accuracy.
     *
     * @return The best fix or null if none is within 450.
     */
    public final LocationFix getFix() {
        return findFix(450);
    }

    private LocationFix findFix(float accuracy) {
        LocationFix bestFix = null;
        float bestAccuracy = accuracy;
        for (LocationFix fix : fixes) {
            // Accuracy worsens by one unit per second of age
            float weightedAccuracy = fix.getAccuracy() + (System.currentTimeMillis() - fix.getTime()) / 1000L * 1;

            // The bound tightens to each accepted value, so the lowest weighted accuracy wins; on
            // a tie the later fix in iteration order wins.
            if (weightedAccuracy <= bestAccuracy) {
                bestAccuracy = weightedAccuracy;
                bestFix = fix;
            }
        }

        if (bestFix != null) {
            privateLogger.debug("Acceptable fix: {}", bestFix);
        } else {
            privateLogger.trace("No acceptable location");
        }

        return bestFix;
    }
}
