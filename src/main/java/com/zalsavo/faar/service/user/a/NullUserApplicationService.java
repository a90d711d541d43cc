/*
 * Implements the application processor with no backend. register hands its callback to
 * LocationCallbackHelper.notifyUnavailable. The state queries, fetchApplications,
 * addDeletionListener and reset throw UnsupportedOperationException. The content listener setter
 * does nothing, and both id getters return zero. Callers must not query registration, subscription
 * or state on this implementation.
 */
package com.zalsavo.faar.service.user.a;

import com.zalsavo.faar.protocol.UserApplication;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.ListenableSource;
import com.zalsavo.faar.service.location.sensors.impl.LocationCallbackHelper;
import com.dorrizo.usercontext.internal.core.content.privateapi.UserContextContentEventListener;
import com.dorrizo.usercontext.protocol.ApplicationCredentials;

import java.util.List;

public final class NullUserApplicationService extends ListenableSource<UserApplication> implements UserApplicationProcessor {


    @Override
    public final void register(ApplicationCredentials applicationCredentials, ServiceCallback<ApplicationCredentials> serviceCallback) {
        // No Application is built and no request is sent, so the outcome is left entirely to the
        // helper.
        LocationCallbackHelper.notifyUnavailable(serviceCallback);
    }

    @Override
    public final boolean isRegistered() {
        throw new UnsupportedOperationException();
    }


    @Override
    public final boolean isSubscribed() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final UserAuthStatus getState() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void fetchApplications(ServiceCallback<List<UserApplication>> serviceCallback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void addDeletionListener(UserDeletionListener userDeletionListener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void reset() {
        throw new UnsupportedOperationException();
    }

    /**
     * The listener is accepted and dropped, so no permission-change notification comes from this
     * class.
     */
    @Override
    public final void setContentEventListener(UserContextContentEventListener userContextContentEventListener) {

    }

    @Override
    public final long getOrganizationId() {
        // Zero is returned instead of throwing, so the id getters are usable here even though
        // isRegistered and getState throw.
        return 0L;
    }

    @Override
    public final long getApplicationId() {
        return 0L;
    }
}
