package com.zalsavo.faar.service.ppoi;

import com.zalsavo.faar.service.ServiceCallback;

/**
 * Sends the user's private points of interest to the server.
 */
public interface PpoiUploadService {

    /**
     * The result comes through the callback, not through a return value.
     */
    void upload(ServiceCallback<Object> callback);
}
