package com.dorrizo.usercontext;

/**
 * Status of the context core: a code from ContextConnectorError and its message.
 */
public class ContextCoreStatus {

    private final int statusCode;
    private final String statusMessage;

    /**
     * Both values are set only here and can only be read afterwards.
     */
    public ContextCoreStatus(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
