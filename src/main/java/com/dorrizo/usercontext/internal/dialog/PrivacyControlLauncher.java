/*
 * Keeps a core reference supplied through setCore and, on each start call, builds and shows a new
 * EnableDialog from the activity, the callback and that core.
 */
package com.dorrizo.usercontext.internal.dialog;

import android.app.Activity;

import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.internal.core.UserContextCore;

public final class PrivacyControlLauncher {

    private UserContextCore core;

    public final void setCore(UserContextCore core) {
        this.core = core;
    }

    /**
     * Launches the privacy control for the app.
     */
    public final void start(Activity activity, Callback<Void> callback) {
        // If setCore was never called, the core handed to the dialog here is null.
        new EnableDialog(activity, callback, core).show();
    }

}
