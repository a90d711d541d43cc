/*
 * Click handler for a sensor row that calls activate on the sensor's activator, passing the
 * SensorRecommendationView that built the row.
 */
package com.dorrizo.usercontext.internal.dialog;

import android.view.View;

import com.zalsavo.faar.plugin.privateapi.Sensor;

final class SensorActivationListener implements View.OnClickListener {
    private Sensor sensor;
    private SensorRecommendationView recommendationView;

    SensorActivationListener(SensorRecommendationView sensorView, final Sensor sensor) {
        this.recommendationView = sensorView;
        this.sensor = sensor;
    }

    @Override
    public void onClick(View v) {
        sensor.getSensorActivator().activate(recommendationView);
    }
}
