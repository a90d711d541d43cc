package com.ralrelix.android.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs posted work one item at a time on the main looper, so the location pipeline never runs
 * two steps at once.
 */
public class EventQueue {

    /**
     * Bound to the main looper, so posted work runs on the main thread whichever thread posts it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public final void post(Runnable work) {
        handler.post(work);
    }

    public final void postDelayed(Runnable work, long delayMillis) {
        handler.postDelayed(work, delayMillis);
    }

    /**
     * Removes every pending post of that same instance.
     */
    public final void remove(Runnable work) {
        handler.removeCallbacks(work);
    }
}
