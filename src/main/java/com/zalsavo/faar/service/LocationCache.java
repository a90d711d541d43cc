package com.zalsavo.faar.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrelix.android.util.EventQueue;
import com.zalsavo.faar.service.location.LocationFix;

/**
 * The time of the newest fix the engine processed, kept across restarts, so a fix delivered again
 * or out of order is not processed twice.
 */
public class LocationCache {

    private static final String TIME = "lastFixTime";

    private final SharedPreferences prefs;
    private long lastFixTime;

    public LocationCache(Context context, EventQueue queue) {
        prefs = context.getSharedPreferences("com.zalsavo.faar.location.LocationCache", Context.MODE_PRIVATE);
        // Reads 0 on first run, so any fix with a positive time is accepted.
        lastFixTime = prefs.getLong(TIME, 0);
    }

    /**
     * @return true if the fix is newer than every fix before it, which it then becomes
     */
    public final synchronized boolean update(LocationFix fix) {
        // An equal time is rejected too, so the same fix delivered twice is processed once.
        if (fix.getTime() <= lastFixTime) {
            return false;
        }
        lastFixTime = fix.getTime();
        // apply writes in the background; the in-memory value is already updated, so the next call
        // sees it at once.
        prefs.edit().putLong(TIME, lastFixTime).apply();
        return true;
    }
}
