package com.zalsavo.faar.service.sharedcache;

/**
 * The profile rules shared by the server.
 */
public interface SharedCache {

    /**
     * Takes the server's current rules into the profile store; the rules held stay when there are
     * none or they can't be had.
     */
    void update();
}
