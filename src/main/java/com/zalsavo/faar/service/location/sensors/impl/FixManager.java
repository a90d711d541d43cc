package com.zalsavo.faar.service.location.sensors.impl;

import com.ralrelix.logging.PrivateLoggerFactory;
import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.zalsavo.faar.service.location.LocationFix;
import com.zalsavo.faar.service.location.LocationService;
import com.zalsavo.faar.service.location.sensors.CurrentLocation;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <p>
 * A manager for notifying registered LocationServices of fixes when they occur.
 * </p>
 */
public class FixManager implements CurrentLocation {
    private static PublicLogger logger;

    static {
        // The private logger is requested here but never stored; only the public logger is kept.
        PrivateLoggerFactory.getLogger(FixManager.class);
        logger = PublicLoggerFactory.getLogger(FixManager.class);
    }

    private final FixSource source;
    private final List<LocationService> listeners;

    /**
     * Create a FixManager using the given location source
     * 
     * @param source The source of location fixes.
     */
    public FixManager(FixSource source) {
        this.source = source;
        // Copy-on-write lets iteration in notifyListeners see a stable snapshot even if a listener
        // adds or removes listeners during notifyFix.
        this.listeners = new CopyOnWriteArrayList<LocationService>();
    }

    /**
     * Gets the last known fix from the source.
     * 
     * @return The last location fix
     * @see CurrentLocation
     */
    @Override
    public final LocationFix getLastFix() {
        // Every fix read from the source, cached or not, is also pushed to the listeners; a null
        // fix is returned without notifying anyone.
        LocationFix fix = source.getLastFix();

        // Let the listeners know.
        if (fix != null) {
            notifyListeners(fix);
        }

        return fix;
    }

    /**
     * Gets a fix from the source for the given fix.
     * 
     * @param fix The fix to pass to the source.
     * @return The location fix returned by the source.
     */
    @Override
    public final LocationFix getFix(LocationFix fix) {
        LocationFix result = source.getFix(fix);

        // Let the listeners know.
        if (result != null) {
            notifyListeners(result);
        }

        return result;
    }
    
    /**
     * Notifies the listeners that this fix has occurred
     * @param fix The location fix to tell the listeners about
     */
    private void notifyListeners(LocationFix fix) {
        // Holding the monitor serializes notifications with add and remove, so a listener never
        // receives two fixes at once from this manager.
        synchronized (this) {
            for (LocationService listener : listeners) {
                try {
                    listener.notifyFix(fix);
                } catch (Throwable t) {
                    logger.error("Listener failed {}", listener, t);
                }
            }
        }
    }

    /**
     * Adds a listener to the manager to be notified when a fix occurs
     * 
     * @see CurrentLocation
     */
    @Override
    public final void addFixListener(LocationService listener) {
        synchronized (this) {
            listeners.add(listener);
        }
    }

    /**
     * Removes a listener from the manager
     * 
     * @see CurrentLocation
     */
    @Override
    public final void removeFixListener(LocationService listener) {
        synchronized (this) {
            listeners.remove(listener);
        }
    }
}
