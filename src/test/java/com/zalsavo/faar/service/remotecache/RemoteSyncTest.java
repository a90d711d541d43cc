/*
 * Checks when RemoteSync is active, and that its push job sends the session once the server has a
 * user. The constructor wires a local BackEndServer to a user manager, auth client and URL builder
 * that share one set of credentials. start() builds a fresh RemoteSync together with a
 * CacheClientImpl whose push runs are counted. Before a user exists, each start stays active and
 * adds a push run, and the job throws. After createUser, the job stores the session on the
 * account, the sync goes inactive and new starts add no push runs.
 */
package com.zalsavo.faar.service.remotecache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.ralrelix.android.util.Clock;
import com.ralrelix.android.util.Placeholder;
import com.ralrelix.android.util.PrefStore;
import com.zalsavo.faar.jobs.BlockingCallback;
import com.zalsavo.faar.jobs.UserJobs;
import com.zalsavo.faar.jobs.push.PushJob;
import com.zalsavo.faar.service.UrlBuilder;
import com.zalsavo.faar.service.rest.RestCallImpl;
import com.zalsavo.faar.service.rest.privateapi.FaarAuthHttpClientFactory;
import com.zalsavo.faar.service.rest.privateapi.RestCall;
import com.zalsavo.faar.service.rest.privateapi.RestPostWorker;
import com.zalsavo.faar.service.user.ServerUserManager;
import com.zalsavo.faar.service.user.UserManager;
import com.zalsavo.faar.service.user.UserStatusStore;
import com.zalsavo.faar.service.user.privateapi.UserCache;
import com.zalsavo.faar.service.user.privateapi.UserCredentialsImpl;
import com.zalsavo.faar.service.util.AppPreferences;
import com.zalsavo.faar.service.util.privateapi.UrlParser;
import com.dorrizo.usercontext.internal.PreferencesStore;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackEndServer;

@RunWith(RobolectricTestRunner.class)
public class RemoteSyncTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final BackEndServer server;
    private final UrlBuilder urlBuilder;
    private final RestCall restCall;
    private final UserManager users;
    /**
     * Counts runPushJob calls across every CacheClientImpl built by start().
     */
    private int pushRuns;

    /**
     * The server starts in the constructor, and JUnit builds a new instance per test method, so
     * each test gets its own server, stopped in tearDown.
     */
    public RemoteSyncTest() throws Exception {
        server = new BackEndServer(0, Collections.<String, Long>emptyMap()).start();
        UserCache userCache = new UserCache(app);
        UserCredentialsImpl credentials = new UserCredentialsImpl(userCache, "device", "@localhost");
        UrlParser url = new UrlParser(server.getBaseUrl());
        FaarAuthHttpClientFactory auth = new FaarAuthHttpClientFactory(url.getHost(), url.getPort(), credentials);
        restCall = new RestCallImpl(auth.getHttpClient());
        urlBuilder = new UrlBuilder(server.getBaseUrl());
        PreferencesStore preferences = new PreferencesStore(app, new Clock());
        users = new ServerUserManager(restCall, userCache, urlBuilder, credentials, preferences, new Clock(),
                new UserStatusStore(preferences, new Clock()));
        users.setAuthHttpClientFactory(auth);
        // The URL builder and user manager refer to each other, so this link is set only after
        // both exist.
        urlBuilder.setUserManager(users);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each call builds over the same app preferences. The CacheClientImpl is kept only for what
     * its construction does, which the asserts show is one push run while sync is active.
     */
    private RemoteSync start() {
        AppPreferences preferences = new AppPreferences(app, false);
        RemoteSync remoteSync = new RemoteSync(new RemoteCache(app), new RemoteCacheMetaData(app), preferences,
                new RestPostWorker<RemoteCacheMetaData, Void>(restCall), urlBuilder);
        new CacheClientImpl(preferences, new UserJobs() {
            @Override
            public void runPushJob() {
                pushRuns++;
            }
        });
        return remoteSync;
    }

    @Test
    public void thePushSessionIsSentOnceTheServerHasTheUser() throws Exception {
        RemoteSync remoteSync = start();
        assertTrue(remoteSync.isActive());
        assertEquals(1, pushRuns);
        PushJob job = new PushJob(new PrefStore(app.getSharedPreferences("com.ralrelix", 0)), new Placeholder(), remoteSync);
        // Without a user the job must throw a RuntimeException. Returning normally fails the test.
        try {
            job.doWork();
            fail("sent with no user");
        } catch (RuntimeException expected) {
        }
        assertTrue(start().isActive());
        assertEquals(2, pushRuns);

        BlockingCallback<Void> created = new BlockingCallback<Void>();
        users.createUser(created);
        // awaitResult blocks until the user exists on the server, so the next doWork has an
        // account to send to.
        created.awaitResult();
        job.doWork();
        String session = (String) server.getAccount(users.getCurrentUser().getId()).data.get("session");
        // The session text is also the failure message, so a mismatch shows what was stored.
        assertTrue(session, session.contains("\"appIdentifier\":\"" + app.getPackageName() + "\""));
        assertFalse(remoteSync.isActive());
        // Once sent, a new RemoteSync starts inactive and schedules nothing, so the count stays at
        // 2.
        assertFalse(start().isActive());
        assertEquals(2, pushRuns);
    }
}
