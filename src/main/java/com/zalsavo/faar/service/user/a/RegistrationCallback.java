/*
 * Handles the server's answer to the registration POST made by UserApplicationManager.register. It
 * updates the manager's caches and notifiers and relays the result to the caller's callback. It
 * reaches the manager's package-private fields directly, so it depends on staying in the same
 * package.
 */
package com.zalsavo.faar.service.user.a;

import com.zalsavo.faar.protocol.Application;
import com.zalsavo.faar.protocol.UserApplication;
import com.zalsavo.faar.service.ServiceCallback;
import com.dorrizo.usercontext.protocol.ApplicationCredentials;

final class RegistrationCallback implements ServiceCallback<UserApplication> {

    private UserApplicationManager owner;
    private ApplicationCredentials credentials;
    private ServiceCallback callback;
    private Application application;

    RegistrationCallback(UserApplicationManager userApplicationManager, ApplicationCredentials credentials, ServiceCallback callback, Application application) {
        owner = userApplicationManager;
        this.credentials = credentials;
        this.callback = callback;
        this.application = application;
    }

    @Override
    public final void failure(int errorCode, String errorMessage) {
        UserApplicationManager.publicLogger.error(errorMessage);
        // 10000 is the code the manager itself reports for bad credentials. Only that code records
        // the Application as invalid, so the next register call with the same details fails
        // without a network request. Any other error is only logged and forwarded.
        if (errorCode == 10000) {
            UserApplicationManager.publicLogger.info(String.format("Organization with package %s and its api-key is added to list of invalid applications", credentials.getPackageName()));
            owner.invalidApplications.cacheApplication(application);
        }

        callback.failure(errorCode, errorMessage);
    }

    @Override
    public final void success(UserApplication application) {
        UserApplicationManager.privateLogger.debug(String.format("Application with package name: %s sucessfully registered with UserContext", credentials.getPackageName()));
        // The cache is filled first so that isRegistered, isSubscribed and getState already
        // reflect the new application when the caller and the listeners are notified.
        owner.applicationCache.cacheApplication(application);
        // The caller gets back its own credentials, not the server's UserApplication; the
        // manager's listeners receive the UserApplication instead.
        callback.success(credentials);
        owner.notifyListeners(application);
        owner.notifyContextListeners();
        owner.permissionChangeDispatcher.notifyPermissionChanged("SUBSCRIPTION", true);
        // contentEventListener is read at this moment, so a listener set through
        // setContentEventListener after the request started still gets this notification.
        owner.contentEventListener.notifyPermissionChanged();
    }
}
