/*
 * Creates one partial wake lock per holder under the given tag and logs each acquire and release
 * with that tag.
 */
package com.zalsavo.faar.service;

import android.content.Context;
import android.os.PowerManager;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;

/**
 * Wraps a tagged partial wake lock.
 */
public class WakeLockHolder {

    private static final PrivateLogger log = PrivateLoggerFactory.getLogger(WakeLockHolder.class);

    private final PowerManager.WakeLock wakeLock;

    private final String tag;

    public WakeLockHolder(Context context, String tag) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running, while the screen is still free to turn off.
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
        this.tag = tag;
    }

    public final void acquire() {
        log.trace("Acquiring wakelock: {}", tag);
        // Android wake locks are reference-counted by default, so every acquire needs a matching
        // release.
        wakeLock.acquire();
    }

    public final void release() {
        log.trace("Releasing wakelock: {}", tag);
        wakeLock.release();
    }
}
