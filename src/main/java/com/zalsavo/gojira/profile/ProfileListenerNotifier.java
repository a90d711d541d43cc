/*
 * Delivers a profile update to each registered ProfileListener while keeping one listener's
 * failure from affecting the others.
 */
package com.zalsavo.gojira.profile;

import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.fenrirel.profileengine.ProfileEngine;
import com.fenrirel.profileengine.ProfileListener;
import com.zalsavo.faar.service.util.ListenerRegistry;

public class ProfileListenerNotifier extends ListenerRegistry<ProfileListener> {
    private static PublicLogger logger = PublicLoggerFactory.getLogger(ProfileListenerNotifier.class);

    public final void notifyListeners(final ProfileEngine engine) {
        for (final ProfileListener listener : this) {
            try {
                listener.profileUpdated(engine);
            } catch (final Exception ex) {
                logger.error("ProfileListener failed - continuing", ex);
            }
        }
        // Runs once after the loop, so the registry is not pruned while it is being iterated.
        this.cleanupDeadReferences();
    }
}
