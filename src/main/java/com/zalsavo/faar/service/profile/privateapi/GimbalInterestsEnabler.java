/*
 * Answers whether profiling is allowed from a boolean app preference that defaults to true, so a
 * user who never chose is treated as allowing it. Subclasses reach the key and the preferences
 * through the protected members.
 */
package com.zalsavo.faar.service.profile.privateapi;

import com.zalsavo.faar.service.profile.ProfileData;
import com.zalsavo.faar.service.user.UserManager;
import com.zalsavo.faar.service.util.AppPreferences;

/**
 * Profiling follows the user's INTEREST_PERMISSION in the app preferences (on when never set).
 */
public class GimbalInterestsEnabler implements InterestsProcessor {

    protected static final String INTEREST_PERMISSION = "INTEREST_PERMISSION";

    private final AppPreferences preferences;

    public GimbalInterestsEnabler(AppPreferences preferences, ProfileData profileData, UserManager userManager) {
        this.preferences = preferences;
    }

    @Override
    public Boolean isProfilingAllowed() {
        return preferences.getBoolean(INTEREST_PERMISSION, true);
    }

    protected final AppPreferences getPreferences() {
        return preferences;
    }
}
