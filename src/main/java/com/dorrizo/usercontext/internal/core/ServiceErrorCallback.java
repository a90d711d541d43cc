package com.dorrizo.usercontext.internal.core;

import com.zalsavo.faar.service.ServiceCallback;
import com.dorrizo.usercontext.protocol.ContextConnectorError;

/**
 * Wraps a ServiceCallback<Void> so that service error codes become a ContextConnectorError code
 * and message before they are passed on; success passes straight through.
 * UserContextCore.deregister puts it around the caller's callback.
 */
final class ServiceErrorCallback
        implements ServiceCallback<Void> {

    private ServiceCallback callback;

    ServiceErrorCallback(final ServiceCallback inCallback) {
        this.callback = inCallback;
    }

    @Override
    public void failure(final int errorCode, final String errorMsg) {
        ContextConnectorError error = ErrorCodeMapper.mapError(errorCode);
        callback.failure(error.getErrorCode(), error.getErrorMessage());
    }

    @Override
    public void success(final Void result) {
        callback.success(result);
    }
}
