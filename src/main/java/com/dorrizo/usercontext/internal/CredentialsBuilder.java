/*
 * Assembles an ApplicationCredentials object from an API key, the custom opt-in flag and the
 * package name of the given Context.
 */
package com.dorrizo.usercontext.internal;

import android.content.Context;

import com.dorrizo.usercontext.protocol.ApplicationCredentials;

/**
 * Builds app specific credentials
 */
public final class CredentialsBuilder {

    private Context context;
    private String apiKey;
    private boolean customOptIn;

    public CredentialsBuilder(Context context, String oauthApiKey, boolean customOptIn) {
        this.context = context;
        this.apiKey = oauthApiKey;
        this.customOptIn = customOptIn;
    }

    /**
     * Leaves context null; buildCredentials dereferences context, so calling it after this
     * constructor throws NullPointerException.
     */
    public CredentialsBuilder() {
    }

    public final ApplicationCredentials buildCredentials() {
        ApplicationCredentials applicationCredentials = new ApplicationCredentials();
        applicationCredentials.setApiKey(apiKey);
        applicationCredentials.setPackageName(context.getPackageName());
        applicationCredentials.setCustomOptIn(customOptIn);
        return applicationCredentials;
    }


}
