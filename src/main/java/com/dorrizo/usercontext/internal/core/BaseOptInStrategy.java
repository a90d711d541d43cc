package com.dorrizo.usercontext.internal.core;

import android.app.Activity;

import com.zalsavo.faar.service.ProcessorFactory;
import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.internal.dialog.PrivacyControlLauncher;

/**
 * Base opt-in strategy for use across different built-in strategies where
 * {@link #handleDisabled(Callback, Activity)} and {@link #handleEnabled(Callback, Activity)}
 * does not change.
 */
public abstract class BaseOptInStrategy
        implements OptInStrategy {

    /**
     * The {@link ProcessorFactory} for the environment.
     */
    protected final ProcessorFactory service;
    /**
     * Shared with the factory's core, which is set on the flow after construction.
     */
    private final PrivacyControlLauncher dialogFlow;

    /**
     * The {@link OptInStrategy}
     * @param inService the {@link ProcessorFactory}
     * @param flow the {@link PrivacyControlLauncher}
     */
    public BaseOptInStrategy(final ProcessorFactory inService,
                             final PrivacyControlLauncher flow) {
        this.service = inService;
        this.dialogFlow = flow;
    }

    @Override
    public final void handleEnabled(
            final Callback<Void> callback,
            final Activity activity) {
        // Enabled and disabled both start the same dialog flow; subclasses cannot change this
        // because the methods are final.
        showDialog(activity, callback);
    }

    @Override
    public final void handleDisabled(
            final Callback<Void> callback,
            final Activity activity) {
        showDialog(activity, callback);
    }

    /**
     * Helper method to show an Opt-In when the state being in opt-out or unregistered
     * @param activity the containing activity
     * @param callback result callback
     */
    protected final void checkAndShow(final Activity activity, final Callback<Void> callback) {
        // A user already opted in is told so at once, with no dialog.
        if (service.getCorePermissionProcessor().isEnabled()) {
            callback.success(null);
            return;
        }
        showDialog(activity, callback);
    }

    private void showDialog(final Activity dialogActivity,
                            final Callback<Void> inCallback) {
        dialogFlow.start(
                dialogActivity,
                inCallback
        );
    }
}
