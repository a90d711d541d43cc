/*
 * Each getRestCall builds a fresh RestCallImpl, and all of them are built on the same HTTP client
 * and UserAgentBuilder passed to the constructor.
 */
package com.zalsavo.faar.service.rest.privateapi;

import com.zalsavo.faar.service.rest.RestCallImpl;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Hands out RestCalls over the authenticated HTTP client, each request carrying the user agent.
 */
public final class RestTemplateWrapperFactoryImpl implements RestTemplateWrapperFactory {

    private final DefaultHttpClient httpClient;
    private final UserAgentBuilder userAgentBuilder;

    public RestTemplateWrapperFactoryImpl(DefaultHttpClient httpClient, UserAgentBuilder userAgentBuilder) {
        this.httpClient = httpClient;
        this.userAgentBuilder = userAgentBuilder;
    }

    @Override
    public RestCall getRestCall() {
        // A new wrapper on every call; nothing is cached here.
        return new RestCallImpl(httpClient, userAgentBuilder);
    }
}
