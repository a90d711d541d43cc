/*
 * Receives an asynchronous result: success with a value, or failure with an error code and
 * message.
 */
package com.zalsavo.faar.service;

public interface ServiceCallback<T> {

    public void success(T response);

    public void failure(int errorCode, String message);
}
