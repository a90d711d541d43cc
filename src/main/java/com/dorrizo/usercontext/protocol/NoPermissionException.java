package com.dorrizo.usercontext.protocol;

/**
 * Thrown when the user has not granted the permission a request needs.
 */
public class NoPermissionException extends GimbalException {

    public NoPermissionException(ContextConnectorError error) {
        // A null error throws NullPointerException here.
        super(error.getErrorMessage());
    }
}
