/*
 * Holds no profile state of its own: each call goes to one of the three injected collaborators.
 * The constructor does not register this instance anywhere, so it must be passed to
 * ProfileStore.setUpdateListener for store updates to reach its listeners. When an update arrives,
 * every registered ProfileListener receives this engine rather than the store, and reads the new
 * profile back through getProfile.
 */
package com.zalsavo.gojira.profile;

import com.fenrirel.profile.Profile;
import com.fenrirel.profileengine.InvalidRuleException;
import com.fenrirel.profileengine.ProfileEngine;
import com.fenrirel.profileengine.ProfileListener;
import com.fenrirel.profileengine.performance.Performance;
import com.zalsavo.faar.service.profile.ProfileData;
import com.zalsavo.gojira.core.KeyValueStore;

import java.io.IOException;

/**
 * Adapts the store and profile data to the ProfileEngine API. Profile reads go to the ProfileStore,
 * profiling control to ProfileData, rule files go to the key-value store, and store updates are relayed to
 * ProfileListeners.
 */
public final class ProfileEngineImpl implements ProfileEngine, ProfileStore.ProfileUpdateListener {

    private final ProfileListenerNotifier listenerNotifier = new ProfileListenerNotifier();
    private final KeyValueStore store;
    private final ProfileData profileSource;
    private final ProfileStore profileStore;

    public ProfileEngineImpl(final KeyValueStore storeIn, final ProfileData profileSourceIn, final ProfileStore profileStoreIn) {
        this.store = storeIn;
        this.profileSource = profileSourceIn;
        this.profileStore = profileStoreIn;
    }

    @Override
    public void setRulesFile(final String path) throws InvalidRuleException, IOException {
        store.loadRulesFile(path);
    }

    @Override
    public void setExternalRulesFile(final String path) throws InvalidRuleException, IOException {
        store.loadExternalRulesFile(path);
    }

    @Override
    public Performance getPerformance() {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public Profile getProfile() {
        // Returns the store's in-memory profile, which is null when nothing was persisted or the
        // stored value could not be decrypted and parsed.
        return profileStore.getProfile();
    }

    @Override
    public void addProfileListener(final ProfileListener profileListener) {
        listenerNotifier.addListener(profileListener);
    }

    @Override
    public void removeProfileListener(final ProfileListener profileListener) {
        listenerNotifier.removeListener(profileListener);
    }

    /**
     * The store argument is ignored; listeners receive this engine and fetch the new profile
     * through it.
     */
    @Override
    public void onProfileUpdated(final ProfileStore profileStore) {
        listenerNotifier.notifyListeners(this);
    }

    @Override
    public boolean isEnabled() {
        // Enabled state comes from ProfileData alone and does not depend on whether a profile
        // exists.
        return profileSource.isProfiling();
    }

    @Override
    public void startProfiling() {
        profileSource.startProfiling();
    }

    @Override
    public void stopProfiling() {
        profileSource.stopProfiling();
    }
}
