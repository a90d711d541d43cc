/*
 * Adapts permission registration results to a generic Callback: a set or cleared result becomes
 * success(null), and either failure becomes a NOT_REGISTERED_ERROR failure.
 */
package com.dorrizo.usercontext.internal;

import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.protocol.ContextConnectorError;
import com.dorrizo.usercontext.protocol.ContextConnectorPermissions;

public class PermissionCallbackAdapter implements PermissionResultListener {

    private final Callback<?> callback;

    public PermissionCallbackAdapter(final Callback<?> callback) {
        this.callback = callback;
    }

    @Override
	public final void onRegistrationFailed() {
        // Registration and deregistration failures share one error code and message, so the caller
        // cannot tell them apart.
        reportError(ContextConnectorError.NOT_REGISTERED_ERROR);
    }

    @Override
	public final void onDeregistrationFailed() {
        reportError(ContextConnectorError.NOT_REGISTERED_ERROR);
    }

    /**
     * The unchecked cast lets null be passed as the success value whatever the callback's type
     * parameter is; the permissions argument is not passed on.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onPermissionsSet(ContextConnectorPermissions permissions) {
        ((Callback<Object>) callback).success(null);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onPermissionsCleared(ContextConnectorPermissions permissions) {
        ((Callback<Object>) callback).success(null);
    }

    private void reportError(final ContextConnectorError registrationError) {
        callback.failure(registrationError.getErrorCode(), registrationError.getErrorMessage());
    }
}
