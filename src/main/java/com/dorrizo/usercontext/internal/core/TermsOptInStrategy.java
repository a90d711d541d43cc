package com.dorrizo.usercontext.internal.core;

import android.app.Activity;

import com.zalsavo.faar.service.ProcessorFactory;
import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.internal.dialog.PrivacyControlLauncher;
import com.dorrizo.usercontext.internal.dialog.LoadingIndicator;
import com.dorrizo.usercontext.privateapi.RequestFactory;

/**
 * Opt-in strategy that goes through the terms-of-service and register requests.
 */
public final class TermsOptInStrategy extends BaseOptInStrategy {

    private final RequestFactory requestFactory;

    /**
     * Constructor
     *
     * @param inService the {@link ProcessorFactory} to be acted on
     * @param factory the {@link RequestFactory}
     * @param dialogFlow the {@link PrivacyControlLauncher}
     */
    public TermsOptInStrategy(final ProcessorFactory inService,
                              final RequestFactory factory,
                              final PrivacyControlLauncher dialogFlow) {
        super(inService, dialogFlow);
        this.requestFactory = factory;
    }

    @Override
    public void handleNoUser(final Callback<Void> callback,
                                     final Activity dialogActivity) {
        // The loading indicator is shown before the request starts; the terms callback dismisses
        // it on both success and failure.
        LoadingIndicator dialog = new LoadingIndicator();
        dialog.show(dialogActivity);
        requestFactory.getTermsOfServiceAcceptedRequest(service.getUserManager(),
                        service.getUserApplicationProcessor())
                .execute(new TermsCallback(dialog, callback));
    }

    /**
     * handle user not registered
     *
     * @param callback       the callback
     * @param dialogActivity the {@link Activity} that spawned this
     */
    @Override
    public void handleNotRegistered(final Callback<Void> callback,
                                    final Activity dialogActivity) {
        LoadingIndicator dialog = new LoadingIndicator();
        dialog.show(dialogActivity);
        // Unlike handleNoUser, only registration runs here, with no terms-of-service step.
        requestFactory.getRegisterRequest(service.getUserApplicationProcessor())
                .execute(new RegisterCallback(dialog, callback));
    }
}
