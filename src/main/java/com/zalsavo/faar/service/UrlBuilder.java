/*
 * Builds request paths from a base path. It can add a user segment, the current user's id, or
 * neither. Each extra part is joined with "/". buildUserUrl needs setUserManager to have been
 * called first, and it needs a current user.
 */
package com.zalsavo.faar.service;

import com.zalsavo.faar.service.error.UserNotFoundException;
import com.zalsavo.faar.service.user.UserManager;

public final class UrlBuilder {

    private final String basePath;

    private UserManager userManager;

    public UrlBuilder(String basePath) {
        this.basePath = basePath;
    }

    /**
     * Prefixes every part with "/": ("a", "b") gives "/a/b", and no parts give an empty string.
     */
    private static String joinPath(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append("/").append(part);
        }
        return sb.toString();
    }

    private String getUserPath() {
        StringBuilder sb = new StringBuilder();
        // No slash is inserted here, so basePath is expected to end with "/". For example, "api/"
        // gives "api/user".
        return sb.append(basePath).append("user").toString();
    }

    /**
     * Builds a url below the current user's path.
     *
     * @return basePath + "user/" + current user id + "/" + each part
     */
    public final String buildUserUrl(String... parts) {
        // This is checked before the user lookup, so a missing manager fails with
        // IllegalStateException rather than a NullPointerException.
        if (userManager == null) {
            throw new IllegalStateException("UserProcessor should be set before calling buildUrlWithUserId");
        }

        if (userManager.getCurrentUser() == null) {
            throw new UserNotFoundException();
        }

        StringBuilder sb = new StringBuilder();
        sb.append(getUserPath());
        sb.append("/");
        // With basePath "api/", user id 7 and parts ("a", "b"), the result is "api/user/7/a/b".
        sb.append(userManager.getCurrentUser().getId());
        sb.append(joinPath(parts));

        return sb.toString();
    }

    public final String buildUrl(String... path) {
        StringBuilder sb = new StringBuilder();
        sb.append(getUserPath());
        sb.append(joinPath(path));

        return sb.toString();
    }

    public final String buildRootUrl(String... path) {
        StringBuilder sb = new StringBuilder();
        sb.append(basePath);
        // Drops the last character of basePath, which must be non-empty. For example, "api/" plus
        // ("x") gives "api/x".
        sb.replace(basePath.length() - 1, basePath.length(), "");
        sb.append(joinPath(path));

        return sb.toString();
    }

    public final void setUserManager(UserManager userManager) {
        this.userManager = userManager;
    }
}
