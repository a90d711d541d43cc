/*
 * Pairs an application id and an organization id with three permission flags and a validity flag.
 * The permission flags are primitive booleans, so a permission that was never set reads as not
 * granted, while valid starts true. Both Long ids stay null until set.
 */
package com.zalsavo.faar.protocol;

/**
 * An app registration as the server returns it, with the permissions the user gave it.
 */
public class UserApplication {

    private Long applicationId;
    private Long organizationId;
    /**
     * Each permission flag is independent; nothing here makes one flag depend on another.
     */
    private boolean locationPermission;
    private boolean profilePermission;
    private boolean subscriptionPermission;
    /**
     * Valid until the server marks the registration otherwise.
     */
    private boolean valid = true;

    public Long getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(Long applicationId) {
        this.applicationId = applicationId;
    }

    public Long getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    public boolean isLocationPermission() {
        return locationPermission;
    }

    public void setLocationPermission(boolean locationPermission) {
        this.locationPermission = locationPermission;
    }

    public boolean isProfilePermission() {
        return profilePermission;
    }

    public void setProfilePermission(boolean profilePermission) {
        this.profilePermission = profilePermission;
    }

    public boolean isSubscriptionPermission() {
        return subscriptionPermission;
    }

    public void setSubscriptionPermission(boolean subscriptionPermission) {
        this.subscriptionPermission = subscriptionPermission;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
