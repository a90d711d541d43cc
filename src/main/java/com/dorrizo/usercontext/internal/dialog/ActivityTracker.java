/*
 * Holds the current Activity through a WeakReference, so getActivity returns null before any is
 * set or once it has been collected.
 */
package com.dorrizo.usercontext.internal.dialog;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Remembers the app's current Activity without keeping it alive.
 */
public final class ActivityTracker {

    private WeakReference<Activity> activity = new WeakReference<Activity>(null);

    public void setActivity(Activity activity) {
        this.activity = new WeakReference<Activity>(activity);
    }

    public Activity getActivity() {
        return activity.get();
    }
}
