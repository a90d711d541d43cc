package com.fenrirel.clientonly.enablers;

import com.zalsavo.faar.service.location.LocationMonitor;
import com.zalsavo.faar.service.location.privateapi.GimbalLocationEnabler;
import com.zalsavo.faar.service.util.AppPreferences;

/**
 * The location switches of client-only mode, where there is no place store or server.
 */
public final class ClientOnlyLocationEnabler extends GimbalLocationEnabler {

    public ClientOnlyLocationEnabler(AppPreferences preferences, LocationMonitor locationManager) {
        // Client-only mode has no place store or server, so the last three collaborators are
        // passed as null.
        super(preferences, locationManager, null, null, null);
    }

    public boolean isEnabled() {
        return isRunnable();
    }

    public void enable() {
        setRunnable(true);
    }
}
