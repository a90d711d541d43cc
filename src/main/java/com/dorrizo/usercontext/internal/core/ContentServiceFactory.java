/*
 * Builds and caches one ContentSearchService per process. It wires a UserContextCore to a shared
 * content receiver, a permission registry named SUBSCRIPTION, and an opt-in strategy chosen from
 * the service properties. Each accessor creates its object on the first call and returns the same
 * static instance afterwards, so the first call fixes the configuration. The dialog launcher can
 * reach the core only after createConnector has injected it.
 */
package com.dorrizo.usercontext.internal.core;

import android.content.Context;

import com.zalsavo.faar.service.ProcessorFactory;
import com.zalsavo.faar.service.ServiceContainer;
import com.dorrizo.usercontext.internal.core.content.privateapi.InternalContentConnectorReceiver;
import com.dorrizo.usercontext.internal.dialog.PrivacyControlLauncher;
import com.dorrizo.usercontext.internal.listeners.ConnectorPermissionNotifier;
import com.dorrizo.usercontext.privateapi.ContextConnectorNotifierFactory;
import com.dorrizo.usercontext.privateapi.InternalContextConnectorFactory;
import com.dorrizo.usercontext.privateapi.RequestFactory;

/**
 * Class to get an instance of a {@link ContentSearchService}
 */
public final class ContentServiceFactory extends InternalContextConnectorFactory {

    /**
     * UserContextCore adds this registry to the core dispatcher at construction, so permission
     * changes reach its listeners.
     */
    private static ConnectorPermissionRegistry permissionNotifier;
    private static InternalContentConnectorReceiver contentReceiver;
    private static ContentSearchService connector;

    private ContentServiceFactory() {
    }

    /**
     *
     * @param application the application context
     * @return the {@link ContentSearchService}
     */
    public static ContentSearchService createConnector(final Context application) {

        // Only the first call builds anything; later calls ignore their application argument and
        // return the cached core.
        if (connector == null) {
            ProcessorFactory processors = ServiceContainer.getInstance(application);
            RequestFactory factory = getRequestFactory(application);
            PrivacyControlLauncher dialogFlow = new PrivacyControlLauncher();
            OptInStrategy strategy = getStrategy(application, processors, factory, dialogFlow);
            UserContextCore core = new UserContextCore(processors, factory, getContentReceiver(),
                    getPermissionNotifier(), strategy);
            connector = core;
            // The strategy already holds the launcher and the core is built from the strategy, so
            // the launcher can get the core only after construction; this completes the cycle.
            dialogFlow.setCore(core);
        }

        return connector;
    }

    private static OptInStrategy getStrategy(
            final Context application,
            final ProcessorFactory processors,
            final RequestFactory factory,
            final PrivacyControlLauncher dialogFlow) {
        // Custom opt-in takes precedence over the permissions plugin; the terms-of-service flow is
        // used when neither applies.
        if (processors.getProperties().isCustomOptIn()) {
            return new ErrorCodeMapper(processors, getApplicationCredentialBuilder(application));
        } else if (processors.getPluginRegistry().hasPermissionsPlugin()) {
            return new PermissionOptInStrategy(processors, dialogFlow);
        } else {
            return new TermsOptInStrategy(processors, factory, dialogFlow);
        }
    }

    /**
     * returns the content receiver
     *
     * @return the {@link InternalContentConnectorReceiver}
     */
    public static InternalContentConnectorReceiver getContentReceiver() {
        if (contentReceiver == null) {
            contentReceiver = ContextConnectorNotifierFactory.buildContentConnectorNotifier();
        }
        return contentReceiver;
    }

    /**
     * returns the permission change registry
     *
     * @return the {@link ConnectorPermissionRegistry}
     */
    public static ConnectorPermissionRegistry getPermissionNotifier() {
        if (permissionNotifier == null) {
            permissionNotifier = new ConnectorPermissionRegistry(
                    "SUBSCRIPTION",
                    new ConnectorPermissionNotifier()
            );
        }
        return permissionNotifier;
    }
}
