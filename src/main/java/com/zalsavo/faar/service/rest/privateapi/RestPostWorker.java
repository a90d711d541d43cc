/*
 * Posts the request object through the RestCall on a RestWorker pool thread; the response read as
 * R, or the failure status and message, goes to the callback on that thread.
 */
package com.zalsavo.faar.service.rest.privateapi;

import com.zalsavo.faar.service.ServiceCallback;

import java.util.concurrent.Callable;

public class RestPostWorker<Q, R> extends RestWorker {

    public RestPostWorker(RestCall restCall) {
        super(restCall);
    }

    public void post(final String url, final Q request, final Class<R> responseType, ServiceCallback<R> callback) {
        run(new Callable<R>() {
            @Override
            public R call() {
                return restCall.postObject(url, request, responseType);
            }
        }, callback);
    }
}
