/*
 * Gives subclasses a RestCall and a static run that executes any Callable on one shared pool of
 * daemon threads, turning its outcome into one success or one failure call on the ServiceCallback.
 */
package com.zalsavo.faar.service.rest.privateapi;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.error.ServiceException;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.springframework.web.client.HttpStatusCodeException;

/**
 * Runs requests on background threads and reports the result to the callback on that thread. Failures carry the server's status (from its error body when it sent
 * one) or 10001 when the server could not be reached.
 */
public abstract class RestWorker {

    private static final PrivateLogger log = PrivateLoggerFactory.getLogger(RestWorker.class);
    /**
     * The cached pool creates threads as needed and reuses idle ones; daemon threads never keep
     * the process from exiting while requests are pending.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "rest-worker");
            thread.setDaemon(true);
            return thread;
        }
    });
    /**
     * Above the three-digit HTTP status range, so callers can tell it apart from a status sent by
     * the server.
     */
    static final int NETWORK_ERROR = 10001;

    protected final RestCall restCall;

    protected RestWorker(RestCall restCall) {
        this.restCall = restCall;
    }

    /**
     * Returns at once; both the request and the callback run on a pool thread, so the callback
     * must not assume the caller's thread.
     */
    public static <T> void run(final Callable<T> request, final ServiceCallback<T> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                T result;
                try {
                    result = request.call();
                } catch (HttpStatusCodeException e) {
                    callback.failure(e.getStatusCode().value(), e.getMessage());
                    return;
                } catch (ServiceException e) {
                    // the message starts with the status code (ServiceException)
                    String message = e.getMessage();
                    // Example: the message "404 Not found" gives space 3, code 404 and the text
                    // "Not found".
                    int space = message.indexOf(' ');
                    callback.failure(Integer.parseInt(message.substring(0, space)), message.substring(space + 1));
                    return;
                } catch (Exception e) {
                    log.debug("Request failed", e);
                    // String.valueOf turns a null exception message into the text "null" instead
                    // of passing null on.
                    callback.failure(NETWORK_ERROR, String.valueOf(e.getMessage()));
                    return;
                }
                // Reached only when call returned normally; each catch returns early, so no
                // failure path also reports success.
                callback.success(result);
            }
        });
    }
}
