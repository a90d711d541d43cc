/*
 * createUser posts the new user on a RestWorker thread. When the post succeeds, it caches the user
 * the server returned, refreshes the HTTP client's credentials, tries to send the time zone and
 * then reports success. deleteUser runs the DELETE on a worker thread. Only after that does it
 * clear the cache and the credentials, refresh the client and notify the listeners. updateTimeZone
 * sends the zone only when a user exists and UserStatusStore reports a change.
 */
package com.zalsavo.faar.service.user;

import com.ralrelix.android.util.Clock;
import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.zalsavo.faar.protocol.User;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.UrlBuilder;
import com.zalsavo.faar.service.rest.privateapi.FaarAuthHttpClientFactory;
import com.zalsavo.faar.service.rest.privateapi.RestCall;
import com.zalsavo.faar.service.rest.privateapi.RestPostWorker;
import com.zalsavo.faar.service.rest.privateapi.RestWorker;
import com.zalsavo.faar.service.user.privateapi.UserCache;
import com.zalsavo.faar.service.user.privateapi.UserCredentialsImpl;
import com.dorrizo.usercontext.internal.PreferencesStore;

import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The user account on the server. createUser signs up with the generated credentials and keeps the
 * returned user in the UserCache, so that UserCredentialsImpl (and the HTTP client) authenticate as it.
 */
public final class ServerUserManager implements UserManager {

    private static final PublicLogger logger = PublicLoggerFactory.getLogger(ServerUserManager.class);

    private final RestCall restCall;
    private final UserCache userCache;
    private final UrlBuilder urlBuilder;
    private final UserCredentialsImpl credentials;
    private final UserStatusStore statusStore;
    private final List<UserDeletionListener> listeners = new CopyOnWriteArrayList<UserDeletionListener>();
    /**
     * Not final: it is set through setAuthHttpClientFactory after construction and may stay null,
     * in which case credential refreshes are skipped.
     */
    private FaarAuthHttpClientFactory authHttpClientFactory;

    public ServerUserManager(RestCall restCall, UserCache userCache, UrlBuilder urlBuilder, UserCredentialsImpl credentials,
                             PreferencesStore preferencesStore, Clock clock, UserStatusStore statusStore) {
        this.restCall = restCall;
        this.userCache = userCache;
        this.urlBuilder = urlBuilder;
        this.credentials = credentials;
        this.statusStore = statusStore;
    }

    @Override
    public User getCurrentUser() {
        return userCache.get();
    }

    @Override
    public boolean userExists() {
        return userCache.get() != null;
    }

    @Override
    public void createUser(final ServiceCallback<Void> callback) {
        User user = new User();
        user.setEmail(credentials.getUsername());
        user.setPassword(credentials.getPassword());
        // The request body carries the generated credentials; the user the server returns is what
        // gets cached, not this local object.
        new RestPostWorker<User, User>(restCall).post(urlBuilder.buildUrl(), user, User.class, new ServiceCallback<User>() {
            @Override
            public void success(User created) {
                // Must come before updateCredentials, because the credentials the client takes
                // follow the cached user.
                userCache.put(created);
                updateCredentials();
                // A failed time zone send is only logged, so the account creation still reports
                // success; the status store is then left unmarked.
                try {
                    sendTimeZone();
                } catch (RuntimeException e) {
                    logger.error("Time zone not sent: " + e.getMessage());
                }
                callback.success(null);
            }

            @Override
            public void failure(int errorCode, String message) {
                callback.failure(errorCode, message);
            }
        });
    }

    @Override
    public void updateTimeZone() {
        // Both checks run on the caller's thread; the request is sent on a worker thread, and its
        // failures only reach the log through LoggingCallback.
        if (userExists() && statusStore.isTimeZoneChanged()) {
            RestWorker.run(new Callable<Void>() {
                @Override
                public Void call() {
                    sendTimeZone();
                    return null;
                }
            }, new LoggingCallback());
        }
    }

    private void sendTimeZone() {
        // The body is the zone id string, such as "Europe/Paris"; timeZoneSent runs only when put
        // returns without throwing.
        restCall.put(urlBuilder.buildUserUrl("timezone"), TimeZone.getDefault().getID());
        statusStore.timeZoneSent();
    }

    @Override
    public void deleteUser(final ServiceCallback<Void> callback) {
        // Built on the calling thread, before the worker starts and before the cache is cleared.
        final String url = urlBuilder.buildUserUrl();
        RestWorker.run(new Callable<Void>() {
            @Override
            public Void call() {
                // If the DELETE throws, the steps below are skipped, local data stays, and
                // RestWorker reports the failure to the callback.
                restCall.delete(url);
                userCache.removeAll();
                credentials.reset();
                // Pushes the credentials as they are after the reset into the HTTP client, so
                // later requests stop authenticating as the deleted user.
                updateCredentials();
                for (UserDeletionListener listener : listeners) {
                    listener.userDeleted();
                }
                return null;
            }
        }, callback);
    }

    @Override
    public void addListener(UserDeletionListener listener) {
        listeners.add(listener);
    }

    @Override
    public void setAuthHttpClientFactory(FaarAuthHttpClientFactory authHttpClientFactory) {
        this.authHttpClientFactory = authHttpClientFactory;
    }

    private void updateCredentials() {
        if (authHttpClientFactory != null) {
            authHttpClientFactory.updateCredentials();
        }
    }

    /**
     * Static, so it holds no reference to the manager; it serves the background time zone update,
     * which has no caller to report to.
     */
    private static final class LoggingCallback implements ServiceCallback<Void> {
        @Override
        public void success(Void response) {
        }

        @Override
        public void failure(int errorCode, String message) {
            logger.error("Time zone update failed: " + errorCode + " " + message);
        }
    }
}
