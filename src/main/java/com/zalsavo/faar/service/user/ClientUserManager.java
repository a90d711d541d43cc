/*
 * The UserCache holds the single user record. createUser fills it from UserCredentialsImpl's
 * username and password. deleteUser clears it, resets the credentials and then notifies the
 * listeners. Both report success synchronously on the caller's thread, and updateTimeZone and
 * setAuthHttpClientFactory do nothing in this class.
 */
package com.zalsavo.faar.service.user;

import com.zalsavo.faar.protocol.User;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.ServiceLogger;
import com.zalsavo.faar.service.rest.privateapi.FaarAuthHttpClientFactory;
import com.zalsavo.faar.service.user.privateapi.UserCache;
import com.zalsavo.faar.service.user.privateapi.UserCredentialsImpl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The user account in client mode: kept on the device only, with no server to tell.
 */
public final class ClientUserManager implements UserManager {

    private final UserCache userCache;
    private final UserCredentialsImpl credentials;
    /**
     * Copy-on-write, so a listener can be added while deleteUser is iterating without a
     * ConcurrentModificationException.
     */
    private final List<UserDeletionListener> listeners = new CopyOnWriteArrayList<UserDeletionListener>();

    public ClientUserManager(ServiceLogger logger, UserCache userCache, UserCredentialsImpl credentials) {
        this.userCache = userCache;
        this.credentials = credentials;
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
    public void createUser(ServiceCallback<Void> callback) {
        User user = new User();
        // The current epoch time in milliseconds serves as the id, since no server assigns one.
        user.setId(System.currentTimeMillis());
        user.setEmail(credentials.getUsername());
        user.setPassword(credentials.getPassword());
        userCache.put(user);
        callback.success(null);
    }

    @Override
    public void updateTimeZone() {
    }

    @Override
    public void deleteUser(ServiceCallback<Void> callback) {
        userCache.removeAll();
        // The credentials are reset before the listeners run, so every listener sees the cleared
        // state.
        credentials.reset();
        for (UserDeletionListener listener : listeners) {
            listener.userDeleted();
        }
        callback.success(null);
    }

    @Override
    public void addListener(UserDeletionListener listener) {
        listeners.add(listener);
    }

    @Override
    public void setAuthHttpClientFactory(FaarAuthHttpClientFactory authHttpClientFactory) {
    }
}
