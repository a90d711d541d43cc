package com.dorrizo.usercontext.internal.core;

import com.zalsavo.faar.service.util.ListenerRegistrar;

/**
 * Interface so classes can register to receive
 * permission state changed events.
 */
public interface PermissionChangeDispatcher
        extends ListenerRegistrar<ConnectorPermissionRegistry> {

    /**
     * @param permissionName The name of the permission that's changed
     * @param isEnabled      Whether or not the user has opted in
     */
    void notifyPermissionChanged(String permissionName, Boolean isEnabled);
}
