/*
 * Extends Place with one flag, hideGeoFence, which is false until set.
 */
package com.zalsavo.faar.protocol;

public class OrganizationPlace extends Place {

    private boolean hideGeoFence;

    public boolean isHideGeoFence() {
        return hideGeoFence;
    }

    public void setHideGeoFence(boolean hideGeoFence) {
        this.hideGeoFence = hideGeoFence;
    }
}
