package com.zalsavo.faar.service.rest.privateapi;

import com.zalsavo.faar.service.ServiceCallback;

import org.springframework.web.client.HttpStatusCodeException;

/**
 * Runs a GET on its own thread and hands the body, or the HTTP status (10001 when no answer came),
 * to the callback.
 */
public class RestGetWorker<T> {

    private final RestCall restCall;

    public RestGetWorker(RestCall restCall) {
        this.restCall = restCall;
    }

    public void get(final String url, final Class<T> responseType, final ServiceCallback<T> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                T response;
                try {
                    response = restCall.getForObject(url, responseType);
                } catch (HttpStatusCodeException e) {
                    callback.failure(e.getStatusCode().value(), e.getMessage());
                    return;
                } catch (RuntimeException e) {
                    callback.failure(10001, e.getMessage());
                    return;
                }
                callback.success(response);
            }
        }, "RestGetWorker").start();
    }
}
