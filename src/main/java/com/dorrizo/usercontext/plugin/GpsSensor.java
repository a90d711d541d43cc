/*
 * Presents the device GPS as a sensor that is also its own activator. isEnabled asks the
 * LocationManager whether the GPS provider is on. activate opens the system location-source
 * settings so the user can turn it on. The held activity supplies both the system service and the
 * icon.
 */
package com.dorrizo.usercontext.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;

import com.zalsavo.faar.plugin.privateapi.Sensor;
import com.zalsavo.faar.plugin.privateapi.SensorActivator;
import com.dorrizo.usercontext.internal.dialog.images.ResourceImages;

/**
 * GPS, enabled when its location provider is on; activating it opens the location settings.
 */
final class GpsSensor implements Sensor, SensorActivator {

    private final Activity activity;

    GpsSensor(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Bitmap getIcon() {
        // A new ResourceImages is created on every call.
        return new ResourceImages(activity).getBitmapH();
    }

    @Override
    public String getCallToActionString() {
        return "Turn on GPS";
    }

    @Override
    public boolean isEnabled() {
        // This is checked live on each call, so a change the user makes in settings shows at the
        // next check.
        return ((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    public SensorActivator getSensorActivator() {
        return this;
    }

    @Override
    public void activate(View view) {
        // Starts the activity from the view's context, not from the held activity.
        view.getContext().startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
