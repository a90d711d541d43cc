package com.zalsavo.faar.service.device;

import com.zalsavo.faar.service.location.sensors.SensorReader;

/**
 * The device metadata handed to the location engine and the location enabler; neither calls it.
 */
public final class DeviceSensors {

    /**
     * The reader is not kept, and nothing else is stored.
     */
    public DeviceSensors(SensorReader reader) {
    }
}
