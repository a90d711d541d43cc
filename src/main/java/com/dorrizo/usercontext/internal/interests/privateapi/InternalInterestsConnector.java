package com.dorrizo.usercontext.internal.interests.privateapi;

import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.protocol.profile.CustomAttributes;
import com.dorrizo.usercontext.protocol.profile.Profile;

/**
 * Interest profile operations offered to callers, expressed in public protocol types.
 */
public interface InternalInterestsConnector {
	
    /**
     * Requests the latest profile.
     *
     * @param requestCallback callback invoked with the new Profile.
     */
    void requestProfile(Callback<Profile> requestCallback);
    
    /**
     * Sets the custom attributes.
     * 
     * @param custom custom attributes
     */
    void setCustomAttributes(CustomAttributes custom);
    
    /**
     * Gets the custom attributes.
     * 
     * @return the custom attributes
     */
    CustomAttributes getCustomAttributes();

}
