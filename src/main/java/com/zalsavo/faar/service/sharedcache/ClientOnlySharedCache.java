package com.zalsavo.faar.service.sharedcache;

/**
 * No server: the profile keeps the rules it has.
 */
public class ClientOnlySharedCache implements SharedCache {

    /**
     * Does nothing, so the profile's rules are never replaced.
     */
    @Override
    public void update() {
    }
}
