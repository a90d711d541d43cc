package com.dorrizo.usercontext;

import com.dorrizo.usercontext.protocol.ContextConnectorPermissions;

/**
 * Receives the result of a status check.
 */
public interface StatusCallback {

    void enabled(ContextConnectorPermissions permissions);

    /**
     * Receives an error code and message, not permissions, when the app is not enabled.
     */
    void disabled(int errorCode, String errorMessage);
}
