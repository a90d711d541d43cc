package com.dorrizo.usercontext.internal.core;

import android.app.Activity;

import com.zalsavo.faar.service.ProcessorFactory;
import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.internal.dialog.PrivacyControlLauncher;

/**
 * The opt-in strategy to use to support the service inserted
 * permissions flow.
 */
public final class PermissionOptInStrategy extends BaseOptInStrategy {

    /**
     * PermissionStrategy constructor that takes in the service
     *
     * @param inService the {@link ProcessorFactory} service
     * @param dialogFlow the {@link PrivacyControlLauncher}
     */
    public PermissionOptInStrategy(final ProcessorFactory inService,
                                   final PrivacyControlLauncher dialogFlow) {
        super(inService, dialogFlow);
    }

    @Override
    public void handleNoUser(final Callback<Void> callback,
                             final Activity dialogActivity) {
        // With no user or no registration, the dialog is shown directly; no user is created or
        // registered here first.
        checkAndShow(dialogActivity, callback);
    }

    @Override
    public void handleNotRegistered(final Callback<Void> callback,
                                    final Activity dialogActivity) {
        checkAndShow(dialogActivity, callback);
    }

}
