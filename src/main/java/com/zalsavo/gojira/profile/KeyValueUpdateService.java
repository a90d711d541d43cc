package com.zalsavo.gojira.profile;

import com.zalsavo.faar.service.profile.ProfileData;
import com.zalsavo.gojira.store.ProfileKeyValueStore;

/**
 * Links the profile's key-value store with the profile data that is built from it.
 */
public class KeyValueUpdateService {

    private final ProfileKeyValueStore store;
    private final ProfileData profileData;

    public KeyValueUpdateService(final ProfileKeyValueStore storeIn, final ProfileData profileDataIn) {
        store = storeIn;
        profileData = profileDataIn;
    }
}
