/*
 * Registers the host application with the user service and derives the user's authorization state
 * from the cached result. register turns ApplicationCredentials into an Application, refuses ones
 * already in the invalid cache, and posts the rest; RegistrationCallback then fills
 * applicationCache and fires the notifications. Registration, subscription and the ids are all
 * read from the first entry of applicationCache, so they change only when that cache is filled or
 * cleared. userDeleted clears the cache and notifies deletion listeners, while fetchApplications
 * reads the server's list without touching the cache.
 */
package com.zalsavo.faar.service.user.a;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.zalsavo.faar.protocol.Application;
import com.zalsavo.faar.protocol.UserApplication;
import com.zalsavo.faar.service.ListenableSource;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.UrlBuilder;
import com.zalsavo.faar.service.rest.privateapi.RestCall;
import com.zalsavo.faar.service.rest.privateapi.RestGetWorker;
import com.zalsavo.faar.service.rest.privateapi.RestPostWorker;
import com.zalsavo.faar.service.user.UserManager;
import com.zalsavo.faar.service.util.ListenerRegistry;
import com.dorrizo.usercontext.internal.PermissionResultListener;
import com.dorrizo.usercontext.internal.PreferencesStore;
import com.dorrizo.usercontext.internal.core.PermissionChangeDispatcher;
import com.dorrizo.usercontext.internal.core.content.privateapi.UserContextContentEventListener;
import com.dorrizo.usercontext.protocol.ApplicationCredentials;
import com.dorrizo.usercontext.protocol.ContextConnectorError;

import java.util.List;

public final class UserApplicationManager extends ListenableSource<UserApplication> implements UserApplicationProcessor, com.zalsavo.faar.service.user.UserDeletionListener {

    static final PrivateLogger privateLogger = PrivateLoggerFactory.getLogger(UserApplicationManager.class);
    static final PublicLogger publicLogger = PublicLoggerFactory.getLogger(UserApplicationManager.class);
    private final ContextListenerList contextListeners = new ContextListenerList();
    private final DeletionListenerList deletionListeners = new DeletionListenerList();
    /**
     * This field is package-private, like invalidApplications, permissionChangeDispatcher and
     * contentEventListener, because RegistrationCallback updates and notifies through them.
     */
    final UserApplicationCache applicationCache;
    final InvalidApplicationCache invalidApplications;
    /**
     * Not final, because setContentEventListener may replace it after construction. Every
     * notification uses whichever listener is set at that moment.
     */
    UserContextContentEventListener contentEventListener;
    private final UserManager userManager;
    private final RestCall restCall;
    private final UrlBuilder urlBuilder;
    private final PreferencesStore preferencesStore;
    final PermissionChangeDispatcher permissionChangeDispatcher;
    private final RestGetWorker<UserApplication[]> restGetWorker;

    public UserApplicationManager(UserManager userManager, UserApplicationCache userApplicationCache, InvalidApplicationCache invalidApplicationCache, RestCall restCall, UrlBuilder urlBuilder, UserContextContentEventListener userContextContentEventListener, PermissionChangeDispatcher permissionChangeDispatcher, PreferencesStore preferencesStore, RestGetWorker<UserApplication[]> restGetWorker) {
        this.restCall = restCall;
        this.urlBuilder = urlBuilder;
        this.preferencesStore = preferencesStore;
        this.restGetWorker = restGetWorker;
        this.userManager = userManager;
        applicationCache = userApplicationCache;
        invalidApplications = invalidApplicationCache;
        contentEventListener = userContextContentEventListener;
        this.permissionChangeDispatcher = permissionChangeDispatcher;
    }

    @Override
    public final void setContentEventListener(UserContextContentEventListener userContextContentEventListener) {
        contentEventListener = userContextContentEventListener;
    }

    @Override
    public final boolean isRegistered() {
        // Registered means the current application carries a non-null application id. With an
        // empty cache, the new UserApplication from getCurrentApplication is what gets checked.
        while (getCurrentApplication().getApplicationId() == null) {
            return false;
        }
        return true;
    }

    /**
     * Takes the first cached entry as the current application; with an empty cache it returns a
     * new, unsaved UserApplication, so callers still get an object.
     */
    private UserApplication getCurrentApplication() {
        if (applicationCache.getAll().size() > 0)
            return applicationCache.getAll().get(0);
        else
            return new UserApplication();
    }

