package com.dorrizo.usercontext.protocol;

/**
 * Thrown when the app has not been enabled by the user.
 */
public class AppNotEnabledException extends GimbalException {

    public AppNotEnabledException() {
        // Carries the message of GIMBAL_NOT_ENABLED, code 10.
        super(ContextConnectorError.GIMBAL_NOT_ENABLED.getErrorMessage());
    }
}
