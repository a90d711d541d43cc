package com.zalsavo.faar.plugin;

import android.content.Context;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.zalsavo.faar.plugin.privateapi.Plugin;
import com.zalsavo.faar.service.user.a.UserApplicationProcessor;
import com.zalsavo.faar.service.util.UserContextProperties;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The feature plugins present in this build, by class name; a plugin class that is absent is left out.
 */
public class PluginRegistry {

    private static final PrivateLogger log = PrivateLoggerFactory.getLogger(PluginRegistry.class);
    /**
     * Tried in this order, and the LinkedHashMap keeps it, so getPlugins returns plugins in the
     * same order.
     */
    private static final String[] PLUGINS = {"com.dorrizo.usercontext.plugin.GeofencePlugin",
            "com.dorrizo.usercontext.plugin.InterestsPlugin"};

    private final Map<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();

    public PluginRegistry(Context context, UserContextProperties properties, UserApplicationProcessor userApplicationProcessor) {
        for (String name : PLUGINS) {
            try {
                // Each plugin needs a public constructor taking only a Context; properties and the
                // processor are not passed on.
                plugins.put(name, (Plugin) Class.forName(name).getConstructor(Context.class).newInstance(context));
            } catch (ClassNotFoundException e) {
                log.debug("No plugin {}", name);
            } catch (Exception e) {
                // Any failure other than a missing class, including a missing constructor, makes
                // this constructor throw.
                throw new IllegalStateException("Plugin " + name + " cannot be built", e);
            }
        }
    }

    public Plugin getPlugin(String className) {
        return plugins.get(className);
    }

    public List<Plugin> getPlugins() {
        // A copy, so callers cannot change the registry through it.
        return new ArrayList<Plugin>(plugins.values());
    }

    /**
     * @return whether a plugin has a setting the user controls, so opt-in goes through the plugins' permissions
     */
    public boolean hasPermissionsPlugin() {
        for (Plugin plugin : plugins.values()) {
            if (plugin.getPrivacyControl().isUserControllable()) {
                return true;
            }
        }
        return false;
    }
}
