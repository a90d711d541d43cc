/*
 * Turns a PermissionProcessor permission key into a Plugin that is also its own PrivacyControl.
 * setEnabled writes the user's choice through the inherited setPermission. The name and
 * description are fixed at construction. Subclasses pass in the key and the texts, and they may
 * override the sensor list.
 */
package com.dorrizo.usercontext.plugin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.zalsavo.faar.plugin.privateapi.Plugin;
import com.zalsavo.faar.plugin.privateapi.Sensor;
import com.dorrizo.usercontext.privateapi.PrivacyControl;
import com.dorrizo.usercontext.privateapi.permission.PermissionProcessor;

import java.util.Collections;
import java.util.List;

/**
 * A plugin whose privacy control is its own feature permission: the user's switch, kept under
 * the permission key, and on only while the app is enabled too.
 */
abstract class FeaturePlugin extends PermissionProcessor implements Plugin, PrivacyControl {

    private final String name;
    private final String description;

    FeaturePlugin(Context context, String permissionKey, String name, String description) {
        super(context, permissionKey);
        this.name = name;
        this.description = description;
    }

    /**
     * The plugin is its own control, so both views read and write one permission state.
     */
    @Override
    public PrivacyControl getPrivacyControl() {
        return this;
    }

    @Override
    public View getDebugView(Activity activity) {
        return null;
    }

    /**
     * The default is no sensors; GeofencePlugin overrides this to recommend GPS.
     */
    @Override
    public List<Sensor> getRecommendedSensors(Activity activity) {
        return Collections.emptyList();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public Bitmap getIcon() {
        return null;
    }

    /**
     * Stores the choice under the permission key given to the constructor.
     */
    @Override
    public void setEnabled(boolean enabled) {
        setPermission(enabled);
    }

    @Override
    public boolean isUserControllable() {
        return true;
    }

    /**
     * A leaf control with no children.
     */
    @Override
    public List<PrivacyControl> getSubPrivacyControls() {
        return Collections.emptyList();
    }
}
