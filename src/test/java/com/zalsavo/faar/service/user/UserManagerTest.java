package com.zalsavo.faar.service.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.ralrelix.android.util.Clock;
import com.zalsavo.faar.plugin.PluginRegistry;
import com.zalsavo.faar.protocol.UserApplication;
import com.zalsavo.faar.protocol.analytics.ClientEvent;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.ServiceLogger;
import com.zalsavo.faar.service.UrlBuilder;
import com.zalsavo.faar.service.eventlog.LogUploader;
import com.zalsavo.faar.service.rest.RestCallImpl;
import com.zalsavo.faar.service.rest.privateapi.FaarAuthHttpClientFactory;
import com.zalsavo.faar.service.rest.privateapi.RestGetWorker;
import com.zalsavo.faar.service.rest.privateapi.RestTemplateWrapperFactory;
import com.zalsavo.faar.service.rest.privateapi.RestTemplateWrapperFactoryImpl;
import com.zalsavo.faar.service.rest.privateapi.UserAgentBuilder;
import com.zalsavo.faar.service.user.a.InvalidApplicationCache;
import com.zalsavo.faar.service.user.a.UserApplicationCache;
import com.zalsavo.faar.service.user.a.UserApplicationManager;
import com.zalsavo.faar.service.user.a.UserAuthStatus;
import com.zalsavo.faar.service.user.privateapi.UserCache;
import com.zalsavo.faar.service.user.privateapi.UserCredentialsImpl;
import com.zalsavo.faar.service.util.UserContextProperties;
import com.zalsavo.faar.service.util.privateapi.UrlParser;
import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.connector.handlers.CredentialsRegistrar;
import com.dorrizo.usercontext.connector.handlers.PermissionStatusReporter;
import com.dorrizo.usercontext.connector.handlers.UserRegistrar;
import com.dorrizo.usercontext.internal.CredentialsBuilder;
import com.dorrizo.usercontext.internal.PermissionCallbackAdapter;
import com.dorrizo.usercontext.internal.PreferencesStore;
import com.dorrizo.usercontext.internal.core.PermissionListenerList;
import com.dorrizo.usercontext.internal.core.content.privateapi.UserContextContentEventNotifierImpl;
import com.dorrizo.usercontext.privateapi.EventLogProcessor;
import com.dorrizo.usercontext.privateapi.EventLogProcessorImpl;
import com.dorrizo.usercontext.service.ServiceHost;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackEndServer;

