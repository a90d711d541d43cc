package com.dorrizo.usercontext.protocol;

/**
 * What an app registers with: its API key, package name, signing fingerprint and whether it runs its own opt-in.
 */
public class ApplicationCredentials {

    /**
     * Plain holder: every field is null until set.
     */
    private String apiKey;
    private String packageName;
    private String fingerprint;
    /**
     * False unless set to true.
     */
    private boolean customOptIn;

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getFingerprint() {
        return fingerprint;
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    public boolean isCustomOptIn() {
        return customOptIn;
    }

    public void setCustomOptIn(boolean customOptIn) {
        this.customOptIn = customOptIn;
    }
}
