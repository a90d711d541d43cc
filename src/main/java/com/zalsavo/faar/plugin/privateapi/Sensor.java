package com.zalsavo.faar.plugin.privateapi;

import android.graphics.Bitmap;

/**
 * A device sensor a plugin recommends turning on.
 */
public interface Sensor {

    boolean isEnabled();

    Bitmap getIcon();

    String getCallToActionString();

    /**
     * The activator that runs when the user acts on this recommendation.
     */
    SensorActivator getSensorActivator();
}
