/*
 * Relays place changes and deletions to each registered listener with no permission check,
 * catching and logging any exception so one failing listener does not stop delivery to the others.
 */
package com.dorrizo.usercontext.internal.place.privateapi;

import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.zalsavo.faar.protocol.PrivatePlace;
import com.zalsavo.faar.service.util.ListenerRegistry;

public class UserContextPlaceNotifierImpl extends ListenerRegistry<UserContextPlaceListener> {

    private static final PublicLogger logger = PublicLoggerFactory.getLogger(UserContextPlaceNotifierImpl.class);

    public void notifyPlaceChanged(PrivatePlace place) {
        for (UserContextPlaceListener listener : this) {
            try {
                listener.notifyPlaceChanged(place);
            } catch (Exception e) {
                // Unlike the place event notifier, this warning does not record which listener
                // threw.
                logger.warn("Listener failed", e);
            }
        }
    }

    public void notifyPlaceDeleted(Long uuid) {
        for (UserContextPlaceListener listener : this) {
            try {
                listener.notifyPlaceDeleted(uuid);
            } catch (Exception e) {
                logger.warn("Listener failed", e);
            }
        }
    }
}