    @Override
    public final void register(ApplicationCredentials credentials, ServiceCallback<ApplicationCredentials> serviceCallback) {
        // Without an existing user, the request fails at once with NOT_REGISTERED_ERROR and
        // nothing is sent.
        if (userManager.userExists()) {
            Application application = new Application();
            application.setApiKey(credentials.getApiKey());
            application.setFingerprint(credentials.getFingerprint());
            application.setIdentifier(credentials.getPackageName());
            application.setPlatform("android");
            application.setCustomOptIn(credentials.isCustomOptIn());
            // Credentials already rejected with code 10000 are refused here with that same code,
            // so they are not sent to the server again.
            if (invalidApplications.isInvalidApplication(application)) {
                publicLogger.error("Not processing registration request. Application trying to register with wrong credentials");
                serviceCallback.failure(10000, "Bad credentials");
                return;
            }
            // The POST goes to the user url for "application". RegistrationCallback handles its
            // success or failure and keeps the Application so that a rejection can be cached.
            privateLogger.debug("Executing registration request.");
            (new RestPostWorker<Application, UserApplication>(restCall)).post(urlBuilder.buildUserUrl("application"), application, UserApplication.class, new RegistrationCallback(this, credentials, serviceCallback, application));
            return;
        } else {
            serviceCallback.failure(ContextConnectorError.NOT_REGISTERED_ERROR.getErrorCode(), ContextConnectorError.NOT_REGISTERED_ERROR.getErrorMessage());
            return;
        }
    }


    @Override
    public final boolean isSubscribed() {
        // An unregistered application counts as not subscribed. Once registered, the answer is the
        // current application's subscription permission; for example, a cached application with an
        // id but permission false gives false, and getState then reports DISABLED.
        if (isRegistered()) {
            UserApplication userApplication;
            if (applicationCache.getAll().size() > 0) {
                userApplication = applicationCache.getAll().get(0);
            } else {
                userApplication = new UserApplication();
            }

            if (userApplication != null) {
                return userApplication.isSubscriptionPermission();
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public final long getApplicationId() {
        UserApplication userApplication = getCurrentApplication();
        if (userApplication == null) {
            throw new IllegalStateException("No organization yet");
        } else {
            return userApplication.getApplicationId();
        }
    }

    @Override
    public final long getOrganizationId() {
        UserApplication userApplication = getCurrentApplication();
        if (userApplication == null) {
            throw new IllegalStateException("No organization yet");
        } else {
            return userApplication.getOrganizationId();
        }
    }


    @Override
    public final UserAuthStatus getState() {
        // Checks run in order, so the first failing condition wins. No user gives
        // USER_DOES_NOT_EXIST even if an application is still cached. A user without an
        // application id gives USER_NOT_REGISTERED, and a registered application without
        // subscription permission gives DISABLED. Otherwise ENABLED stays.
        UserAuthStatus authState = UserAuthStatus.ENABLED;
        if (!userManager.userExists()) {
            authState = UserAuthStatus.USER_DOES_NOT_EXIST;
        } else if (!isRegistered()) {
            authState = UserAuthStatus.USER_NOT_REGISTERED;
        } else if (!isSubscribed()) {
            authState = UserAuthStatus.DISABLED;
        }

        return authState;
    }

    @Override
    public final void userDeleted() {
        // Clearing first means deletion listeners that query isRegistered or getState already see
        // the user as unregistered.
        applicationCache.clear();

        for (UserDeletionListener listener : deletionListeners) {
            // Each listener is guarded separately, so an exception in one is logged and the
            // remaining listeners, plus the permission notifications below, still run.
            try {
                listener.onUserDeleted();
            } catch (Exception e) {
                publicLogger.error("Listener failed: {}", listener.getClass().getSimpleName(), e);
            }
        }

        // Mirrors the SUBSCRIPTION true that RegistrationCallback sends on a successful
        // registration.
        permissionChangeDispatcher.notifyPermissionChanged("SUBSCRIPTION", false);
        contentEventListener.notifyPermissionChanged();
    }

    @Override
    public final void fetchApplications(ServiceCallback<List<UserApplication>> serviceCallback) {
        // Fetched applications go straight to the caller through ArrayToListCallback; unlike
        // register, nothing is written to applicationCache.
        String url = urlBuilder.buildUserUrl("application");
        ArrayToListCallback arrayToListCallback = new ArrayToListCallback(serviceCallback);
        restGetWorker.get(url, UserApplication[].class, arrayToListCallback);
    }

    @Override
    public final void addDeletionListener(UserDeletionListener userDeletionListener) {
        // Listeners added here are invoked by userDeleted after the application cache has been
        // cleared.
        deletionListeners.addListener(userDeletionListener);
    }

    // Walks the registered context listeners without calling them.
    protected final void notifyContextListeners() {
        for (Object listener : contextListeners) {
        }
    }

    @Override
    public final void reset() {
        // Only the preferences store is touched; applicationCache and invalidApplications are left
        // as they are, so registration state does not change.
        preferencesStore.markCustomOptIn();
    }

    /**
     * Typed registries keep deletion listeners and permission-result listeners in separate lists.
     */
    protected final class DeletionListenerList extends ListenerRegistry<UserDeletionListener> {
    }

    protected final class ContextListenerList extends ListenerRegistry<PermissionResultListener> {
    }

}
