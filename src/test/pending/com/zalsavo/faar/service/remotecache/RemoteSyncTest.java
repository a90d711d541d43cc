package com.zalsavo.faar.service.remotecache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.ralrelix.android.util.Placeholder;
import com.ralrelix.android.util.PrefStore;
import com.zalsavo.faar.jobs.UserJobs;
import com.zalsavo.faar.jobs.push.PushJob;
import com.zalsavo.faar.protocol.User;
import com.zalsavo.faar.service.UrlBuilder;
import com.zalsavo.faar.service.rest.privateapi.RestCall;
import com.zalsavo.faar.service.rest.privateapi.RestPostWorker;
import com.zalsavo.faar.service.user.UserManager;
import com.zalsavo.faar.service.util.AppPreferences;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.springframework.http.HttpHeaders;

@RunWith(RobolectricTestRunner.class)
public class RemoteSyncTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Object> posted = new ArrayList<Object>();
    private boolean serverDown = true;
    private int pushRuns;

    private final RestCall server = new RestCall() {
        @Override
        public <T> T postObject(String url, Object request, Class<T> responseType) {
            if (serverDown) {
                throw new IllegalStateException("connection refused");
            }
            posted.add(url);
            posted.add(request);
            return null;
        }

        @Override
        public <T> T getForObject(String url, Class<T> responseType) {
            throw new UnsupportedOperationException();
        }

        @Override
        public <T> T getForObject(String url, Class<T> responseType, HttpHeaders headers) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void put(String url, Object request) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void delete(String url) {
            throw new UnsupportedOperationException();
        }
    };

    private final UserJobs jobs = new UserJobs() {
        @Override
        public void runPushJob() {
            pushRuns++;
        }
    };

    private RemoteSync start() {
        UrlBuilder urlBuilder = new UrlBuilder("http://127.0.0.1/");
        urlBuilder.setUserManager(new UserManager() {
            @Override
            public User getCurrentUser() {
                User user = new User();
                user.setId(7L);
                return user;
            }

            @Override
            public void addListener(Object o) {
            }
        });
        AppPreferences preferences = new AppPreferences(app, false);
        RemoteSync remoteSync = new RemoteSync(new RemoteCache(app), new RemoteCacheMetaData(app), preferences,
                new RestPostWorker<RemoteCacheMetaData, Void>(server), urlBuilder);
        new CacheClientImpl(preferences, jobs);
        return remoteSync;
    }

    @Test
    public void theSessionIsSentOnceAndStaysActiveUntilTheServerTakesIt() throws Exception {
        RemoteSync remoteSync = start();
        assertTrue(remoteSync.isActive());
        assertEquals(1, pushRuns);
        PushJob job = new PushJob(new PrefStore(app.getSharedPreferences("com.ralrelix", 0)), new Placeholder(), remoteSync);
        try {
            job.doWork();
            fail();
        } catch (Exception expected) {
        }
        assertTrue(start().isActive());
        assertEquals(2, pushRuns);

        serverDown = false;
        job.doWork();
        assertEquals("http://127.0.0.1/user/7/session", posted.get(0));
        assertEquals(app.getPackageName(), ((RemoteCacheMetaData) posted.get(1)).getAppIdentifier());
        assertFalse(remoteSync.isActive());
        assertFalse(start().isActive());
        assertEquals(2, pushRuns);
    }
}
