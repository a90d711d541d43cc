package com.dorrizo.usercontext;

/**
 * Receives the result of an asynchronous request: the value on success, or an error code and message.
 */
public interface Callback<T> {

    /**
     * Called with the value when the request succeeds.
     */
    void success(T result);

    /**
     * The handlers here call this in place of success, passing the error code and message.
     */
    void failure(int errorCode, String errorMessage);
}
