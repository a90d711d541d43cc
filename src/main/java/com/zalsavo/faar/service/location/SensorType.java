/*
 * Sensor kinds; LocationBuilder gives LOCATION to its WakeLocker.
 */
package com.zalsavo.faar.service.location;

public enum SensorType {
    LOCATION, ACCELEROMETER;
}
