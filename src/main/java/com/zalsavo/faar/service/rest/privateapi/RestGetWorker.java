/*
 * Wraps a blocking getForObject in a Callable and hands it to RestWorker.run, so the GET runs on a
 * pool thread and its result or failure reaches the callback there.
 */
package com.zalsavo.faar.service.rest.privateapi;

import com.zalsavo.faar.service.ServiceCallback;

import java.util.concurrent.Callable;

public class RestGetWorker<T> extends RestWorker {

    public RestGetWorker(RestCall restCall) {
        super(restCall);
    }

    public void get(final String url, final Class<T> responseType, ServiceCallback<T> callback) {
        run(new Callable<T>() {
            @Override
            public T call() {
                return restCall.getForObject(url, responseType);
            }
        }, callback);
    }
}
