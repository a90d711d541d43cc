/*
 * Base for connectors that run requests against a ProcessorFactory and a RequestFactory fixed at
 * construction. It offers two ways to read permission status and two registration checks that
 * report failure straight to the caller's callback.
 */
package com.dorrizo.usercontext.privateapi;

import com.zalsavo.faar.service.ProcessorFactory;
import com.zalsavo.faar.service.user.a.UserApplicationProcessor;
import com.zalsavo.faar.service.user.a.UserAuthStatus;
import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.internal.PermissionResultListener;
import com.dorrizo.usercontext.protocol.ContextConnectorError;

public class InternalContextConnector {

    private final RequestFactory requestFactory;
    private final ProcessorFactory processorFactory;


    /**
     * A unit of work that is handed the processor factory to run with.
     */
    public interface Call {
        void doAuthenticatedCall(ProcessorFactory processorFactory) ;
    }


    public InternalContextConnector(ProcessorFactory processorFactory, RequestFactory requestFactory) {
        this.requestFactory = requestFactory;
        this.processorFactory = processorFactory;
    }

    public ProcessorFactory getProcessorFactory() {
        return processorFactory;
    }

    public RequestFactory getRequestFactory() {
        return requestFactory;
    }

    /**
     * Asynchronous form: builds a status reporter from the given factory's plugin registry and
     * user application processor and delivers the result to the listener. It uses the argument,
     * not the stored factory.
     */
    protected void getContextConnectorStatus(ProcessorFactory processorFactory, PermissionResultListener permissionResultListener) {
        requestFactory.getGetStatusRequest(processorFactory.getPluginRegistry(), processorFactory.getUserApplicationProcessor()).execute(permissionResultListener);
    }

    /**
     * Synchronous form that reads the user application processor's current auth state.
     */
    protected UserAuthStatus getContextConnectorStatus(ProcessorFactory processorFactory) {
        return processorFactory.getUserApplicationProcessor().getState();
    }

    /**
     * Returns true when the given processor is registered; otherwise it calls failure with
     * AUTHENTICATION_FAILURE and returns false, so the caller should return without invoking the
     * callback again.
     */
    protected boolean authenticate(Callback<?> callback, UserApplicationProcessor upp) {
        boolean authenticated = false;
        if (upp.isRegistered()) {
            authenticated = true;
        }
        else {
            callback.failure(ContextConnectorError.AUTHENTICATION_FAILURE.getErrorCode(),
                    ContextConnectorError.AUTHENTICATION_FAILURE.getErrorMessage());
        }
        return authenticated;
    }

    /**
     * Runs the same check on the stored factory's processor but reports GIMBAL_NOT_ENABLED
     * instead.
     */
    protected boolean authenticate(Callback<?> callback) {
        boolean authenticated = false;
        UserApplicationProcessor upp = getProcessorFactory().getUserApplicationProcessor();
        if (upp.isRegistered()) {
            authenticated = true;
        }
        else {
            callback.failure(ContextConnectorError.GIMBAL_NOT_ENABLED.getErrorCode(),
                    ContextConnectorError.GIMBAL_NOT_ENABLED.getErrorMessage());
        }
        return authenticated;
    }
}
