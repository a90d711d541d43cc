package com.zalsavo.faar.protocol;

/**
 * Error body with a status code and message; statusCode is an int, so it reads 0 until set.
 */
public class ErrorResponse {

    private int statusCode;
    private String errorMessage;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
