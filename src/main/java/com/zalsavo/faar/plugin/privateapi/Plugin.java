package com.zalsavo.faar.plugin.privateapi;

import android.app.Activity;
import android.view.View;

import com.dorrizo.usercontext.privateapi.PrivacyControl;

import java.util.List;

/**
 * A feature plugin (geofences, interests) that PluginRegistry loads by class name; implementations take
 * a Context in their constructor.
 */
public interface Plugin {

    /**
     * The user's setting for this plugin; never null.
     */
    PrivacyControl getPrivacyControl();

    /**
     * @return a view with the plugin's debug state, or null
     */
    View getDebugView(Activity activity);

    /**
     * @return sensors (such as Wi-Fi or GPS) the plugin works better with, or null
     */
    List<Sensor> getRecommendedSensors(Activity activity);
}
