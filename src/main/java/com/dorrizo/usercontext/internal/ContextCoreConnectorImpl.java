/*
 * Exposes the public context-core connector API by forwarding each call to three collaborators
 * taken from ContentServiceFactory: a ContentSearchService for enable, status, history, data
 * deletion and permission UI; a ConnectorPermissionRegistry for connector permission listeners;
 * and an InternalContentConnectorReceiver for content and permission-change listeners. Callbacks
 * for the asynchronous service calls are wrapped in MessageCallbackHandler before being handed
 * over. The only state kept here is the enableInProgress flag, which lets at most one enable
 * request be pending at a time. It is set under this object's monitor and cleared when the service
 * reports success or failure.
 */
package com.dorrizo.usercontext.internal;

import android.app.Activity;
import android.content.Context;

import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.ConnectorPermissionChangeListener;
import com.dorrizo.usercontext.ContentListener;
import com.dorrizo.usercontext.ContextConnectorStatusCallback;
import com.dorrizo.usercontext.ContextCoreConnector;
import com.dorrizo.usercontext.ContextCoreStatus;
import com.dorrizo.usercontext.PermissionChangeListener;
import com.dorrizo.usercontext.StatusCallback;
import com.dorrizo.usercontext.internal.core.ConnectorPermissionRegistry;
import com.dorrizo.usercontext.internal.core.ContentSearchService;
import com.dorrizo.usercontext.internal.core.ContentServiceFactory;
import com.dorrizo.usercontext.internal.core.content.privateapi.InternalContentConnectorReceiver;
import com.dorrizo.usercontext.privateapi.util.MessageCallbackHandler;
import com.dorrizo.usercontext.protocol.ContentDescriptorHistory;
import com.dorrizo.usercontext.protocol.ContextConnectorError;

import java.util.List;

public final class ContextCoreConnectorImpl implements ContextCoreConnector {

    private final ContentSearchService coreConnector;
    private final ConnectorPermissionRegistry permissionRegistry;
    private final InternalContentConnectorReceiver contentReceiver;
    /**
     * Guarded by this object's monitor; true from the moment an enable request is accepted until
     * its success or failure callback runs.
     */
    boolean enableInProgress;

    public ContextCoreConnectorImpl(Context parentContext) {

        // All three collaborators come from the factory, so listener registrations made here live
        // in whatever shared objects the factory returns.
        coreConnector = ContentServiceFactory.createConnector(parentContext);
        permissionRegistry = ContentServiceFactory.getPermissionNotifier();
        contentReceiver = ContentServiceFactory.getContentReceiver();
    }


    @Override
    public final void enable(final Activity activity, final Callback<Void> callback) {
         // The check and the set happen under one lock so that two concurrent enable calls cannot
         // both see false; the second is rejected.
         synchronized (this) {
            if (!enableInProgress) {
                enableInProgress = true;
                this.coreConnector.enable(activity, new MessageCallbackHandler<Void>(new Callback<Void>() {
                    @Override
                    public final void failure(int code, String errorMessage) {
                        // Clearing the flag before calling the caller's callback means a callback
                        // that immediately calls enable again is accepted instead of being
                        // rejected as in progress.
                        synchronized (ContextCoreConnectorImpl.this) {
                            ContextCoreConnectorImpl.this.enableInProgress = false;
                        }
                        // The caller's callback runs outside the lock, so its work cannot block
                        // other threads that are entering enable.
                        callback.failure(code, errorMessage);
                    }

                    @Override
                    public final void success(Void aVoid) {
                        synchronized (ContextCoreConnectorImpl.this) {
                            ContextCoreConnectorImpl.this.enableInProgress = false;
                        }
                        callback.success(aVoid);
                    }
                }));

            } else {
                // Rejection is reported synchronously on the calling thread, while the lock is
                // still held, and the pending request is left untouched.
                callback.failure(ContextConnectorError.ENABLE_REQUEST_CURRENTLY_IN_PROGRESS
                        .getErrorCode(), ContextConnectorError
                        .ENABLE_REQUEST_CURRENTLY_IN_PROGRESS
                        .getErrorMessage());
            }
        }

    }

    @Override
    public final void deleteAllUserData(Callback<Void> callback) {
        this.coreConnector.deleteAllUserData(new MessageCallbackHandler<Void>(callback));
    }

    @Override
    public final void requestDetailedStatus(ContextConnectorStatusCallback callback) {
        this.coreConnector.getStatus(callback);
    }

    @Override
    public final void checkStatus(StatusCallback callback) {
        this.coreConnector.checkStatus(callback);
    }

    @Override
    public final void showUpdatePermissionsUI(Activity callerActivity, Callback<Void> callback) {
        this.coreConnector.updatePermission(callerActivity, new MessageCallbackHandler<Void>(callback));
    }

    @Override
    public final void requestContentHistory(Callback<List<ContentDescriptorHistory>> callback) {
        this.coreConnector.getContentHistory(new MessageCallbackHandler<List<ContentDescriptorHistory>>(callback));
    }

    @Override
    public final void addPermissionChangeListener(PermissionChangeListener listener) {
        this.contentReceiver.addPermissionChangeListener(listener);
    }

    @Override
    public final void removePermissionChangeListener(PermissionChangeListener listener) {
        this.contentReceiver.removePermissionChangeListener(listener);
    }


    @Override
    public final void addContentListener(ContentListener listener) {
         this.contentReceiver.addContentListener(listener);
    }

    @Override
    public final void removeContentListener(ContentListener listener) {
        this.contentReceiver.removeContentListener(listener);
    }

    /**
     * Connector permission listeners go to the registry, unlike the permission-change listeners
     * above, which go to the content receiver.
     */
    @Override
    public final void addConnectorPermissionChangeListener(ConnectorPermissionChangeListener listener) {
        this.permissionRegistry.addConnectorPermissionChangeListener(listener);
    }


    @Override
    public final void removeConnectorPermissionChangeListener(ConnectorPermissionChangeListener listener) {
        this.permissionRegistry.removeConnectorPermissionChangeListener(listener);
    }

    @Override
    public final void setCurrentActivity(Activity activity) {
        this.coreConnector.attachActivity(activity);
    }

    @Override
    public final boolean isPermissionEnabled() {
        return this.coreConnector.isEnabled();
    }

    @Override
    public final ContextCoreStatus getStatus() {
        return this.coreConnector.getCoreStatus();
    }
}
