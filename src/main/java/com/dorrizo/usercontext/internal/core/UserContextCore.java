/*
 * Implements the content search service on top of the processor factory. It routes opt-in to an
 * OptInStrategy by user status, turns status queries into the matching callback adapter, shows the
 * permission dialog, and guards history, search and data deletion with authenticate. Construction
 * registers the content receiver with the content API and the permission registry with the core
 * dispatcher, so both receive events as soon as the core exists. isEnabled and getCoreStatus read
 * the permission processor captured at construction; the other methods fetch collaborators from
 * the processor factory on each call.
 */
package com.dorrizo.usercontext.internal.core;

import android.app.Activity;

import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.zalsavo.faar.plugin.PluginRegistry;
import com.zalsavo.faar.service.ProcessorFactory;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.content.ContentApi;
import com.zalsavo.faar.service.user.a.UserAuthStatus;
import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.ContextConnectorStatusCallback;
import com.dorrizo.usercontext.ContextCoreStatus;
import com.dorrizo.usercontext.StatusCallback;
import com.dorrizo.usercontext.connector.handlers.ContentConnector;
import com.dorrizo.usercontext.internal.PermissionCallbackAdapter;
import com.dorrizo.usercontext.internal.core.content.privateapi.InternalContentConnectorReceiver;
import com.dorrizo.usercontext.internal.dialog.OptInDialogView;
import com.dorrizo.usercontext.privateapi.InternalContextConnector;
import com.dorrizo.usercontext.privateapi.RequestFactory;
import com.dorrizo.usercontext.privateapi.util.CorePermissionProcessor;
import com.dorrizo.usercontext.protocol.ContentDescriptor;
import com.dorrizo.usercontext.protocol.ContentDescriptorHistory;
import com.dorrizo.usercontext.protocol.ContextConnectorError;
import com.dorrizo.usercontext.protocol.ContextConnectorPermissions;
import com.dorrizo.usercontext.protocol.Query;
import com.dorrizo.usercontext.view.privateapi.ContextDialog;

import java.util.List;

/**
 * This is the main implementation of {@link ContentSearchService}.
 */
