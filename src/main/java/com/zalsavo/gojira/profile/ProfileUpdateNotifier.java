/*
 * Sends a store update to each registered ProfileStore.ProfileUpdateListener, whereas ProfileStore
 * itself holds only one listener.
 */
package com.zalsavo.gojira.profile;

import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.zalsavo.faar.service.util.ListenerRegistry;

public class ProfileUpdateNotifier extends ListenerRegistry<ProfileStore.ProfileUpdateListener> {
    private static final PublicLogger logger = PublicLoggerFactory.getLogger(ProfileUpdateNotifier.class);

    public final void notifyListeners(final ProfileStore profileStore) {
        for (final ProfileStore.ProfileUpdateListener profileUpdateListener : this) {
            try {
                profileUpdateListener.onProfileUpdated(profileStore);
            } catch (final Exception ex) {
                logger.error("RuleRunnerListener failed - continuing", ex);
            }
        }
        // Called once, after every listener has been tried.
        this.cleanupDeadReferences();
    }
}
