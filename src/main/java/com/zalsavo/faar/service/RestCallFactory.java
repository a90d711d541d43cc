/*
 * Supplies a RestCall whose operations send nothing: the get and post methods return null for any
 * URL and type, and put and delete do nothing.
 */
package com.zalsavo.faar.service;

import com.zalsavo.faar.service.rest.privateapi.RestCall;
import com.zalsavo.faar.service.rest.privateapi.RestTemplateWrapperFactory;

import org.springframework.http.HttpHeaders;

/**
 * Supplies a RestCall that performs no requests and returns null.
 */
public final class RestCallFactory implements RestTemplateWrapperFactory {

    //default constructor
    public RestCallFactory() {
    }

    @Override
    public final RestCall getRestCall() {
        // Each call builds a new anonymous instance, and none of them keeps any state.
        return new RestCall() {
            @Override
            public final <T> T getForObject(String url, Class<T> responseType) {
                // Callers get null here rather than a parsed response, so they must handle a null
                // result.
                return null;
            }

            @Override
            public final <T> T getForObject(String url, Class<T> responseType, HttpHeaders headers) {
                return null;
            }

            @Override
            public final <T> T postObject(String url, Object request, Class<T> responseType) {
                return null;
            }

            @Override
            public final void put(String url, Object request) {
            }

            @Override
            public final void delete(String url) {
            }
        };
    }

}
