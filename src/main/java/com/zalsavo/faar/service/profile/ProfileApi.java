package com.zalsavo.faar.service.profile;

import com.zalsavo.gojira.profile.ProfileStore;

/**
 * Profile data that also hears the profile store's updates.
 */
public interface ProfileApi extends ProfileData, ProfileStore.ProfileUpdateListener {
}
