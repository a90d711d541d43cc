package com.zalsavo.faar.service.error;

/**
 * A server error; the message starts with the status code the server gave.
 */
public class ServiceException extends RuntimeException {

    public ServiceException(int statusCode, String message) {
        // For example, status 404 with message "Not found" gives "404 Not found".
        super(statusCode + " " + message);
    }
}
