package com.zalsavo.faar.service.user;

import com.zalsavo.faar.protocol.User;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.rest.privateapi.FaarAuthHttpClientFactory;

/**
 * The device's user account: created once (terms accepted or opt-in), then used for every request.
 */
public interface UserManager {

    /**
     * @return the user, or null before one was created
     */
    User getCurrentUser();

    boolean userExists();

    /**
     * Same as userExists.
     */
    default boolean hasUser() {
        return userExists();
    }

    /**
     * The callback runs on a RestWorker thread for the server manager and at once for the client
     * manager.
     */
    void createUser(ServiceCallback<Void> callback);

    /**
     * Sends the device's time zone when it differs from the one last sent.
     */
    void updateTimeZone();

    void deleteUser(ServiceCallback<Void> callback);

    /**
     * Same as deleteUser.
     */
    default void deregister(ServiceCallback<Void> callback) {
        deleteUser(callback);
    }

    void addListener(UserDeletionListener listener);

    /**
     * Same as addListener.
     */
    default void addUserDeletionListener(UserDeletionListener listener) {
        addListener(listener);
    }

    void setAuthHttpClientFactory(FaarAuthHttpClientFactory authHttpClientFactory);
}
