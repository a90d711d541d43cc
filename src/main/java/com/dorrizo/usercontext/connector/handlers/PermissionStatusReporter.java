/*
 * Turns the user application processor's state into exactly one listener call. A missing or
 * unregistered user gives onRegistrationFailed. Any other state builds permissions from the
 * subscription flag and the privacy controls of the geofence and interests plugins. Those
 * permissions go to onPermissionsSet for ENABLED and to onPermissionsCleared otherwise.
 */
package com.dorrizo.usercontext.connector.handlers;

import com.zalsavo.faar.plugin.PluginRegistry;
import com.zalsavo.faar.plugin.privateapi.Plugin;
import com.zalsavo.faar.service.user.a.UserApplicationProcessor;
import com.zalsavo.faar.service.user.a.UserAuthStatus;
import com.dorrizo.usercontext.internal.PermissionResultListener;
import com.dorrizo.usercontext.protocol.ContextConnectorPermissions;

/**
 * Reports the app's state: no user or not registered is a failed registration; otherwise the
 * permissions (subscription and the geofence and interests plugins' privacy controls), as set when
 * enabled and as cleared when disabled.
 */
public class PermissionStatusReporter {

    private final UserApplicationProcessor userApplicationProcessor;
    private final PluginRegistry pluginRegistry;

    public PermissionStatusReporter(UserApplicationProcessor userApplicationProcessor, PluginRegistry pluginRegistry) {
        this.userApplicationProcessor = userApplicationProcessor;
        this.pluginRegistry = pluginRegistry;
    }

    public void execute(PermissionResultListener listener) {
        UserAuthStatus state = userApplicationProcessor.getState();
        // Returning here means the permissions are never read or built for a user without a
        // registration.
        if (state == UserAuthStatus.USER_DOES_NOT_EXIST || state == UserAuthStatus.USER_NOT_REGISTERED) {
            listener.onRegistrationFailed();
            return;
        }
        ContextConnectorPermissions permissions = new ContextConnectorPermissions(userApplicationProcessor.isSubscribed(),
                isEnabled("com.dorrizo.usercontext.plugin.GeofencePlugin"), isEnabled("com.dorrizo.usercontext.plugin.InterestsPlugin"));
        // Every state other than the two above and ENABLED counts as cleared, so any further state
        // also lands in onPermissionsCleared.
        if (state == UserAuthStatus.ENABLED) {
            listener.onPermissionsSet(permissions);
        } else {
            listener.onPermissionsCleared(permissions);
        }
    }

    /**
     * A missing registry or plugin counts as disabled. For example, with no InterestsPlugin
     * registered, the third permission flag is false and no exception occurs.
     */
    private boolean isEnabled(String pluginName) {
        Plugin plugin = pluginRegistry != null ? pluginRegistry.getPlugin(pluginName) : null;
        return plugin != null && plugin.getPrivacyControl().isEnabled();
    }
}
