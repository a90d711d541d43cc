/*
 * Builds the privacy settings panel from the plugin registry and keeps its check boxes in step
 * with the plugins' privacy controls. Each plugin adds a top-level row and indented rows for its
 * sub-controls. These are stored in an insertion-ordered map from parent row to child rows.
 * refresh walks that map to set each box's checked state silently and decide whether it may be
 * changed. Check box listeners call updatePrivacyControl, which writes the control, refreshes and
 * notifies permission listeners. The delete row leads to deleteData, which deregisters through the
 * core while a progress dialog shows.
 */
package com.dorrizo.usercontext.internal.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsavo.faar.plugin.PluginRegistry;
import com.zalsavo.faar.plugin.privateapi.Plugin;
import com.dorrizo.usercontext.internal.core.UserContextCore;
import com.dorrizo.usercontext.internal.dialog.images.ResourceImages;
import com.dorrizo.usercontext.privateapi.PrivacyControl;
import com.dorrizo.usercontext.view.privateapi.AbstractPermissionsView;
import com.dorrizo.usercontext.view.privateapi.ContextDialog;
import com.dorrizo.usercontext.view.privateapi.ViewUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The privacy settings panel: a row per plugin privacy control (sub-controls indented under it),
 * sensor recommendations, "delete my data" and, when a plugin has one, the debug view.
 */
public final class OptInDialogView extends AbstractPermissionsView {

    final Activity activity;
    final AlertDialog dialog;
    /**
     * Read by showControl for every row; when false, every box is disabled whatever the control
     * itself allows.
     */
    private final boolean permissionsSet;
    private final UserContextCore core;
    /**
     * Insertion order keeps refresh in plugin order; each key is a top-level row, and its value
     * holds the rows of that plugin's sub-controls.
     */
    private final Map<PrivacyControlRow, PrivacyControlParentRowsWithChildren> rows =
            new LinkedHashMap<PrivacyControlRow, PrivacyControlParentRowsWithChildren>();
    private final SensorRecommendationView sensorView;

