package com.zalsavo.faar.protocol;

import java.util.Objects;

/**
 * The registration request of an app; equal when every field is equal, so a cached invalid
 * application matches a new request with the same credentials.
 */
public class Application {

    /**
     * Every field, customOptIn included, takes part in equality, so changing any one makes a
     * different request.
     */
    private String apiKey;
    private String fingerprint;
    private String identifier;
    private String platform;
    private boolean customOptIn;

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getFingerprint() {
        return fingerprint;
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public boolean isCustomOptIn() {
        return customOptIn;
    }

    public void setCustomOptIn(boolean customOptIn) {
        this.customOptIn = customOptIn;
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, so equal applications always hash
        // alike.
        return Objects.hash(apiKey, fingerprint, identifier, platform, customOptIn);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // getClass rather than instanceof: a subclass instance never equals an Application, which
        // keeps equals symmetric.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Application other = (Application) obj;
        return Objects.equals(apiKey, other.apiKey) && Objects.equals(fingerprint, other.fingerprint)
                && Objects.equals(identifier, other.identifier) && Objects.equals(platform, other.platform)
                && customOptIn == other.customOptIn;
    }
}
