/*
 * Chains two service calls. It creates the user through the user manager and, only when that
 * succeeds, runs the inherited credential registration with the same callback. Success therefore
 * still carries the package name. A failed creation goes straight to the callback, and
 * registration is skipped.
 */
package com.dorrizo.usercontext.connector.handlers;

import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.user.UserManager;
import com.zalsavo.faar.service.user.a.UserApplicationProcessor;
import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.protocol.ApplicationCredentials;

/**
 * After the terms were accepted: creates the user, then registers this app for it.
 */
public class UserRegistrar extends CredentialsRegistrar {

    private final UserManager userManager;

    public UserRegistrar(UserManager userManager, UserApplicationProcessor userApplicationProcessor, ApplicationCredentials credentials) {
        super(userApplicationProcessor, credentials);
        this.userManager = userManager;
    }

    @Override
    public void execute(final Callback<String> callback) {
        userManager.createUser(new ServiceCallback<Void>() {
            @Override
            public void success(Void response) {
                // The qualified super call reaches CredentialsRegistrar.execute from inside the
                // anonymous class; calling this override instead would create the user again.
                UserRegistrar.super.execute(callback);
            }

            @Override
            public void failure(int errorCode, String message) {
                callback.failure(errorCode, message);
            }
        });
    }
}
