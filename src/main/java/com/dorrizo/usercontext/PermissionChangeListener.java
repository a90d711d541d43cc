package com.dorrizo.usercontext;

import com.dorrizo.usercontext.protocol.ContextConnectorPermissions;

/**
 * Notified when the user's permissions change.
 */
public interface PermissionChangeListener {

    /**
     * Receives the whole permissions object, not just an on/off flag.
     */
    void permissionChanged(ContextConnectorPermissions permissions);
}
