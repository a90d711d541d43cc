/*
 * Contract for the user-application component. In this package it is implemented by
 * UserApplicationManager, which registers through the server, and by NullUserApplicationService,
 * which answers register through a helper and throws from most queries. Callers register first and
 * then read isRegistered, isSubscribed or getState.
 */
package com.zalsavo.faar.service.user.a;

import com.zalsavo.faar.protocol.UserApplication;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.ContentListenerSource;
import com.dorrizo.usercontext.internal.core.content.privateapi.UserContextContentEventListener;
import com.dorrizo.usercontext.protocol.ApplicationCredentials;

import java.util.List;

public abstract interface UserApplicationProcessor extends ContentListenerSource<UserApplication> {
    void setContentEventListener(UserContextContentEventListener userContextContentEventListener);

    void register(ApplicationCredentials applicationCredentials, ServiceCallback<ApplicationCredentials> serviceCallback);

    boolean isRegistered();

    long getOrganizationId();

    long getApplicationId();

    void fetchApplications(ServiceCallback<List<UserApplication>> serviceCallback);

    boolean isSubscribed();

    UserAuthStatus getState();

    void addDeletionListener(UserDeletionListener userDeletionListener);

    void reset();
}
