package com.dorrizo.usercontext.internal.core;

import com.dorrizo.usercontext.StatusCallback;
import com.dorrizo.usercontext.internal.PermissionResultListener;
import com.dorrizo.usercontext.protocol.ContextConnectorError;
import com.dorrizo.usercontext.protocol.ContextConnectorPermissions;

/**
 * Adapts permission-status results to the StatusCallback used by checkStatus. Registration and
 * deregistration failures both report disabled with the NOT_REGISTERED_ERROR code and message.
 */
final class StatusCallbackAdapter
        implements PermissionResultListener {

    private StatusCallback callback;

    StatusCallbackAdapter(final StatusCallback inCallback) {
        this.callback = inCallback;
    }

    @Override
    public void onRegistrationFailed() {
        callback.disabled(
                ContextConnectorError.NOT_REGISTERED_ERROR.getErrorCode(),
                ContextConnectorError.NOT_REGISTERED_ERROR.getErrorMessage()
        );
    }

    @Override
    public void onDeregistrationFailed() {
        callback.disabled(
                ContextConnectorError.NOT_REGISTERED_ERROR.getErrorCode(),
                ContextConnectorError.NOT_REGISTERED_ERROR.getErrorMessage()
        );
    }

    @Override
    public void onPermissionsSet(final ContextConnectorPermissions serverPermissions) {
        this.callback.enabled(serverPermissions);
    }

    @Override
    public void onPermissionsCleared(final ContextConnectorPermissions serverPermissions) {
        // Cleared permissions also report enabled with the server permissions, so a StatusCallback
        // can tell the two states apart only from the permissions it receives;
        // ContextStatusAdapter reports permissionDisabled here instead.
        this.callback.enabled(serverPermissions);
    }
}
