/*
 * A fix listener that writes each fix, formatted by LocationFix.toString, at debug level to a
 * private logger.
 */
package com.zalsavo.faar.service.location.fix;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.zalsavo.faar.service.location.LocationFix;
import com.zalsavo.faar.service.location.sensors.FixListener;

public final class FixLogger implements FixListener {
    private static final PrivateLogger logger = PrivateLoggerFactory.getLogger(FixLogger.class);

    public FixLogger(FixEventHub hub) {
    }

    @Override
    public void onFix(LocationFix fix) {
        // The fix is the single argument of the {} placeholder.
        logger.debug("Fix: {}", fix);
    }
}
