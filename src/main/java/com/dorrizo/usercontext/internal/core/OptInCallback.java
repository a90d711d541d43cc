package com.dorrizo.usercontext.internal.core;

import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.user.a.UserApplicationProcessor;
import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.protocol.ApplicationCredentials;
import com.dorrizo.usercontext.protocol.ContextConnectorError;

/**
 * Completes the custom opt-in registration request. A failure is mapped through
 * ErrorCodeMapper.mapError before it reaches the caller; a success resets the user application
 * processor and then reports a null success.
 */
final class OptInCallback
        implements ServiceCallback<ApplicationCredentials> {

    private Callback callback;
    private UserApplicationProcessor user;
    OptInCallback(final UserApplicationProcessor inUser,
                  final Callback inCallback) {
        this.user = inUser;
        this.callback = inCallback;
    }

    @Override
    public void failure(final int errorCode, final String errorMsg) {
        ContextConnectorError error = ErrorCodeMapper.mapError(errorCode);
        callback.failure(error.getErrorCode(), error.getErrorMessage());
    }

    @Override
    public void success(final ApplicationCredentials result) {
        // The reset happens before the caller hears of success, so the caller's success handler
        // sees the processor already reset.
        user.reset();
        callback.success(null);
    }
}
