/*
 * Gives profile access backed only by the local profile store. getProfile converts the stored
 * profile and custom attributes into the wire form on each call. generateProfile asks the store to
 * update only while the profiling flag is on. The flag starts on and lives only in this object, so
 * each new instance starts out profiling. Subclasses reuse these methods and replace
 * onProfileUpdated.
 */
package com.zalsavo.faar.service.profile;

import com.fenrirel.profile.CustomAttributes;
import com.zalsavo.faar.protocol.profile.Profile;
import com.zalsavo.gojira.denali.DenaliServiceConnector;
import com.zalsavo.gojira.profile.KeyValueUpdateService;
import com.zalsavo.gojira.profile.ProfileStore;

/**
 * The profile kept and generated on the device only.
 */
public class ClientOnlyProfileApi implements ProfileApi {

    private final ProfileBuilder profileBuilder;
    private final ProfileStore profileStore;
    private KeyValueUpdateService keyValueUpdateService;
    /**
     * Not persisted; startProfiling and stopProfiling only flip it in memory.
     */
    private boolean profiling = true;

    public ClientOnlyProfileApi(ProfileBuilder profileBuilder, ProfileStore profileStore,
            DenaliServiceConnector denaliServiceConnector) {
        this.profileBuilder = profileBuilder;
        this.profileStore = profileStore;
    }

    @Override
    public Profile getProfile() {
        // Null while the store holds no profile, because ProfileBuilder returns null in that case.
        return profileBuilder.build(profileStore.getProfile(), profileStore.getCustomAttributes());
    }

    @Override
    public void setCustomAttributes(CustomAttributes customAttributes) {
        profileStore.saveCustomAttributes(customAttributes);
    }

    @Override
    public CustomAttributes getCustomAttributes() {
        return profileStore.getCustomAttributes();
    }

    @Override
    public void generateProfile() throws Exception {
        if (profiling) {
            // With profiling stopped, this does nothing and throws nothing.
            profileStore.updateProfile(true);
        }
    }

    @Override
    public boolean isProfiling() {
        return profiling;
    }

    @Override
    public void startProfiling() {
        profiling = true;
    }

    @Override
    public void stopProfiling() {
        profiling = false;
    }

    @Override
    public void setKeyValueUpdateService(KeyValueUpdateService keyValueUpdateService) {
        this.keyValueUpdateService = keyValueUpdateService;
    }

    /**
     * Nobody is told of a new profile on the device only.
     */
    @Override
    public void onProfileUpdated(ProfileStore store) {
    }
}
