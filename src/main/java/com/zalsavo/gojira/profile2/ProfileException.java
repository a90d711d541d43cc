package com.zalsavo.gojira.profile2;

/**
 * Indicates an error during profile processing.
 */
public final class ProfileException extends Exception {

    /**
     * Checked exception carrying only a message, with no cause.
     */
    public ProfileException(String message) {
        super(message);
    }

}
