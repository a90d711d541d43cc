package com.zalsavo.faar.service.user;

/**
 * Told when the user was deleted (on the server, or locally in client mode) and its local data is gone.
 */
public interface UserDeletionListener {

    /**
     * Called on the thread that did the deletion, after the cache and credentials were reset.
     */
    void userDeleted();
}
