/*
 * An immutable snapshot of three permission flags, each fixed in the constructor.
 */
package com.dorrizo.usercontext.protocol;

/**
 * The permissions the user has granted: the subscription itself, geofencing and interests.
 */
public class ContextConnectorPermissions {

    private final boolean subscriptionActive;
    private final boolean geofenceEnabled;
    private final boolean interestsEnabled;

    /**
     * The arguments follow the field order. Swapping two of these booleans still compiles, so
     * check the order at each call.
     */
    public ContextConnectorPermissions(boolean subscriptionActive, boolean geofenceEnabled, boolean interestsEnabled) {
        this.subscriptionActive = subscriptionActive;
        this.geofenceEnabled = geofenceEnabled;
        this.interestsEnabled = interestsEnabled;
    }

    public boolean isSubscriptionActive() {
        return subscriptionActive;
    }

    public boolean isGeofenceEnabled() {
        return geofenceEnabled;
    }

    public boolean isInterestsEnabled() {
        return interestsEnabled;
    }
}
