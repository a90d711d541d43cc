/*
 * Builds a debug screen with one row for each registered plugin that returns a non-null debug
 * view, labelled with that plugin's privacy-control name. The names and shown lists are appended
 * together in one loop, so a row's position indexes the matching plugin in shown. Tapping a row
 * asks that plugin for a new debug view and shows it in a ContextDialog.
 */
package com.dorrizo.usercontext.internal.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalsavo.faar.plugin.PluginRegistry;
import com.zalsavo.faar.plugin.privateapi.Plugin;
import com.dorrizo.usercontext.view.privateapi.AbstractPermissionsView;
import com.dorrizo.usercontext.view.privateapi.ContextDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the plugins that provide a debug view; selecting one shows its debug view in a dialog.
 */
public final class PluginDebugView extends AbstractPermissionsView {
    private final TextView messageView;
    private final List<String> names;
    private final ArrayAdapter<String> adapter;

    public PluginDebugView(final Activity activity, final AlertDialog dialog, PluginRegistry pluginRegistry) {
        super(activity, dialog);
        final List<Plugin> plugins;

        // Reads the theme's colorBackground and paints this view with it; resolveAttribute with
        // resolveRefs true fills resourceId, which getColor then looks up.
        TypedValue backgroundValue = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.colorBackground, backgroundValue, true);
        setBackgroundColor(getResources().getColor(backgroundValue.resourceId));

        messageView = new TextView(activity);
        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(messageView);
        names = new ArrayList<String>();
        final List<Plugin> shown = new ArrayList<Plugin>();
        // A null registry gives an empty list, so the screen shows no rows instead of failing.
        plugins = pluginRegistry != null ? pluginRegistry.getPlugins() : new ArrayList<Plugin>();
        for (Plugin plugin : plugins) {
            // The view returned here only decides whether the plugin gets a row; a new one is
            // requested when the row is tapped.
            View debugView = plugin.getDebugView(activity);
            if (debugView != null) {
                names.add(plugin.getPrivacyControl().getName());
                shown.add(plugin);
            }
        }

        ListView listView = new ListView(activity);

        // The adapter reads the names list, so row order follows the registry's plugin order.
        adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position comes from names, and shown has the same order. For example, if only
                // the second and fifth plugins return a debug view, row 1 maps to shown.get(1),
                // the fifth plugin.
                View debugView = shown.get(position).getDebugView(activity);
                // Checked again because the plugin is called a second time and may now return
                // null, in which case the tap does nothing.
                if (debugView != null) {
                    ContextDialog debugDialog = new ContextDialog(getContext());
                    debugDialog.show();
                    debugDialog.setContentView(debugView);
                }

            }
        });
        // The list goes into bodyLayout, the body container inherited from
        // AbstractPermissionsView.
        bodyLayout.addView(listView);
    }

    @Override
    protected String getHeaderName() {
        // Title used for the header of this screen.
        return "Debug";
    }
}
