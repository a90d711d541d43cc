/*
 * Adds the server side to the device-only profile. generateProfile refreshes the shared cache
 * before the inherited generation. onProfileUpdated, as a profile store update listener, tells the
 * interest change notifier and then PUTs the profile to the user's profile URL. The PUT runs on
 * the calling thread through RestCall, and its runtime failures are only logged.
 */
package com.zalsavo.faar.service.profile;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.zalsavo.faar.protocol.profile.Profile;
import com.zalsavo.faar.service.UrlBuilder;
import com.zalsavo.faar.service.rest.privateapi.RestCall;
import com.zalsavo.faar.service.sharedcache.SharedCache;
import com.zalsavo.gojira.denali.DenaliServiceConnector;
import com.zalsavo.gojira.profile.ProfileStore;
import com.dorrizo.usercontext.internal.interest.privateapi.UserContextInterestChangeNotifierImpl;

/**
 * The device's profile, generated with the server's rules (the shared cache). A new profile goes to
 * the interest change listeners and is sent to the server: PUT {base}user/{userId}/profile.
 */
public class ProfileApiImpl extends ClientOnlyProfileApi {

    private static final PrivateLogger logger = PrivateLoggerFactory.getLogger(ProfileApiImpl.class);

    private final RestCall restCall;
    private final UrlBuilder urlBuilder;
    private final SharedCache sharedCache;
    private final UserContextInterestChangeNotifierImpl interestChangeNotifier;

    public ProfileApiImpl(RestCall restCall, UrlBuilder urlBuilder, ProfileBuilder profileBuilder,
            ProfileStore profileStore, SharedCache sharedCache, DenaliServiceConnector denaliServiceConnector,
            UserContextInterestChangeNotifierImpl interestChangeNotifier) {
        super(profileBuilder, profileStore, denaliServiceConnector);
        this.restCall = restCall;
        this.urlBuilder = urlBuilder;
        this.sharedCache = sharedCache;
        this.interestChangeNotifier = interestChangeNotifier;
    }

    @Override
    public void generateProfile() throws Exception {
        // This runs even while profiling is stopped, because the profiling check sits in the
        // inherited method. An exception here skips generation and reaches the caller.
        sharedCache.update();
        super.generateProfile();
    }

    @Override
    public void onProfileUpdated(ProfileStore store) {
        Profile profile = getProfile();
        // The notifier is told even when the profile is null, which happens before any profile
        // exists.
        interestChangeNotifier.notifyInterestChanged(profile);
        if (profile != null) {
            // Building the URL also sits inside the try, so a RuntimeException from it is logged
            // in the same way as one from the PUT, instead of leaving the listener.
            try {
                restCall.put(urlBuilder.buildUserUrl("profile"), profile);
            } catch (RuntimeException e) {
                logger.warn("Profile not sent: " + e.getMessage());
            }
        }
    }
}
