/*
 * Lazily creates one RequestFactory and one CredentialsBuilder, caches them in static fields and
 * builds the former on the latter, for subclasses such as InternalPlaceConnectorFactory to share.
 */
package com.dorrizo.usercontext.privateapi;

import android.content.Context;

import com.zalsavo.faar.service.util.UserContextProperties;
import com.dorrizo.usercontext.internal.CredentialsBuilder;

public class InternalContextConnectorFactory {

    private static RequestFactory requestFactory;

    private static CredentialsBuilder applicationCredentialBuilder;

    protected InternalContextConnectorFactory() {
    }

    /**
     * Only the first call's context is used; later calls return the cached instance whatever
     * context they pass.
     */
    protected static RequestFactory getRequestFactory(Context applicationContext) {
        if (requestFactory == null) {
            requestFactory = new RequestFactory(getApplicationCredentialBuilder(applicationContext));
        }
        return requestFactory;
    }

    protected static CredentialsBuilder getApplicationCredentialBuilder(Context applicationContext) {
        if (applicationCredentialBuilder == null) {
            UserContextProperties properties = new UserContextProperties(applicationContext);
            // Credentials come from the api key and the custom opt-in flag that
            // UserContextProperties reads.
            applicationCredentialBuilder = new CredentialsBuilder(applicationContext, properties.getApiKey(), properties.isCustomOptIn());
        }
        return applicationCredentialBuilder;
    }
}
