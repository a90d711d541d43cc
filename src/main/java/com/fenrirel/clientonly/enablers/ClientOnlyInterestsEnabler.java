package com.fenrirel.clientonly.enablers;

import com.zalsavo.faar.service.profile.ProfileData;
import com.zalsavo.faar.service.profile.privateapi.GimbalInterestsEnabler;
import com.zalsavo.faar.service.util.AppPreferences;

/**
 * The interests switch of client-only mode, where there is no user or server.
 */
public final class ClientOnlyInterestsEnabler extends GimbalInterestsEnabler {

    public ClientOnlyInterestsEnabler(AppPreferences preferences, ProfileData profileData) {
        // The third argument is null in client-only mode.
        super(preferences, profileData, null);
    }

    public boolean isEnabled() {
        // Follows the base class's profiling check, not a flag of its own.
        return isProfilingAllowed();
    }

    public void enable() {
        // Only sets the stored permission; isEnabled then reports what isProfilingAllowed makes of
        // it.
        getPreferences().putBoolean(INTEREST_PERMISSION, true);
    }
}
