/*
 * Checked exception for failures while turning objects into JSON values; each constructor passes
 * its message and cause straight to Exception.
 */
package com.zalsavo.faar.json;

public class JsonWriteException extends Exception{
    public JsonWriteException() {
        super();
    }

    public JsonWriteException(String string) {
        super(string);
    }

    public JsonWriteException(Throwable throwable) {
        super(throwable);
    }

    public JsonWriteException(String string, Throwable throwable) {
        super(string, throwable);
    }
}
