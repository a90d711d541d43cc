/*
 * Starts the main service through ServiceHost under three mode settings and binds it with
 * GimbalServiceConnection, as an app does. It then checks that the connection exposes the very
 * processors held by the ServiceContainer singleton. A second test drives the start/stop receiver
 * with boot and shutdown intents.
 */
package com.dorrizo.usercontext.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import com.zalsavo.faar.service.ServiceContainer;
import com.zalsavo.faar.service.util.UserContextProperties;
import com.zalsavo.gojira.denali.location.FaarLocationManager;

@RunWith(RobolectricTestRunner.class)
public class ServiceStartTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The modes are system properties, which outlive a test in the same JVM, so they are cleared
     * after each one.
     */
    @After
    public void clearSettings() {
        System.clearProperty("usercontext.clientMode");
        System.clearProperty("usercontext.clientOnlyMode");
    }

    @Test
    public void startsInEachModeAndBindsTheContainersProcessors() throws Exception {
        // Each pair is client mode then the client-only flag; the client-only flag is set only
        // together with client mode.
        String[][] modes = { { "client", "true" }, { "client", "false" }, { "server", "false" } };
        for (String[] mode : modes) {
            System.setProperty("usercontext.clientMode", mode[0]);
            System.setProperty("usercontext.clientOnlyMode", mode[1]);
            // startMainService resets the singletons first, so each pass reads the properties just
            // set into a fresh container.
            ServiceController<GimbalService> controller = ServiceHost.startMainService(app);
            ServiceContainer container = ServiceContainer.getInstance(app);

            GimbalServiceConnection connection = new GimbalServiceConnection(new ServiceStarter(app, new FaarLocationManager()));
            // Same action and package that startMainService registered, so the bind reaches that
            // GimbalBinder.
            Intent intent = new Intent(new UserContextProperties(app).getContextServiceAction()).setPackage(app.getPackageName());
            assertTrue(app.bindService(intent, connection, Context.BIND_AUTO_CREATE));
            // Delivers the connection callback queued on the main looper before the connection's
            // fields are read.
            shadowOf(Looper.getMainLooper()).idle();

            assertNotNull(container.getUserManager());
            // assertSame checks identity: the connection must share the container's objects, not
            // equal ones.
            assertSame(container.getUserManager(), connection.getUserManager());
            assertSame(container.getPlaceService(), connection.getPlaceService());
            assertSame(container.getContentApi(), connection.getContentApi());
            assertSame(container.getSensorMonitor(), connection.getSensorMonitor());
            assertSame(container.getUserApplicationProcessor(), connection.getUserApplicationProcessor());
            assertSame(container.getProfileData(), connection.getProfileData());
            assertEquals(mode[0], connection.getProperties().getClientMode());
            // Only client-only mode leaves the plugin registry unset.
            if ("true".equals(mode[1])) {
                assertNull(connection.getPluginRegistry());
            } else {
                assertNotNull(connection.getPluginRegistry());
            }
            // Destroyed so the next pass starts a new service.
            controller.destroy();
        }
    }

    @Test
    public void bootStartsTheServiceAndShutdownStopsIt() {
        String action = new UserContextProperties(app).getContextServiceAction();
        UserContextServiceStartStopReceiver receiver = new UserContextServiceStartStopReceiver();

        // Boot should start the service by its action, limited to this package.
        receiver.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(action, started.getAction());
        assertEquals(app.getPackageName(), started.getPackage());

        receiver.onReceive(app, new Intent(Intent.ACTION_SHUTDOWN));
        assertEquals(action, shadowOf(app).getNextStoppedService().getAction());
    }
}
