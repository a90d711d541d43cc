package com.zalsavo.faar.service.location.privateapi;

/**
 * How much battery the place monitoring may spend on locating the device.
 */
public enum AllowableLocationBatteryConsumptionInternal {
    /**
     * Declared from least to most battery use, so ordinal order follows consumption.
     */
    LOW, MEDIUM, HIGH
}
