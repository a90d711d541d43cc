package com.zalsavo.faar.service.rest.privateapi;

import org.springframework.http.HttpHeaders;

/**
 * A blocking REST call to the server; errors are thrown (ServiceException for the server's error bodies).
 */
public interface RestCall {

    <T> T getForObject(String url, Class<T> responseType);

    <T> T getForObject(String url, Class<T> responseType, HttpHeaders headers);

    <T> T postObject(String url, Object request, Class<T> responseType);

    /**
     * Blocks until the server answers. Errors are thrown, not returned.
     */
    void put(String url, Object request);

    void delete(String url);
}
