package com.dorrizo.usercontext.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dorrizo.usercontext.ContextCoreConnector;
import com.dorrizo.usercontext.ContextCoreStatus;
import com.dorrizo.usercontext.internal.ContextCoreConnectorImpl;
import com.zalsavo.faar.service.ServiceContainer;
import com.zalsavo.faar.service.util.UserContextProperties;
import com.zalsavo.gojira.denali.location.FaarLocationManager;

import server.BackEndServer;

/**
 * Runs the library in its host the way an app does (README: start command): in server mode it first
 * starts the back-end stand-in on loopback; then the platform creates the main service, the app binds
 * it through ServiceStarter and an Activity builds the public core connector. Prints what started.
 * Not a test: it runs only when named with -Dtest=StartRunner.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRunner {

    /**
     * Not a test of behaviour: it starts everything in order, prints the resulting state and
     * asserts nothing.
     */
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackEndServer server = null;
        // The client mode is read before any service exists, so in server mode the URL and key
        // properties are set before the main service starts.
        if ("server".equals(new UserContextProperties(app).getClientMode())) {
            server = new BackEndServer(0, Collections.singletonMap("demo-api-key", 1L)).start();
            System.setProperty("usercontext.baseServiceUrl", server.getBaseUrl());
            System.setProperty("usercontext.apiKey", "demo-api-key");
        }
        ServiceHost.startMainService(app);
        new ServiceStarter(app, new FaarLocationManager()).start();
        // Runs the main-thread work queued by the service start and the bind before the Activity
        // is built.
        shadowOf(Looper.getMainLooper()).idle();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContextCoreConnector connector = new ContextCoreConnectorImpl(activity);
        // Lets the connector's queued work finish before its status is read.
        shadowOf(Looper.getMainLooper()).idle();

        ServiceContainer container = ServiceContainer.getInstance(app);
        UserContextProperties properties = container.getProperties();
        ContextCoreStatus status = connector.getStatus();
        System.out.println("Service started: mode " + properties.getClientMode()
                + (properties.isClientOnlyMode() ? " (client only)" : "")
                + ", base URL " + properties.getBaseServiceUrl()
                + ", user " + (container.getUserManager().userExists() ? "present" : "not created yet")
                + ", application state " + container.getUserApplicationProcessor().getState());
        System.out.println("Core connector status: " + status.getStatusCode() + " " + status.getStatusMessage()
                + ", permission enabled: " + connector.isPermissionEnabled());
        // Only server mode started a server, so only then is there one to stop.
        if (server != null) {
            server.stop();
        }
    }
}
