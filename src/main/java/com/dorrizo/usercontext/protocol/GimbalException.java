package com.dorrizo.usercontext.protocol;

/**
 * Base of the checked exceptions of the public API.
 */
public class GimbalException extends Exception {

    /**
     * Checked exception: callers must catch or declare it and its subclasses.
     */
    public GimbalException(String message) {
        super(message);
    }
}
