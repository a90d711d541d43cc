package com.dorrizo.usercontext.internal.core;

import android.app.Activity;

import com.dorrizo.usercontext.Callback;

/**
 * Strategy to determine the correct opt-in mechanism to use so that
 * we can support a variety of providers
 */
public interface OptInStrategy {
    /**
     * No user strategy
     * @param callback Result callback
     * @param activity a reference to the containing activity
     */
    void handleNoUser(Callback<Void> callback, Activity activity);

    /**
     * Not registered strategy
     * @param callback Result callback
     * @param activity a reference to the containing activity
     */
    void handleNotRegistered(Callback<Void> callback, Activity activity);

    /**
     * User enabled strategy
     * @param callback Result callback
     * @param activity a reference to the containing activity
     */
    void handleEnabled(Callback<Void> callback, Activity activity);

    /**
     * User disabled strategy
     * @param callback Result callback
     * @param dialogActivity a reference to the containing activity
     */
    void handleDisabled(Callback<Void> callback, Activity dialogActivity);
}