public class UserContextCore
        extends InternalContextConnector
        implements ContentSearchService {

    private static final PublicLogger logger = PublicLoggerFactory.getLogger(UserContextCore.class);

    private final OptInStrategy optInStrategy;
    private final CorePermissionProcessor permissionProcessor;

    /**
     * Constructs a new <code>UserContextCore</code> instance.
     *
     * @param service            the {@link ProcessorFactory} that is used by the core
     * @param factory            the {@link RequestFactory} that is used by the core
     * @param contentConnector   the {@link InternalContentConnectorReceiver} used by the core
     * @param permissionNotifier the {@link ConnectorPermissionRegistry} used by the core
     * @param optInStrategy      the {@link OptInStrategy} used by the core
     */
    public UserContextCore(final ProcessorFactory service,
                           final RequestFactory factory,
                           final InternalContentConnectorReceiver contentConnector,
                           final ConnectorPermissionRegistry permissionNotifier,
                           final OptInStrategy optInStrategy) {
        super(service, factory);
        this.optInStrategy = optInStrategy;

        this.permissionProcessor = service.getCorePermissionProcessor();
        // Each new core adds these listeners again; because the factory builds only one core, each
        // listener is registered once.
        getProcessorFactory().getContentApi().addListener(contentConnector);
        getProcessorFactory().getCoreDispatcher().addListener(permissionNotifier);
    }

    @Override
    public final void enable(
            final Activity activity,
            final Callback<Void> callback) {
        logger.info("Call enable");

        // Here the status is read synchronously; checkStatus and getStatus instead pass a listener
        // to the same lookup.
        final UserAuthStatus status = getContextConnectorStatus(getProcessorFactory());

        switch (status) {
            case USER_DOES_NOT_EXIST:
                optInStrategy.handleNoUser(callback, activity);
                break;
            case USER_NOT_REGISTERED:
                optInStrategy.handleNotRegistered(callback, activity);
                break;
            case ENABLED:
                optInStrategy.handleEnabled(callback, activity);
                break;
            case DISABLED:
                optInStrategy.handleDisabled(callback, activity);
                break;
            // For any status other than the four above, no strategy runs and the callback never
            // receives a result.
            default:
        }

    }

    @Override
    public final void deleteAllUserData(final Callback<Void> callback) {

        // authenticate receives the callback; when it returns false, no deregistration is sent.
        if (authenticate(callback)) {
            // The chain runs ServiceErrorCallback, which maps the code, then this adapter, then
            // the caller's Callback, so the caller sees ContextConnectorError codes.
            ServiceCallback serviceCallback = new ServiceCallbackAdapter(callback);
            deregister(serviceCallback);
        }
    }

    @Override
    public final void checkStatus(final StatusCallback callback) {

        logger.info("Call checkStatus");

        // Results reach the StatusCallback through StatusCallbackAdapter; getStatus below differs
        // only in its adapter and callback type.
        getContextConnectorStatus(
                getProcessorFactory(),
                new StatusCallbackAdapter(callback));
    }

    @Override
    public final void getStatus(final ContextConnectorStatusCallback callback) {
        getContextConnectorStatus(
                getProcessorFactory(),
                new ContextStatusAdapter(callback));
    }

    @Override
    public final void updatePermission(
            final Activity activity,
            final Callback<Void> callback) {

        // Only the set and cleared permission events are overridden here; the other listener
        // events are left to PermissionCallbackAdapter.
        getContextConnectorStatus(
                getProcessorFactory(),
                new PermissionCallbackAdapter(callback) {
                    @Override
                    public void onPermissionsSet(final ContextConnectorPermissions permissions) {
                        // With permissions set, the dialog view is built with true; the cleared
                        // branch below is identical except that it passes false.
                        ContextDialog dialog = new ContextDialog(activity);
                        OptInDialogView layout = new OptInDialogView(
                                activity,
                                true,
                                dialog,
                                getProcessorFactory().getPluginRegistry(),
                                UserContextCore.this);
                        // The focus listener is attached before show, so the first focus gain
                        // after the dialog opens also reaches the view.
                        dialog.setOnWindowFocusChangeListener(new DialogFocusListener(layout));
                        dialog.show();
                        dialog.setContentView(layout);
                        // Success is reported as soon as the dialog is shown, not when the user
                        // leaves it.
                        callback.success(null);

                    }

                    @Override
                    public void onPermissionsCleared(final ContextConnectorPermissions permissions) {
                        ContextDialog dialog = new ContextDialog(activity);
                        OptInDialogView layout = new OptInDialogView(
                                activity,
                                false,
                                dialog,
                                getProcessorFactory().getPluginRegistry(),
                                UserContextCore.this);
                        dialog.setOnWindowFocusChangeListener(new DialogFocusListener(layout));
                        dialog.show();
                        dialog.setContentView(layout);
                        callback.success(null);
                    }
                });
    }

    @Override
    public final void getContentHistory(
            final Callback<List<ContentDescriptorHistory>> callback) {

        logger.info("Call getContentHistory");

        // Runs against the content API and user processor, and delivers the history list straight
        // to the caller's callback.
        if (authenticate(callback)) {
            getRequestFactory()
                    .getContentDescriptorHistoryRequest(getProcessorFactory().getContentApi(),
                            getProcessorFactory().getUserApplicationProcessor())
                    .execute(callback);
        }
    }

    @Override
    public final void searchContent(
            final Query query,
            final Callback<List<ContentDescriptor>> callback) {

        logger.info("Call searchContentWithQuery");

        // A null query is rejected with INVALID_ARGUMENTS before authenticate runs, so no
        // authentication is attempted for it.
        if (query == null) {
            callback.failure(ContextConnectorError.INVALID_ARGUMENTS.getErrorCode(),
                    ContextConnectorError.INVALID_ARGUMENTS.getErrorMessage());
            return;
        }

        if (authenticate(callback)) {
            ContentApi contentApi = getProcessorFactory().getContentApi();
            // A fresh ContentConnector wraps the content API for every search.
            ContentConnector searchQueryHandler = new ContentConnector(contentApi);
            searchQueryHandler.searchContent(query, callback);
        }
    }

    /**
     * deregister from service
     *
     * @param callback the {@link ServiceCallback} to be notified when this
     *                 method has completed.
     */
    public final void deregister(final ServiceCallback<Void> callback) {
        // ServiceErrorCallback maps the user manager's error codes before the given callback sees
        // them.
        getProcessorFactory()
                .getUserManager()
                .deregister(new ServiceErrorCallback(callback));
    }

    /**
     * gets the {@link PluginRegistry} for this manager
     *
     * @return the current manager's plugin registry
     */
    public final PluginRegistry getPluginManager() {
        // Reads the registry from the processor factory on each call; OptInDialogView is handed
        // the same registry directly.
        return getProcessorFactory().getPluginRegistry();
    }

    @Override
    public final void attachActivity(final Activity activity) {
        getProcessorFactory().getActivityTracker().setActivity(activity);
    }

    @Override
    public final boolean isEnabled() {
        return permissionProcessor.isEnabled();
    }

    @Override
    public final ContextCoreStatus getCoreStatus() {
        return permissionProcessor.getCoreStatus();
    }
}
