/*
 * Registers the stored credentials with the user application processor and turns the service's
 * callback into the public Callback. Success reports the package name of the returned credentials,
 * and failure passes the code and message through unchanged. UserRegistrar reuses this as its
 * second step.
 */
package com.dorrizo.usercontext.connector.handlers;

import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.user.a.UserApplicationProcessor;
import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.protocol.ApplicationCredentials;

/**
 * Registers this app with the user service; success carries the registered package name.
 */
public class CredentialsRegistrar {

    private final UserApplicationProcessor userApplicationProcessor;
    private final ApplicationCredentials credentials;

    public CredentialsRegistrar(UserApplicationProcessor userApplicationProcessor, ApplicationCredentials credentials) {
        this.userApplicationProcessor = userApplicationProcessor;
        this.credentials = credentials;
    }

    /**
     * Returns once register has been called; the callback runs whenever the processor answers.
     */
    public void execute(final Callback<String> callback) {
        userApplicationProcessor.register(credentials, new ServiceCallback<ApplicationCredentials>() {
            @Override
            public void success(ApplicationCredentials registered) {
                callback.success(registered.getPackageName());
            }

            @Override
            public void failure(int errorCode, String message) {
                callback.failure(errorCode, message);
            }
        });
    }
}
