package com.dorrizo.usercontext.internal.core;

import com.zalsavo.faar.service.ServiceCallback;
import com.dorrizo.usercontext.Callback;

/**
 * Wraps a caller's Callback so it can be passed where a ServiceCallback<Void> is expected; both
 * outcomes are forwarded unchanged.
 */
final class ServiceCallbackAdapter
        implements ServiceCallback<Void> {

    private Callback callback;

    /**
     * Constructor to wrap and map callback types
     * @param inCallback the callback to wrap
     */
    ServiceCallbackAdapter(final Callback inCallback) {
        this.callback = inCallback;
    }

    @Override
    public void failure(final int errorCode, final String errorMsg) {
        // On the deregister path, ServiceErrorCallback has already mapped the code before it
        // arrives here.
        callback.failure(
                errorCode,
                errorMsg);
    }

    @Override
    public void success(final Void result) {
        callback.success(result);
    }
}
