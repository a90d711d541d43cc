package com.zalsavo.faar.service.location.sensors;

import android.content.Context;

/**
 * Built by ServiceContainer for DeviceSensors; nothing reads it yet.
 */
public final class SensorReader {

    public SensorReader(Context context) {
    }
}
