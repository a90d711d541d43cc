/*
 * The authorization states that UserApplicationManager.getState chooses between.
 */
package com.zalsavo.faar.service.user.a;

public enum UserAuthStatus {
    USER_DOES_NOT_EXIST,
    USER_NOT_REGISTERED,
    ENABLED,
    DISABLED;

    public static UserAuthStatus[] getAllStates() {
        // Each call returns its own array, so callers may modify it.
        return values().clone();
    }
}
