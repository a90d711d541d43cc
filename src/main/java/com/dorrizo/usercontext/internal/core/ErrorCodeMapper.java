/*
 * Opt-in strategy for providers with a custom opt-in, which registers the app directly without
 * showing dialogs. It also holds the shared mapping from service error codes to
 * ContextConnectorError used by the callback classes. With no user, it creates one and then
 * registers; with an unregistered user, it registers at once; enabled and disabled users succeed
 * immediately. Registration goes through OptInCallback, which maps failures with mapError and
 * resets the user processor on success.
 */
package com.dorrizo.usercontext.internal.core;

import android.app.Activity;

import com.zalsavo.faar.service.ProcessorFactory;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.user.a.UserApplicationProcessor;
import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.internal.CredentialsBuilder;
import com.dorrizo.usercontext.protocol.ContextConnectorError;

import org.springframework.http.HttpStatus;

/**
 * STrategy to determine the correct opt-in mechanism to use when the provider does not support
 * the built-in flows.
 */
public final class ErrorCodeMapper implements OptInStrategy {

    private ProcessorFactory service;
    private CredentialsBuilder credentialsBuilder;

    /**
     * Constructs a new {@link ErrorCodeMapper} instance.
     *
     * @param services          the {@link ProcessorFactory}
     * @param inCredentialsBuilder the {@link CredentialsBuilder}
     */
    public ErrorCodeMapper(final ProcessorFactory services,
                           final CredentialsBuilder inCredentialsBuilder) {
        this.service = services;
        this.credentialsBuilder = inCredentialsBuilder;
    }

    /**
     * Leaves both fields null; the strategy methods dereference service, so such an instance suits
     * only the static mapError.
     */
    public ErrorCodeMapper() {
    }

    @Override
    public void handleNoUser(
            final Callback<Void> callback,
            final Activity activity) {
        service.getUserManager().createUser(
                new ServiceCallback<Void>() {
                    @Override

                    public void failure(final int errorCode, final String errorMessage) {
                        // A failed user creation ends the flow here, because registration is
                        // attempted only from success.
                        ContextConnectorError error = mapError(errorCode);
                        callback.failure(error.getErrorCode(), error.getErrorMessage());
                    }

                    @Override
                    public void success(final Void result) {
                        submitOptIn(callback);
                    }
                });
    }

    @Override
    public void handleNotRegistered(
            final Callback<Void> callback,
            final Activity activity) {
        submitOptIn(callback);
    }

    @Override
    public void handleEnabled(
            final Callback<Void> callback,
            final Activity activity) {
        callback.success(null);
    }

    @Override
    public void handleDisabled(
            final Callback<Void> callback,
            final Activity activity) {
        callback.success(null);
    }

    private void submitOptIn(final Callback<Void> callback) {
        // OptInCallback receives the same processor so it can reset it once registration succeeds.
        UserApplicationProcessor user = service.getUserApplicationProcessor();
        user.register(credentialsBuilder.buildCredentials(), new OptInCallback(user, callback));
    }

    /**
     * Method used to translate error codes between the Faar and App errors
     *
     * @param errorCode The service error code
     * @return the mapped error
     */
    public static ContextConnectorError mapError(final int errorCode) {
        // The checks run in order and the first match wins. For example, 400 gives SERVER_ERROR,
        // 401 and 500 give NETWORK_ERROR, and 404 matches none and gives
        // UNEXPECTED_CONTEXT_CONNECTOR_ERROR.
        if (errorCode == 10000) {
            return ContextConnectorError.AUTHENTICATION_FAILURE;
        } else if (errorCode == HttpStatus.BAD_REQUEST.value()) {
            // 400
            return ContextConnectorError.SERVER_ERROR;
        } else if (errorCode == 10001) {
            return ContextConnectorError.NETWORK_ERROR;
        } else if (errorCode == HttpStatus.UNAUTHORIZED.value()) {
            // 401
            return ContextConnectorError.NETWORK_ERROR;
        } else if (errorCode == HttpStatus.INTERNAL_SERVER_ERROR.value()) {
            // 500
            return ContextConnectorError.NETWORK_ERROR;
        } else {
            return ContextConnectorError.UNEXPECTED_CONTEXT_CONNECTOR_ERROR;
        }
    }
}
