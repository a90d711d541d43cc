package com.zalsavo.faar.service.user.a;

import com.zalsavo.faar.protocol.UserApplication;
import com.zalsavo.faar.service.ListenableSource;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.user.UserDeletionListener;
import com.dorrizo.usercontext.internal.core.content.privateapi.UserContextContentEventListener;
import com.dorrizo.usercontext.protocol.ApplicationCredentials;

import java.util.List;

/**
 * The app's registration in client-only mode: there is no server, so registering always succeeds
 * and is remembered here until the user is deleted. A registered app is subscribed; ids read as 0.
 */
public final class ClientOnlyUserApplicationProcessor extends ListenableSource<UserApplication>
        implements UserApplicationProcessor, UserDeletionListener {

    private volatile boolean registered;

    @Override
    public final void register(ApplicationCredentials applicationCredentials, ServiceCallback<ApplicationCredentials> serviceCallback) {
        registered = true;
        serviceCallback.success(applicationCredentials);
    }

    @Override
    public final boolean isRegistered() {
        return registered;
    }

    @Override
    public final boolean isSubscribed() {
        return registered;
    }

    /**
     * Without a registration the opt-in starts from the user, so a device-side user is created
     * first.
     */
    @Override
    public final UserAuthStatus getState() {
        return registered ? UserAuthStatus.ENABLED : UserAuthStatus.USER_DOES_NOT_EXIST;
    }

    @Override
    public final void userDeleted() {
        registered = false;
    }

    /**
     * Called once the opt-in is accepted; there is nothing to mark on the device beyond the
     * registration.
     */
    @Override
    public final void reset() {
    }

    @Override
    public final void fetchApplications(ServiceCallback<List<UserApplication>> serviceCallback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void addDeletionListener(com.zalsavo.faar.service.user.a.UserDeletionListener userDeletionListener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void setContentEventListener(UserContextContentEventListener userContextContentEventListener) {
    }

    @Override
    public final long getOrganizationId() {
        return 0L;
    }

    @Override
    public final long getApplicationId() {
        return 0L;
    }
}
