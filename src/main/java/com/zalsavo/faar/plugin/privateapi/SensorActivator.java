package com.zalsavo.faar.plugin.privateapi;

import android.view.View;

/**
 * Turns a sensor on (or takes the user to where it is turned on) from the view that recommends it.
 */
public interface SensorActivator {

    /**
     * The view showing the recommendation is passed, so the activator can reach its Context.
     */
    void activate(View recommendationView);
}
