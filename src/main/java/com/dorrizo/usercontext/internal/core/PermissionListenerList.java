/*
 * Holds ConnectorPermissionRegistry entries and fans a named permission change out to them, so
 * several registries can share one dispatcher.
 */
package com.dorrizo.usercontext.internal.core;

import com.zalsavo.faar.service.util.ListenerRegistry;

/**
 * Forwards a permission change to every registry whose name matches.
 */
public final class PermissionListenerList extends ListenerRegistry<ConnectorPermissionRegistry>
        implements PermissionChangeDispatcher {

    @Override
    public void notifyPermissionChanged(final String permissionName,
                                                       final Boolean isSubscribed) {

        // notify listener list
        for (ConnectorPermissionRegistry notifier : this) {
            // permissionName receives the equals call, so a null name throws here, while a
            // registry with a null name never matches; each registry sharing the name gets the
            // change.
            if (permissionName.equals(notifier.getName())) {
                notifier.dispatchChange(isSubscribed);
            }
        }
    }

}
