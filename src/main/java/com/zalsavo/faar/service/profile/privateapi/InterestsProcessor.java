package com.zalsavo.faar.service.profile.privateapi;

/**
 * Whether the user lets the interest profile be built and used.
 */
public interface InterestsProcessor {

    /**
     * Boxed, so unboxing a null result would throw.
     */
    Boolean isProfilingAllowed();
}
