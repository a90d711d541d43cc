package com.dorrizo.usercontext.internal;

import com.dorrizo.usercontext.protocol.ContextConnectorPermissions;

/**
 * Lets the calling client know the result of the permission set/update operation
 */
public interface PermissionResultListener {
    /**
     * Called when the permissions have been set.
     */
    void onPermissionsSet(ContextConnectorPermissions permissions);

    /**
     * Called when the permissions have been cleared.
     */
    void onPermissionsCleared(ContextConnectorPermissions permissions);

    /**
     * Called if the registration failed.
     */
    void onRegistrationFailed();

    /**
     * Called if the de-registration failed.
     */
    void onDeregistrationFailed();
}
