/*
 * Checked exception for failures while reading JSON into objects; each constructor passes its
 * message and cause straight to Exception.
 */
package com.zalsavo.faar.json;

public class JsonReadException extends Exception {
    public JsonReadException() {
        super();
    }

    public JsonReadException(String string) {
        super(string);
    }

    public JsonReadException(Throwable throwable) {
        super(throwable);
    }

    public JsonReadException(String string, Throwable throwable) {
        super(string, throwable);
    }
}
