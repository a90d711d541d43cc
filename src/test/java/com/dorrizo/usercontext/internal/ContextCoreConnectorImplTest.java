/*
 * Drives the core connector end to end against a local back-end server that is started before each
 * test and stopped after it. Settings reach the code as the system properties in SETTINGS, and the
 * @After hook clears all of them so an opt-in mode or API key set by one test does not carry into
 * the next. Each test calls startService to start the main service and build an Activity and
 * connector. It then enables, checks status, edits permissions or deletes data through the
 * connector. Callback results collect in the shared results list through recordInto and are polled
 * with waitFor. The dialog helpers find the shown ContextDialog and walk its view tree to click
 * controls.
 */
package com.dorrizo.usercontext.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.dorrizo.usercontext.service.ServiceHost.recordInto;
import static com.dorrizo.usercontext.service.ServiceHost.waitFor;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dorrizo.usercontext.ConnectorPermissionChangeListener;
import com.dorrizo.usercontext.ContextConnectorStatusCallback;
import com.dorrizo.usercontext.ContextCoreConnector;
import com.dorrizo.usercontext.PermissionChangeListener;
import com.dorrizo.usercontext.StatusCallback;
import com.dorrizo.usercontext.internal.dialog.AcceptCheckBox;
import com.dorrizo.usercontext.internal.dialog.QuietCheckBox;
import com.dorrizo.usercontext.protocol.ContextConnectorError;
import com.dorrizo.usercontext.protocol.ContextConnectorPermissions;
import com.dorrizo.usercontext.service.ServiceHost;
import com.dorrizo.usercontext.view.privateapi.ContextDialog;
import com.zalsavo.faar.service.ServiceContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import server.BackEndServer;

@RunWith(RobolectricTestRunner.class)
public class ContextCoreConnectorImplTest {

    /**
     * Tests use these by position: 0 is the server base URL, 1 the API key and 2 the custom opt-in
     * switch.
     */
    private static final String[] SETTINGS = { "usercontext.baseServiceUrl", "usercontext.apiKey", "usercontext.customOptIn" };

