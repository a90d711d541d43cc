/*
 * Robolectric tests drive the user manager through the library's service host, once against the
 * in-memory loopback back end and once in client-only mode with no back end started. Settings go
 * in as "usercontext.*" system properties, set before ServiceHost.startMainService is called.
 * tearDown clears those properties, restores the default time zone and stops any server, so each
 * test begins from the same state. The server test follows one user through terms acceptance, app
 * registration, a time-zone change and deletion, and checks the back end's account record after
 * the steps.
 */
package com.zalsavo.faar.service.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.zalsavo.faar.protocol.UserApplication;
import com.zalsavo.faar.service.ServiceContainer;
import com.zalsavo.faar.service.user.a.UserApplicationProcessor;
import com.zalsavo.faar.service.user.a.UserAuthStatus;
import com.dorrizo.usercontext.internal.CredentialsBuilder;
import com.dorrizo.usercontext.internal.PermissionCallbackAdapter;
import com.dorrizo.usercontext.privateapi.RequestFactory;
import com.dorrizo.usercontext.service.ServiceHost;
import com.dorrizo.usercontext.service.ServiceHost.Result;

import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackEndServer;

@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final TimeZone timeZone = TimeZone.getDefault();
    /**
     * Stays null in the client-mode test, which is why tearDown checks it before stopping.
     */
    private BackEndServer server;

    @After
    public void tearDown() {
        TimeZone.setDefault(timeZone);
        System.clearProperty("usercontext.baseServiceUrl");
        System.clearProperty("usercontext.apiKey");
        System.clearProperty("usercontext.clientMode");
        System.clearProperty("usercontext.clientOnlyMode");
        System.clearProperty("usercontext.customOptIn");
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void serverModeCreatesUserRegistersAppsFollowsTimeZoneAndDeletes() throws Exception {
        server = new BackEndServer(0, Collections.singletonMap("key-1", 7L)).start();
        System.setProperty("usercontext.baseServiceUrl", server.getBaseUrl());
        System.setProperty("usercontext.apiKey", "key-1");
        ServiceHost.startMainService(app);
        ServiceContainer container = ServiceContainer.getInstance(app);
        UserManager users = container.getUserManager();
        UserApplicationProcessor apps = container.getUserApplicationProcessor();
        RequestFactory requests = new RequestFactory(new CredentialsBuilder(app, "key-1", false));

        Result<String> status = new Result<String>();
        requests.getGetStatusRequest(container.getPluginRegistry(), apps).execute(new PermissionCallbackAdapter(status));
        // Before the terms of service are accepted, the status request must fail, and the test
        // expects failure code 3.
        assertEquals(3, status.awaitFailure());

        Result<String> registered = new Result<String>();
        // Accepting the terms creates the account on the back end and registers the app; the
        // result's value is the app's package name.
        requests.getTermsOfServiceAcceptedRequest(users, apps).execute(registered);
        assertEquals(app.getPackageName(), registered.await());
        long id = users.getCurrentUser().getId();
        assertEquals(users.getCurrentUser().getEmail(), server.getAccount(id).email);
        assertEquals(TimeZone.getDefault().getID(), server.getAccount(id).timeZone);
        assertEquals(UserAuthStatus.ENABLED, apps.getState());
        assertEquals(7L, apps.getOrganizationId());
        status = new Result<String>();
        requests.getGetStatusRequest(container.getPluginRegistry(), apps).execute(new PermissionCallbackAdapter(status));
        // Once registration is done, the same status request succeeds with a null value.
        assertNull(status.await());

        // a wrong API key is refused by the server, then at once from the invalid-application memory
        RequestFactory wrongKey = new RequestFactory(new CredentialsBuilder(app, "key-2", false));
        // Both attempts must fail with code 10000, the code ApplicationsEndpoint answers when the
        // API key is not among the server's organizations.
        for (int i = 0; i < 2; i++) {
            Result<String> refused = new Result<String>();
            wrongKey.getRegisterRequest(apps).execute(refused);
            assertEquals(10000, refused.awaitFailure());
        }

        // The back end lists exactly one app, under organization 7 and with the id the processor
        // holds locally.
        Result<List<UserApplication>> fetched = new Result<List<UserApplication>>();
        apps.fetchApplications(fetched);
        List<UserApplication> list = fetched.await();
        assertEquals(1, list.size());
        assertEquals(Long.valueOf(7), list.get(0).getOrganizationId());
        assertEquals(Long.valueOf(apps.getApplicationId()), list.get(0).getApplicationId());

        // Tokyo is chosen unless the starting zone already is Tokyo, in which case Lisbon is used,
        // so the assertion can only pass if a new value reached the server.
        String zone = "Asia/Tokyo".equals(timeZone.getID()) ? "Europe/Lisbon" : "Asia/Tokyo";
        TimeZone.setDefault(TimeZone.getTimeZone(zone));
        app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        // Robolectric delivers the broadcast only when the main looper is run.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 100 && !zone.equals(server.getAccount(id).timeZone); i++) {
            Thread.sleep(50);
        }
        assertEquals(zone, server.getAccount(id).timeZone);

        Result<Void> deleted = new Result<Void>();
        users.deleteUser(deleted);
        deleted.await();
        // Deletion must remove the account on the back end and also clear the local user and the
        // app's registration state.
        assertNull(server.getAccount(id));
        assertFalse(users.userExists());
        assertFalse(apps.isRegistered());
        assertEquals(UserAuthStatus.USER_DOES_NOT_EXIST, apps.getState());
    }

    @Test
    public void clientModeKeepsTheUserOnTheDevice() throws Exception {
        // No BackEndServer is started here, so the server field stays null and tearDown skips
        // stopping it.
        System.setProperty("usercontext.baseServiceUrl", "http://127.0.0.1:9/");
        System.setProperty("usercontext.clientMode", "client");
        System.setProperty("usercontext.clientOnlyMode", "true");
        System.setProperty("usercontext.customOptIn", "true");
        ServiceHost.startMainService(app);
        UserManager users = ServiceContainer.getInstance(app).getUserManager();
        // A one-element array lets the anonymous listener set a flag that the test reads after
        // deletion.
        final boolean[] told = {false};
        users.addUserDeletionListener(new UserDeletionListener() {
            @Override
            public void userDeleted() {
                told[0] = true;
            }
        });

        Result<Void> created = new Result<Void>();
        users.createUser(created);
        created.await();
        assertTrue(users.hasUser());
        assertNotNull(users.getCurrentUser().getId());
        // The call is made with no back end running, and the test only requires that it does not
        // throw.
        users.updateTimeZone();

        Result<Void> deleted = new Result<Void>();
        users.deleteUser(deleted);
        deleted.await();
        assertFalse(users.userExists());
        assertTrue(told[0]);
    }
}