@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final TimeZone timeZone = TimeZone.getDefault();
    private BackEndServer server;

    @After
    public void tearDown() {
        TimeZone.setDefault(timeZone);
        System.clearProperty("usercontext.baseServiceUrl");
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void serverModeCreatesUserRegistersAppsFollowsTimeZoneAndDeletes() throws Exception {
        server = new BackEndServer(0, Collections.singletonMap("key-1", 7L)).start();
        System.setProperty("usercontext.baseServiceUrl", server.getBaseUrl());
        // the plugins reach the running service
        ServiceHost.startMainService(RuntimeEnvironment.getApplication());
        // built as ServiceContainer.init builds them in server mode
        UserContextProperties properties = new UserContextProperties(context);
        UserCache userCache = new UserCache(context);
        UserCredentialsImpl credentials = new UserCredentialsImpl(userCache, UUID.randomUUID().toString(),
                properties.getUserCredentialEmailDomain());
        UserAgentBuilder userAgentBuilder = new UserAgentBuilder(context);
        UrlParser urlParser = new UrlParser(properties.getBaseServiceUrl());
        FaarAuthHttpClientFactory authHttpClient = new FaarAuthHttpClientFactory(urlParser.getHost(), urlParser.getPort(), credentials);
        RestTemplateWrapperFactory rest = new RestTemplateWrapperFactoryImpl(authHttpClient.getHttpClient(), userAgentBuilder);
        UrlBuilder urlBuilder = new UrlBuilder(properties.getBaseServiceUrl());
        PreferencesStore preferences = new PreferencesStore(context, new Clock());
        UserManager users = new ServerUserManager(rest.getRestCall(), userCache, urlBuilder, credentials, preferences,
                new Clock(), new UserStatusStore(preferences, new Clock()));
        users.setAuthHttpClientFactory(authHttpClient);
        urlBuilder.setUserManager(users);
        userAgentBuilder.setUserProcessor(users);
        UserApplicationManager apps = new UserApplicationManager(users, new UserApplicationCache(context),
                new InvalidApplicationCache(context), rest.getRestCall(), urlBuilder, null, new PermissionListenerList(),
                preferences, new RestGetWorker<UserApplication[]>(rest.getRestCall()));
        users.addListener(apps);
        PluginRegistry plugins = new PluginRegistry(context, properties, apps);
        new UserContextContentEventNotifierImpl(apps).setProcessors(apps, plugins);
        context.registerReceiver(new TimeZoneChangeBroadcastReceiver(users), new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED));

        Result<String> status = new Result<String>();
        new PermissionStatusReporter(apps, plugins).execute(new PermissionCallbackAdapter(status));
        assertEquals(3, status.awaitFailure());

        Result<String> registered = new Result<String>();
        new UserRegistrar(users, apps, new CredentialsBuilder(context, "key-1", false).buildCredentials()).execute(registered);
        assertEquals(context.getPackageName(), registered.await());
        long id = users.getCurrentUser().getId();
        assertEquals(credentials.getUsername(), server.getAccount(id).email);
        assertEquals(TimeZone.getDefault().getID(), server.getAccount(id).timeZone);
        assertEquals(UserAuthStatus.ENABLED, apps.getState());
        assertEquals(7L, apps.getOrganizationId());
        status = new Result<String>();
        new PermissionStatusReporter(apps, plugins).execute(new PermissionCallbackAdapter(status));
        assertNull(status.await());

        // a wrong API key is refused by the server, then at once from the invalid-application memory
        for (int i = 0; i < 2; i++) {
            Result<String> refused = new Result<String>();
            new CredentialsRegistrar(apps, new CredentialsBuilder(context, "key-2", false).buildCredentials()).execute(refused);
            assertEquals(10000, refused.awaitFailure());
        }

        Result<List<UserApplication>> fetched = new Result<List<UserApplication>>();
        apps.fetchApplications(fetched);
        List<UserApplication> list = fetched.await();
        assertEquals(1, list.size());
        assertEquals(Long.valueOf(7), list.get(0).getOrganizationId());
        assertEquals(Long.valueOf(apps.getApplicationId()), list.get(0).getApplicationId());

        String zone = "Asia/Tokyo".equals(timeZone.getID()) ? "Europe/Lisbon" : "Asia/Tokyo";
        TimeZone.setDefault(TimeZone.getTimeZone(zone));
        context.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 100 && !zone.equals(server.getAccount(id).timeZone); i++) {
            Thread.sleep(50);
        }
        assertEquals(zone, server.getAccount(id).timeZone);

        EventLogProcessor eventLog = new EventLogProcessorImpl(users, new Clock(), new LogUploader("eventlog.log", context,
                new RestCallImpl(authHttpClient.getHttpClient())), urlBuilder, context.getPackageName());
        eventLog.setUserApplicationProcessor(apps);
        eventLog.logClientEvent(new ClientEvent());
        eventLog.logClientEvent(new ClientEvent());
        Result<String> uploaded = new Result<String>();
        eventLog.uploadLogsToServer(uploaded);
        assertEquals("2", uploaded.await());
        assertEquals(0, new File(context.getFilesDir(), "eventlog.log").length());

        Result<Void> deleted = new Result<Void>();
        users.deleteUser(deleted);
        deleted.await();
        assertNull(server.getAccount(id));
        assertFalse(users.userExists());
        assertFalse(apps.isRegistered());
        assertEquals(UserAuthStatus.USER_DOES_NOT_EXIST, apps.getState());
    }

    @Test
    public void clientModeKeepsTheUserOnTheDevice() throws Exception {
        System.setProperty("usercontext.baseServiceUrl", "http://127.0.0.1:9/");
        UserCache userCache = new UserCache(context);
        UserCredentialsImpl credentials = new UserCredentialsImpl(userCache, UUID.randomUUID().toString(), "@localhost");
        UserManager users = new ClientUserManager(new ServiceLogger(), userCache, credentials);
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
        assertEquals(users.getCurrentUser().getEmail(), credentials.getUsername());
        users.updateTimeZone();

        Result<Void> deleted = new Result<Void>();
        users.deleteUser(deleted);
        deleted.await();
        assertFalse(users.userExists());
        assertTrue(told[0]);
    }

    /** Both callback kinds, awaited. */
    static final class Result<T> implements Callback<T>, ServiceCallback<T> {
        private final CountDownLatch done = new CountDownLatch(1);
        private T value;
        private int errorCode;

        @Override
        public void success(T result) {
            value = result;
            done.countDown();
        }

        @Override
        public void failure(int code, String message) {
            errorCode = code;
            done.countDown();
        }

        T await() throws InterruptedException {
            assertTrue(done.await(10, TimeUnit.SECONDS));
            assertEquals(0, errorCode);
            return value;
        }

        int awaitFailure() throws InterruptedException {
            assertTrue(done.await(10, TimeUnit.SECONDS));
            return errorCode;
        }
    }
}
