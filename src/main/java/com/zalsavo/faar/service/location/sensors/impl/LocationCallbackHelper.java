/*
 * Fails service callbacks with the generic context connector error code and a client-only mode
 * message. Both methods are static.
 */
package com.zalsavo.faar.service.location.sensors.impl;

import com.zalsavo.faar.service.ServiceCallback;
import com.dorrizo.usercontext.protocol.ContextConnectorError;

/**
 * Fails callbacks for calls the current mode cannot serve.
 */
public final class LocationCallbackHelper {

    public LocationCallbackHelper(byte unused) {
    }

    public static void failUnsupported(ServiceCallback<?> callback) {
        // Both methods use the same error code and differ only in the message text.
        callback.failure(ContextConnectorError.UNEXPECTED_CONTEXT_CONNECTOR_ERROR.getErrorCode(), "Not supported in client-only mode");
    }

    public static void notifyUnavailable(ServiceCallback<?> callback) {
        callback.failure(ContextConnectorError.UNEXPECTED_CONTEXT_CONNECTOR_ERROR.getErrorCode(), "Service not available in client-only mode");
    }
}
