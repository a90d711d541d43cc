/*
 * Vertical list of sensors that plugins recommend turning on, shown under an "IMPROVE LOCATION
 * ACCURACY" header. setPlugins removes the previous rows and builds one tappable row for each
 * non-null recommended sensor; tapping a row activates that sensor through
 * SensorActivationListener. sensorLayouts ties each sensor to its row, so updateVisibility shows
 * only rows for sensors that are not enabled. It hides the header container when no such row
 * remains.
 */
package com.dorrizo.usercontext.internal.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsavo.faar.plugin.privateapi.Plugin;
import com.zalsavo.faar.plugin.privateapi.Sensor;
import com.dorrizo.usercontext.view.privateapi.ViewUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SensorRecommendationView extends LinearLayout {
    private final Activity activity;
    /**
     * Maps each sensor to its row; setPlugins uses it to remove old rows and updateVisibility uses
     * it to show or hide them.
     */
    private Map<Sensor, LinearLayout> sensorLayouts = new HashMap<Sensor, LinearLayout>();
    private LinearLayout container;

    public SensorRecommendationView(final Activity activity) {
        super(activity);
        this.activity = activity;
        setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);


        /////////////
        // container
        /////////////
        container = new LinearLayout(activity);
        container.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        container.setOrientation(LinearLayout.VERTICAL);
        container.addView(ViewUtil.createMargin(activity, 10));
        container.addView(ViewUtil.createSectionHeader(activity, "IMPROVE LOCATION ACCURACY"));
        // The container is added first, so it stays above the sensor rows that setPlugins appends
        // directly to this view.
        addView(container);
    }

    public void updateVisibility() {
        // The header starts hidden and is shown as soon as one sensor is not enabled. With two
        // sensors, one enabled and one not, the first row is GONE and the second row and header
        // are VISIBLE. With no sensors, the header stays GONE.
        container.setVisibility(GONE);
        for (final Sensor sensor : sensorLayouts.keySet()) {
            LinearLayout sensorLayout = sensorLayouts.get(sensor);
            if (!sensor.isEnabled()) {
                container.setVisibility(VISIBLE);
                sensorLayout.setVisibility(VISIBLE);
            } else {
                sensorLayout.setVisibility(GONE);
            }
        }
    }

    private int toPixels(final int dp) {
        // Converts density-independent units to whole pixels through ViewUtil.
        return ViewUtil.dpToPixelsAsInt(activity, dp);
    }

    public void setPlugins(final List<Plugin> plugins) {
        // Only rows recorded in the map are removed; the header container stays in place.
        for (LinearLayout layout : sensorLayouts.values()) {
            this.removeView(layout);
        }
        sensorLayouts.clear();

        for (final Plugin plugin : plugins) {
            // A plugin that returns null adds no rows, and null entries in the list are skipped
            // below.
            List<Sensor> sensors = plugin.getRecommendedSensors(activity);
            if (sensors != null) {
                for (final Sensor sensor : sensors) {
                    if (sensor != null) {
                        final BitmapDrawable icon = new BitmapDrawable(activity.getResources(), sensor.getIcon());
                        // Bundles the call-to-action title, the icon and the click listener that
                        // the row below uses.
                        PrivacyControlAction sensorAction = new PrivacyControlAction(sensor.getCallToActionString(), icon, new SensorActivationListener(this, sensor));

                        LinearLayout layout = new LinearLayout(activity);
                        layout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
                        layout.setOrientation(LinearLayout.VERTICAL);
                        layout.setGravity(Gravity.CENTER_VERTICAL);
                        layout.addView(ViewUtil.createSeperator(activity)) ;


                        TextView textView = new TextView(activity);

                        textView.setText(sensorAction.getTitle());

                        // 5 dp padding on each side, 10 dp between icon and text, and a fixed row
                        // height of 58 dp; setTextSize(17) is in scaled sp units.
                        textView.setPadding(toPixels(5), toPixels(5), toPixels(5), toPixels(5));
                        textView.setCompoundDrawablesWithIntrinsicBounds(sensorAction.getIcon(), null, null, null);
                        textView.setCompoundDrawablePadding(toPixels(10));
                        textView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, toPixels(58)));
                        textView.setTextSize(17);
                        textView.setGravity(Gravity.CENTER_VERTICAL);
                        textView.setTextColor(Color.WHITE);
                        layout.addView(textView);

                        layout.setOnClickListener(sensorAction.getClickListener());
                        layout.setBackgroundDrawable(ViewUtil.createSelectorWithRSBluePressedState(Color.BLACK));
                        layout.setClickable(true);

                        // Recorded so the next setPlugins call can remove this row and
                        // updateVisibility can toggle it.
                        sensorLayouts.put(sensor, layout);
                        addView(layout);
                    }
                }
            }
        }

        // The whole view is made visible on every rebuild, even with no rows; updateVisibility
        // then decides what the header and rows show.
        this.setVisibility(View.VISIBLE);

        updateVisibility();
    }
}
