/*
 * Gives each status or error a fixed numeric code and a message. The codes run from 1 to 17 in
 * declaration order, and the first two entries report a state rather than a failure.
 */
package com.dorrizo.usercontext.protocol;

/**
 * Status and error codes reported to callbacks, each with a message.
 */
public enum ContextConnectorError {
    ENABLED(1, "Context connector is enabled"),
    DISABLED(2, "Context connector is disabled"),
    NOT_REGISTERED_ERROR(3, "Application is not registered"),
    AUTHENTICATION_FAILURE(4, "Authentication failed"),
    NETWORK_ERROR(5, "Network error"),
    SERVER_ERROR(6, "Server error"),
    UNEXPECTED_CONTEXT_CONNECTOR_ERROR(7, "Unexpected context connector error"),
    INVALID_ARGUMENTS(8, "Invalid arguments"),
    ENABLE_REQUEST_CURRENTLY_IN_PROGRESS(9, "An enable request is already in progress"),
    /**
     * AppNotEnabledException takes its message from this entry.
     */
    GIMBAL_NOT_ENABLED(10, "Context core is not enabled"),
    /**
     * NoPermissionException takes its message from whichever entry it is given, for example this
     * one or the location and profile variants.
     */
    NO_PERMISSION(11, "Permission not granted"),
    NO_LOCATION_PERMISSION(12, "Location permission not granted"),
    NO_PROFILE_PERMISSION(13, "Profile permission not granted"),
    PROFILE_NOT_GENERATED(14, "Profile has not been generated yet"),
    INVALID_PLACE(15, "Invalid place"),
    INVALID_PLACE_ID(16, "Invalid place id"),
    TOO_FEW_POLYGON_POINTS(17, "A polygon needs at least three points");

    /**
     * The code is separate from ordinal(): ENABLED has code 1 but ordinal 0. Compare or store
     * getErrorCode, not the ordinal.
     */
    private final int errorCode;
    private final String errorMessage;

    ContextConnectorError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
