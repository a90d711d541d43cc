/*
 * Single query for whether the device is charging, read during rule evaluation.
 */
package com.zalsavo.gojira.profile;

public interface ChargingState {

    boolean isCharging();

}
