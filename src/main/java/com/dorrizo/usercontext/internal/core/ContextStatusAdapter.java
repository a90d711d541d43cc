package com.dorrizo.usercontext.internal.core;

import com.dorrizo.usercontext.ContextConnectorStatusCallback;
import com.dorrizo.usercontext.internal.PermissionResultListener;
import com.dorrizo.usercontext.protocol.ContextConnectorPermissions;

/**
 * Adapts permission-status results to a ContextConnectorStatusCallback. Set permissions report
 * enabled and cleared permissions report permissionDisabled, each passing the server permissions
 * through.
 */
final class ContextStatusAdapter
        implements PermissionResultListener {

    private ContextConnectorStatusCallback callback;

    ContextStatusAdapter(final ContextConnectorStatusCallback inCallback) {
        this.callback = inCallback;
    }

    /**
     * Registration and deregistration failures both report notInitialized, with no error code for
     * the caller.
     */
    @Override
    public void onRegistrationFailed() {
        callback.notInitialized();
    }

    @Override
    public void onDeregistrationFailed() {
        callback.notInitialized();
    }

    @Override
    public void onPermissionsSet(final ContextConnectorPermissions serverPermissions) {
        this.callback.enabled(serverPermissions);
    }

    @Override
    public void onPermissionsCleared(final ContextConnectorPermissions serverPermissions) {
        this.callback.permissionDisabled(serverPermissions);
    }
}
