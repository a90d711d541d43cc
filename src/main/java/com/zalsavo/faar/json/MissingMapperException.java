/*
 * Checked exception, carrying only a message, for a class whose mapper cannot be found.
 */
package com.zalsavo.faar.json;

public class MissingMapperException extends Exception {

    public MissingMapperException(String message) {
        super(message);
    }
}
