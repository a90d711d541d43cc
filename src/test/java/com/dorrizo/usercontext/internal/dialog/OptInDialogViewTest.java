package com.dorrizo.usercontext.internal.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrizo.usercontext.ConnectorPermissionChangeListener;
import com.dorrizo.usercontext.internal.core.ContentServiceFactory;
import com.dorrizo.usercontext.internal.core.UserContextCore;
import com.dorrizo.usercontext.plugin.GeofencePlugin;
import com.dorrizo.usercontext.privateapi.permission.PermissionProcessor;
import com.dorrizo.usercontext.service.ServiceHost;
import com.dorrizo.usercontext.view.privateapi.ContextDialog;
import com.zalsavo.faar.plugin.PluginRegistry;
import com.zalsavo.faar.protocol.UserApplication;
import com.zalsavo.faar.service.user.a.UserApplicationCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OptInDialogViewTest {

    @Test
    public void untickingAControlTurnsItsPermissionOffAndDeletingAsksFirst() throws Exception {
        ServiceHost.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceHost.hostEngine(activity.getApplication());
        UserApplication app = new UserApplication();
        app.setApplicationId(1L);
        app.setOrganizationId(1L);
        app.setSubscriptionPermission(true);
        app.setLocationPermission(true);
        new UserApplicationCache(activity).cacheApplication(app);
        UserContextCore core = (UserContextCore) ContentServiceFactory.createConnector(activity);
        PluginRegistry registry = core.getPluginManager();
        PermissionProcessor geofence = (PermissionProcessor) registry.getPlugin(GeofencePlugin.class.getName());
        final List<Boolean> heard = new ArrayList<Boolean>();
        ConnectorPermissionChangeListener listener = new ConnectorPermissionChangeListener() {
            @Override
            public void permissionChanged(Boolean state) {
                heard.add(state);
            }
        };
        geofence.addPermissionChangeListener(listener);
        ContextDialog dialog = new ContextDialog(activity);
        OptInDialogView view = new OptInDialogView(activity, true, dialog, registry, core);
        dialog.show();
        dialog.setContentView(view);

        QuietCheckBox geofenceBox = find(view, QuietCheckBox.class).get(0);
        assertTrue(geofenceBox.isChecked());
        geofenceBox.performClick();
        assertFalse(geofence.isEnabled());
        assertEquals(Collections.singletonList(false), heard);

        for (TextView text : find(view, TextView.class)) {
            if ("Delete my data".contentEquals(text.getText())) {
                ((View) text.getParent()).performClick();
            }
        }
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(dialog.isShowing());
    }

    private static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }
}
