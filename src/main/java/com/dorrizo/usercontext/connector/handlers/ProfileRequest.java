package com.dorrizo.usercontext.connector.handlers;

import com.zalsavo.faar.service.profile.ProfileData;
import com.zalsavo.faar.service.profile.privateapi.InterestsProcessor;
import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.connector.mapper.privateapi.RemoteProfileMapper;
import com.dorrizo.usercontext.protocol.ContextConnectorError;
import com.dorrizo.usercontext.protocol.profile.Profile;

/**
 * An object that handles requests related to the user profile.
 */
public final class ProfileRequest {
    /**
     * Service facade to check whether profiling is allowed.
     */
    private final InterestsProcessor interestsProcessor;
    /**
     * The Service Facade to obtain profile information from.
     */
    private final ProfileData profileService;
    /**
     * The object that maps private objects to public objects.
     */
    private final RemoteProfileMapper profileMapper;

    /**
     * Creates a profile request object.
     * @param interestsProcessor the Service Facade to check whether profiling
     *                           is allowed.
     * @param profileService the Service Facade to obtain the profile from.
     */
    public ProfileRequest(final InterestsProcessor interestsProcessor,
            final ProfileData profileService) {
        this.interestsProcessor = interestsProcessor;
        this.profileService = profileService;
        this.profileMapper = new RemoteProfileMapper();
    }//ProfileRequest

    /**
     * Gets the minimum needed information from the private Profile object
     * and resolves the callback object.
     * @param callback the given callback.
     */
    public void getProfile(final Callback<Profile> callback) {
        // The flag makes sure exactly one callback fires: the permission failure, the
        // not-generated failure, or success.
        boolean valid = true;
        // Profiling permission is checked first, so the profile service is never queried when
        // profiling is not allowed.
        if (!interestsProcessor.isProfilingAllowed()) {
            valid = false;
            callback.failure(ContextConnectorError.NO_PROFILE_PERMISSION
                    .getErrorCode(),
                    ContextConnectorError.NO_PROFILE_PERMISSION
                            .getErrorMessage());
        }//if
        if (valid) {
            com.zalsavo.faar.protocol.profile.Profile profile =
                    profileService.getProfile();
            // A null profile and a profile with no attributes are both reported as
            // PROFILE_NOT_GENERATED. getAttributes must not return null.
            if (profile == null || profile.getAttributes().size() == 0) {
                valid = false;
                callback.failure(ContextConnectorError.PROFILE_NOT_GENERATED
                        .getErrorCode(),
                        ContextConnectorError.PROFILE_NOT_GENERATED
                        .getErrorMessage());
            }// if
            if (valid) {
                // No error, map response to callback.
                callback.success(this.profileMapper.map(profile));
            }// if
        }// if
    }// getProfile()
}//ProfileRequest