    /**
     * @param permissionsSet whether the app is subscribed; the controls can only be changed while it is
     */
    public OptInDialogView(final Activity activity, boolean permissionsSet, final AlertDialog dialog,
                           final PluginRegistry pluginRegistry, UserContextCore core) {
        super(activity, dialog);
        this.activity = activity;
        this.dialog = dialog;
        this.permissionsSet = permissionsSet;
        this.core = core;
        // A null registry gives an empty list, so the panel shows only the headers, the sensor
        // view and the delete row.
        final List<Plugin> plugins = pluginRegistry != null ? pluginRegistry.getPlugins() : new ArrayList<Plugin>();

        bodyLayout.addView(ViewUtil.createMargin(activity, 10));
        bodyLayout.addView(ViewUtil.createSectionHeader(activity, "PRIVACY CONTROLS"));
        for (Plugin plugin : plugins) {
            PrivacyControl control = plugin.getPrivacyControl();
            List<PrivacyControlRow> subRows = new ArrayList<PrivacyControlRow>();
            // The parent row is added to bodyLayout before its children, so the sub-control rows
            // appear directly beneath it.
            PrivacyControlRow row = addRow(control, false);
            for (PrivacyControl subControl : control.getSubPrivacyControls()) {
                subRows.add(addRow(subControl, true));
            }
            PrivacyControlParentRowsWithChildren children = new PrivacyControlParentRowsWithChildren();
            children.setSubPrivacyControlRows(subRows);
            rows.put(row, children);
        }

        sensorView = new SensorRecommendationView(activity);
        sensorView.setPlugins(plugins);
        bodyLayout.addView(sensorView);

        Bitmap rowImage = new ResourceImages(activity).getBitmapG();
        bodyLayout.addView(ViewUtil.createMargin(activity, 10));
        bodyLayout.addView(ViewUtil.createSectionHeader(activity, "MY DATA"));
        bodyLayout.addView(ViewUtil.createRowItem(activity, "Delete my data", new DeleteDataClickListener(this), rowImage));
        // At most one Debug row is added, for the first plugin that returns a debug view; the
        // break stops the scan. The debug dialog receives the whole registry, not just that
        // plugin.
        for (Plugin plugin : plugins) {
            if (plugin.getDebugView(activity) != null) {
                bodyLayout.addView(ViewUtil.createRowItem(activity, "Debug", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ContextDialog debugDialog = new ContextDialog(activity);
                        debugDialog.show();
                        debugDialog.setContentView(new PluginDebugView(activity, debugDialog, pluginRegistry));
                    }
                }, rowImage));
                break;
            }
        }
        // Sets the initial checked and enabled states now that every row exists.
        refresh();
    }

    @Override
    protected String getHeaderName() {
        return "Privacy Settings";
    }

    /**
     * Called when the dialog gets the focus back, e.g. from a settings screen a sensor activator opened.
     */
    public void onFocusGained() {
        // Settings may have changed while focus was elsewhere, so both the sensor hints and the
        // control states are read again.
        sensorView.updateVisibility();
        refresh();
    }

    /**
     * Builds one row, adds a separator and the row to bodyLayout, and returns a holder of its
     * views and control for refresh. Sub-controls get 25 dp of left padding instead of 5, and a
     * listener of the sub-control kind.
     */
    private PrivacyControlRow addRow(PrivacyControl control, boolean subControl) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(dpToPixelsAsInt(subControl ? 25 : 5), dpToPixelsAsInt(5), dpToPixelsAsInt(5), dpToPixelsAsInt(5));

        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(activity);
        title.setText(control.getName());
        title.setTextSize(17);
        title.setTextColor(Color.WHITE);
        title.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), control.getIcon()), null, null, null);
        title.setCompoundDrawablePadding(dpToPixelsAsInt(10));
        TextView description = new TextView(activity);
        description.setText(control.getDescription());
        description.setTextSize(13);
        description.setTextColor(Color.rgb(204, 204, 204));
        texts.addView(title);
        texts.addView(description);

        // An AcceptCheckBox is used through its QuietCheckBox type, which provides the
        // setCheckedSilently that refresh relies on.
        QuietCheckBox checkBox = new AcceptCheckBox(activity);
        checkBox.setOnCheckedChangeListener(subControl
                ? new SubPrivacyControlCheckedListener(this, checkBox, control)
                : new PrivacyControlCheckedListener(this, checkBox, control));
        // Zero width with weight 1 lets the texts take the remaining width, which pushes the check
        // box to the right edge.
        layout.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(checkBox);
        bodyLayout.addView(ViewUtil.createSeperator(activity));
        bodyLayout.addView(layout);

        PrivacyControlRow row = new PrivacyControlRow();
        row.setMainLayout(layout);
        row.setCheckBox(checkBox);
        row.setTitle(title);
        row.setDescription(description);
        row.setPrivacyControl(control);
        return row;
    }

    /**
     * Shows each control's state; a sub-control can only be changed while its parent is on.
     */
    private void refresh() {
        // Top-level rows are shown as if their parent were on. Each sub-row uses its parent
        // control's current state. For example, with permissionsSet true, a user-controllable
        // sub-control under a disabled parent shows its own state but cannot be changed.
        for (Map.Entry<PrivacyControlRow, PrivacyControlParentRowsWithChildren> entry : rows.entrySet()) {
            showControl(entry.getKey(), true);
            for (PrivacyControlRow subRow : entry.getValue().getSubPrivacyControlRows()) {
                showControl(subRow, entry.getKey().getPrivacyControl().isEnabled());
            }
        }
    }

    private void showControl(PrivacyControlRow row, boolean parentEnabled) {
        PrivacyControl control = row.getPrivacyControl();
        row.getCheckBox().setCheckedSilently(control.isEnabled());
        // All three must hold: the app is subscribed, the parent is on, and the control is
        // user-controllable. With permissionsSet false, every box is disabled.
        row.getCheckBox().setEnabled(permissionsSet && parentEnabled && control.isUserControllable());
    }

    /**
     * Entry point for the check box listeners. It writes the box's new state to the control, then
     * redraws every row, since sub-rows depend on their parent's state. Finally it notifies
     * through the backward-compatible permission notifier.
     */
    static void updatePrivacyControl(OptInDialogView view, QuietCheckBox checkBox, PrivacyControl control) {
        control.setEnabled(checkBox.isChecked());
        view.refresh();
        view.core.getProcessorFactory().getBackwardCompatiblePermissionChangeNotifier().notifyPermissionChanged();
    }

    /**
     * The progress dialog is handed to ProgressCallbackHandler together with the view, and closing
     * it is left to that handler.
     */
    static void deleteData(OptInDialogView view) {
        ProgressDialog progressDialog = ProgressDialog.show(view.activity, null, "Deleting ...", true, false);
        view.core.deregister(new ProgressCallbackHandler(view, progressDialog));
    }
}
