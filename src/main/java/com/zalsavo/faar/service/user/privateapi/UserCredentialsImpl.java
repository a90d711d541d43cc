/*
 * Supplies credentials from the cached User when one exists. Otherwise it uses fallback values
 * that are generated at construction and again on reset.
 */
package com.zalsavo.faar.service.user.privateapi;

import com.zalsavo.faar.protocol.User;

import java.util.UUID;

public class UserCredentialsImpl implements UserCredential {

    private final UserCache userCache;
    private final String baseName;
    private final String domainSuffix;
    private String fallbackPassword;
    private String fallbackUsername;

    public UserCredentialsImpl(UserCache userCache, String baseName, String domainSuffix) {
        this.userCache = userCache;
        this.baseName = baseName;
        this.domainSuffix = domainSuffix;
        generateCredentials(baseName);
    }


    @Override
    public String getUsername() {
        User user = userCache.get();
        // A cached User takes precedence, so reset changes the returned values only while no User
        // is cached.
        return (user != null) ? user.getEmail() : fallbackUsername;
    }

    @Override
    public String getPassword() {
        User user = userCache.get();
        return (user != null) ? user.getPassword() : fallbackPassword;
    }

    @Override
    public void reset() {
        // The stored baseName is passed each time, so every regenerated username starts with the
        // same prefix.
        generateCredentials(baseName);
    }


    /**
     * Generates new credentials starting from base and adding current timestamp
     *
     * @param baseName base name
     */
    private void generateCredentials(String baseName) {
        // Example: baseName "dev", clock 1234 and domainSuffix "-s" give the username "dev1234-s".
        // The password is a random UUID string, unrelated to the username.
        String username = baseName + System.currentTimeMillis();
        fallbackPassword = UUID.randomUUID().toString();
        fallbackUsername = username + domainSuffix;
    }
}
