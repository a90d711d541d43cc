/*
 * Tracks whether this device's session must still be sent. The constructor raises the PUSH_SESSION
 * flag when the metadata key differs from the session stored in RemoteCache, and userDeleted
 * raises it as well. Only a successful send stores the key and lowers the flag. The flag lives in
 * the app preferences, where CacheClientImpl reads it at start to run the push job.
 */
package com.zalsavo.faar.service.remotecache;

import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.UrlBuilder;
import com.zalsavo.faar.service.rest.privateapi.RestPostWorker;
import com.zalsavo.faar.service.user.UserDeletionListener;
import com.zalsavo.faar.service.util.AppPreferences;

/**
 * The push session: while this device's session differs from the one the server last accepted,
 * the session is active (PUSH_SESSION in the app preferences) and send POSTs it to
 * {base}user/{userId}/session.
 */
public class RemoteSync implements UserDeletionListener {

    static final String PUSH_SESSION = "PUSH_SESSION";

    private final RemoteCache remoteCache;
    private final RemoteCacheMetaData metaData;
    private final AppPreferences preferences;
    private final RestPostWorker<RemoteCacheMetaData, Void> postWorker;
    private final UrlBuilder urlBuilder;

    public RemoteSync(RemoteCache remoteCache, RemoteCacheMetaData metaData, AppPreferences preferences,
            RestPostWorker<RemoteCacheMetaData, Void> postWorker, UrlBuilder urlBuilder) {
        this.remoteCache = remoteCache;
        this.metaData = metaData;
        this.preferences = preferences;
        this.postWorker = postWorker;
        this.urlBuilder = urlBuilder;
        // With no stored session the comparison with null fails, so a first start raises the flag.
        // A matching key leaves the flag as it was rather than lowering it.
        if (!metaData.key().equals(remoteCache.getSession())) {
            preferences.putBoolean(PUSH_SESSION, true);
        }
    }

    /** A new user needs the session too. */
    @Override
    public void userDeleted() {
        preferences.putBoolean(PUSH_SESSION, true);
    }

    public boolean isActive() {
        return preferences.getBoolean(PUSH_SESSION, false);
    }

    public void send(final ServiceCallback<Void> callback) {
        postWorker.post(urlBuilder.buildUserUrl("session"), metaData, Void.class, new ServiceCallback<Void>() {
            @Override
            public void success(Void response) {
                // The key is stored before the flag drops, and both happen before the caller hears
                // of success.
                remoteCache.putSession(metaData.key());
                preferences.putBoolean(PUSH_SESSION, false);
                callback.success(null);
            }

            @Override
            public void failure(int errorCode, String message) {
                // A failed send keeps the flag up, so CacheClientImpl runs the push job again at
                // the next start.
                callback.failure(errorCode, message);
            }
        });
    }
}
