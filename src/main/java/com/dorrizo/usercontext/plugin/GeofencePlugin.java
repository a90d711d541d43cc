package com.dorrizo.usercontext.plugin;

import android.app.Activity;
import android.content.Context;

import com.zalsavo.faar.plugin.privateapi.Sensor;

import java.util.Collections;
import java.util.List;

/**
 * Places: the location permission (GEOFENCE_PERMISSION, which the geofence processor reads), and GPS
 * recommended for accuracy.
 */
public final class GeofencePlugin extends FeaturePlugin {

    public GeofencePlugin(Context context) {
        // The key must match the one the geofence processor reads.
        super(context, "GEOFENCE_PERMISSION", "Places", "Use my location to recognise the places I visit");
    }

    @Override
    public List<Sensor> getRecommendedSensors(Activity activity) {
        // A new GPS sensor is built on each call, bound to the given activity.
        return Collections.<Sensor>singletonList(new GpsSensor(activity));
    }
}