    private BackEndServer server;
    private Application app;
    private Activity activity;
    private ContextCoreConnector connector;
    /**
     * A copy-on-write list, so callbacks arriving on another thread can append while waitFor reads
     * it.
     */
    private final List<Object> results = new CopyOnWriteArrayList<Object>();

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The server is given "key-1" as a known key, and its base URL is read back once it has
        // started; both properties are set before any service starts.
        server = new BackEndServer(0, Collections.singletonMap("key-1", 7L)).start();
        System.setProperty(SETTINGS[0], server.getBaseUrl());
        System.setProperty(SETTINGS[1], "key-1");
    }

    @After
    public void stop() {
        server.stop();
        for (String setting : SETTINGS) {
            System.clearProperty(setting);
        }
    }

    @Test
    public void customOptInEnablesWithoutScreenAndStatusFollows() throws Exception {
        // With an unknown key and custom opt-in, the status before enabling is "disabled" with
        // NOT_REGISTERED_ERROR from checkStatus, notInitialized from the detailed status, and the
        // same error code from getStatus.
        System.setProperty(SETTINGS[1], "bad-key");
        System.setProperty(SETTINGS[2], "true");
        startService();
        assertEquals(List.of("disabled " + ContextConnectorError.NOT_REGISTERED_ERROR.getErrorCode(), "notInitialized",
                ContextConnectorError.NOT_REGISTERED_ERROR.getErrorCode()), status());
        // Two enable calls are made back to back. The second is answered at once with
        // ENABLE_REQUEST_CURRENTLY_IN_PROGRESS, so it lands first in results. The first ends later
        // with AUTHENTICATION_FAILURE because the server rejects "bad-key".
        connector.enable(activity, recordInto(results));
        connector.enable(activity, recordInto(results));
        waitFor(() -> results.size() == 2);
        assertEquals(List.of(ContextConnectorError.ENABLE_REQUEST_CURRENTLY_IN_PROGRESS.getErrorCode(),
                ContextConnectorError.AUTHENTICATION_FAILURE.getErrorCode()), results);
        // Custom opt-in means no enable screen was shown, even for the failing attempt.
        assertNull(ShadowDialog.getLatestDialog());
        results.clear();

        // The key is set back to the one the server knows before the service is started again.
        System.setProperty(SETTINGS[1], "key-1");
        startService();
        final List<Boolean> subscription = new CopyOnWriteArrayList<Boolean>();
        // The listener is added before enabling so it can hear the switch to true.
        connector.addConnectorPermissionChangeListener(new ConnectorPermissionChangeListener() {
            @Override
            public void permissionChanged(Boolean state) {
                subscription.add(state);
            }
        });
        enable();
        assertTrue(appRegistered());
        waitFor(() -> subscription.contains(true));
        // Once enabled, all three status paths agree: both callbacks report "enabled" and
        // getStatus returns ENABLED.
        assertEquals(List.of("enabled", "enabled", ContextConnectorError.ENABLED.getErrorCode()), status());
    }

    @Test
    public void enableOptsInOnTheScreenFromAFreshInstallAndAfterDelete() throws Exception {
        startService();
        connector.enable(activity, recordInto(results));
        // Cancelling the enable screen answers the enable call with DISABLED and leaves no server
        // account with id 1.
        enableScreen().cancel();
        waitFor(() -> results.size() == 1);
        assertEquals(ContextConnectorError.DISABLED.getErrorCode(), results.remove(0));
        assertNull(server.getAccount(1));
        connector.enable(activity, recordInto(results));
        acceptEnableScreen();
        waitFor(() -> results.size() == 1);
        assertEquals("enabled", results.remove(0));
        assertTrue(appRegistered());

        // After a restart, deleting all user data is expected to bring back the enable screen;
        // accepting it registers the app again.
        startService();
        connector.deleteAllUserData(recordInto(results));
        waitFor(() -> results.size() == 1);
        results.clear();
        connector.enable(activity, recordInto(results));
        acceptEnableScreen();
        waitFor(() -> results.size() == 1);
        assertEquals("enabled", results.remove(0));
        assertTrue(appRegistered());
    }

    @Test
    public void permissionEditorTurnsAControlOffAndDeletesTheUser() throws Exception {
        // Custom opt-in lets enable() finish without a screen.
        System.setProperty(SETTINGS[2], "true");
        startService();
        enable();
        final List<ContextConnectorPermissions> heard = new CopyOnWriteArrayList<ContextConnectorPermissions>();
        connector.addPermissionChangeListener(new PermissionChangeListener() {
            @Override
            public void permissionChanged(ContextConnectorPermissions permissions) {
                heard.add(permissions);
            }
        });
        // The user id is read before the delete, because afterwards the test waits for that
        // account to vanish from the server.
        long user = ServiceContainer.getInstance(app).getUserManager().getCurrentUser().getId();
        connector.showUpdatePermissionsUI(activity, recordInto(results));
        waitFor(() -> results.size() == 1);
        ContextDialog editor = (ContextDialog) ShadowDialog.getLatestDialog();
        View panel = editor.getWindow().getDecorView();
        // Clicking the first QuietCheckBox in the editor turns the geofence control off. The
        // assertions then expect the last permissions heard to show geofence off and interests
        // still on.
        find(panel, QuietCheckBox.class).get(0).performClick();
        waitFor(() -> !heard.isEmpty() && !heard.get(heard.size() - 1).isGeofenceEnabled());
        assertTrue(heard.get(heard.size() - 1).isInterestsEnabled());

        // Each TextView reading "Delete my data" has its parent view clicked, so the click lands
        // on the whole row.
        for (TextView text : find(panel, TextView.class)) {
            if ("Delete my data".contentEquals(text.getText())) {
                ((View) text.getParent()).performClick();
            }
        }
        // The positive button of the confirmation alert carries out the delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait ends only when the server account is gone and the editor dialog has closed.
        waitFor(() -> server.getAccount(user) == null && !editor.isShowing());
    }

    /**
     * Starts the main service again and replaces the Activity and connector. Tests call it again
     * after changing a setting or deleting data.
     */
    private void startService() throws Exception {
        ServiceHost.startMainService(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        connector = new ContextCoreConnectorImpl(activity);
    }

    /**
     * Expects enable to finish without user input; that holds only with custom opt-in on, since
     * otherwise the screen waits and results never fills.
     */
    private void enable() throws Exception {
        connector.enable(activity, recordInto(results));
        waitFor(() -> results.size() == 1);
        assertEquals("enabled", results.remove(0));
    }

    /**
     * Keeps the last shown ContextDialog that is still showing, so a screen cancelled earlier in
     * the test is skipped; the test fails if none is showing.
     */
    private ContextDialog enableScreen() {
        ContextDialog screen = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ContextDialog && dialog.isShowing()) {
                screen = (ContextDialog) dialog;
            }
        }
        assertNotNull(screen);
        return screen;
    }

    /** Ticks the enable screen's accept box and presses Enable. */
    private void acceptEnableScreen() throws Exception {
        ContextDialog screen = enableScreen();
        find(screen.getWindow().getDecorView(), AcceptCheckBox.class).get(0).performClick();
        // The Enable button is matched by its label text, so a changed label would leave the
        // screen unaccepted.
        for (Button button : find(screen.getWindow().getDecorView(), Button.class)) {
            if ("Enable".contentEquals(button.getText())) {
                button.performClick();
            }
        }
    }

    /**
     * True when the current user's server account holds a non-empty "application" map.
     */
    private boolean appRegistered() {
        Long user = ServiceContainer.getInstance(app).getUserManager().getCurrentUser().getId();
        return !((Map<?, ?>) server.getAccount(user).data.get("application")).isEmpty();
    }

    /** checkStatus, requestDetailedStatus and getStatus. */
    private List<Object> status() throws Exception {
        // Slot 0 is filled by checkStatus and slot 1 by requestDetailedStatus. The empty
        // placeholders let waitFor tell when both callbacks have answered. The getStatus code is
        // then appended as a third item, giving for example ["enabled", "enabled", ENABLED code].
        final List<Object> status = new CopyOnWriteArrayList<Object>(List.of("", ""));
        connector.checkStatus(new StatusCallback() {
            @Override
            public void enabled(ContextConnectorPermissions permissions) {
                status.set(0, "enabled");
            }

            @Override
            public void disabled(int errorCode, String errorMessage) {
                status.set(0, "disabled " + errorCode);
            }
        });
        connector.requestDetailedStatus(new ContextConnectorStatusCallback() {
            @Override
            public void enabled(ContextConnectorPermissions permissions) {
                status.set(1, "enabled");
            }

            @Override
            public void permissionDisabled(ContextConnectorPermissions permissions) {
                status.set(1, "permissionDisabled");
            }

            @Override
            public void notInitialized() {
                status.set(1, "notInitialized");
            }
        });
        waitFor(() -> !status.contains(""));
        status.add(connector.getStatus().getStatusCode());
        return status;
    }

    /**
     * Depth-first, with each view checked before its children, so get(0) is the first match in
     * tree order.
     */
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
