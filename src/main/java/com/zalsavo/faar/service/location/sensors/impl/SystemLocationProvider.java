/*
 * Wraps the platform LocationManager. requestUpdates subscribes this listener to each named
 * provider on the main looper and remembers one acceptor. onLocationChanged turns each location
 * into a fix for that acceptor until stopUpdates clears it. getLastKnownFix reads cached locations
 * without subscribing.
 */
package com.zalsavo.faar.service.location.sensors.impl;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.zalsavo.faar.service.location.LocationFix;

import java.util.List;

/**
 * Requests fixes from the platform's location providers and hands each one to the acceptor.
 */
public class SystemLocationProvider implements FixRequester, LocationListener {
    private static final PrivateLogger logger = PrivateLoggerFactory.getLogger(SystemLocationProvider.class);

    private final LocationManager locationManager;
    /**
     * Guarded by this; null when no request is active, so late callbacks are dropped.
     */
    private FixAcceptor acceptor;

    public SystemLocationProvider(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public final synchronized void requestUpdates(long interval, FixAcceptor acceptor, List<String> locationProviders) {
        // A new request replaces the old one, so providers from an earlier call stop and callbacks
        // are not doubled.
        locationManager.removeUpdates(this);
        this.acceptor = acceptor;
        for (String provider : locationProviders) {
            try {
                // Minimum distance 0, with callbacks delivered on the main thread whatever thread
                // calls this.
                locationManager.requestLocationUpdates(provider, interval, 0, this, Looper.getMainLooper());
            } catch (IllegalArgumentException | SecurityException e) {
                logger.debug("Provider {} not available: {}", provider, e.getMessage());
            }
        }
    }

    @Override
    public final synchronized void stopUpdates() {
        locationManager.removeUpdates(this);
        acceptor = null;
    }

    /**
     * The newest last-known location of the given providers, or null.
     */
    public final LocationFix getLastKnownFix(List<String> locationProviders) {
        Location best = null;
        for (String provider : locationProviders) {
            Location location;
            try {
                location = locationManager.getLastKnownLocation(provider);
            } catch (IllegalArgumentException | SecurityException e) {
                // An unusable provider counts as having no location.
                continue;
            }
            // Newest wins, not most accurate: network at time 5000 with 500 m beats GPS at 4000
            // with 10 m.
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best == null ? null : toFix(best);
    }

    @Override
    public final void onLocationChanged(Location location) {
        FixAcceptor current;
        // The acceptor is read under the lock and called outside it, so its work does not hold
        // this lock; FixSource.accept in turn calls stopUpdates.
        synchronized (this) {
            current = acceptor;
        }
        if (current != null) {
            current.accept(toFix(location));
        }
    }

    private static LocationFix toFix(Location location) {
        // Provider name and time are carried over into the fix.
        return new LocationFix(location.getLatitude(), location.getLongitude(), location.getAccuracy(), location.getProvider(),
                location.getTime());
    }
}
