package com.zalsavo.faar.service.user.a;

import com.zalsavo.faar.protocol.UserApplication;
import com.zalsavo.faar.service.ListenableSource;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.user.UserManager;
import com.dorrizo.usercontext.internal.core.content.privateapi.UserContextContentEventListener;
import com.dorrizo.usercontext.protocol.ApplicationCredentials;

import java.util.List;

/**
 * The app's registration in client-only mode: there is no server, so registering always succeeds,
 * and the app is registered exactly while the device user exists (each user creation is followed by
 * a register, and deleting the data removes the user). A registered app is subscribed; ids read as 0.
 */
public final class ClientOnlyUserApplicationProcessor extends ListenableSource<UserApplication>
        implements UserApplicationProcessor {

    private final UserManager userManager;

    public ClientOnlyUserApplicationProcessor(UserManager userManager) {
        this.userManager = userManager;
    }

    @Override
    public final void register(ApplicationCredentials applicationCredentials, ServiceCallback<ApplicationCredentials> serviceCallback) {
        // There is no server to ask, so the given credentials come straight back as the result.
        serviceCallback.success(applicationCredentials);
    }

    @Override
    public final boolean isRegistered() {
        return userManager.userExists();
    }

    /**
     * Subscription follows registration, so both turn true and false together with the device
     * user.
     */
    @Override
    public final boolean isSubscribed() {
        return isRegistered();
    }

    /**
     * Without a registration the opt-in starts from the user, so a device-side user is created
     * first.
     */
    @Override
    public final UserAuthStatus getState() {
        return isRegistered() ? UserAuthStatus.ENABLED : UserAuthStatus.USER_DOES_NOT_EXIST;
    }

    /**
     * Called once the opt-in is accepted; there is nothing to mark on the device beyond the
     * registration.
     */
    @Override
    public final void reset() {
    }

    /**
     * There is no server list of applications in this mode, so this always throws.
     */
    @Override
    public final void fetchApplications(ServiceCallback<List<UserApplication>> serviceCallback) {
        throw new UnsupportedOperationException();
    }

    /**
     * Deletion listeners are not supported in client-only mode, so adding one always throws.
     */
    @Override
    public final void addDeletionListener(com.zalsavo.faar.service.user.a.UserDeletionListener userDeletionListener) {
        throw new UnsupportedOperationException();
    }

    /**
     * There are no server content events in this mode, so the listener is dropped.
     */
    @Override
    public final void setContentEventListener(UserContextContentEventListener userContextContentEventListener) {
    }

    /**
     * No server assigns ids in client-only mode, so both ids always read as 0.
     */
    @Override
    public final long getOrganizationId() {
        return 0L;
    }

    @Override
    public final long getApplicationId() {
        return 0L;
    }
}
