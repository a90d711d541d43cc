/*
 * Reads the app version and asks the optional UserManager for the user each time build runs, so a
 * user created after setup shows up in later headers without a new builder.
 */
package com.zalsavo.faar.service.rest.privateapi;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.zalsavo.faar.protocol.User;
import com.zalsavo.faar.service.user.UserManager;

/**
 * Builds the User-Agent header: app package and version, Android release and, once known, the user id.
 */
public final class UserAgentBuilder {

    private final Context context;
    /**
     * Set through setUserProcessor after construction; while it is null, build leaves out the user
     * part.
     */
    private UserManager userManager;

    public UserAgentBuilder(Context context) {
        this.context = context;
    }

    public void setUserProcessor(UserManager userManager) {
        this.userManager = userManager;
    }

    public String build() {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package leaves version null, which the StringBuilder appends as the text
            // "null".
            version = null;
        }
        // Example: package app.pkg, version 2.1, release 10 and model X1 give "app.pkg/2.1
        // (Android 10; X1)", followed by " user/42" when the user id is 42.
        StringBuilder sb = new StringBuilder(context.getPackageName()).append('/').append(version)
                .append(" (Android ").append(Build.VERSION.RELEASE).append("; ").append(Build.MODEL).append(')');
        User user = userManager != null ? userManager.getCurrentUser() : null;
        if (user != null) {
            sb.append(" user/").append(user.getId());
        }
        return sb.toString();
    }
}
