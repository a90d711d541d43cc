/*
 * Compares the device's current zone id with the one saved in PreferencesStore; after a send,
 * saves the zone and adds the current time to the stored list of change times.
 */
package com.zalsavo.faar.service.user;

import com.ralrelix.android.util.Clock;
import com.dorrizo.usercontext.internal.PreferencesStore;

import java.util.List;
import java.util.TimeZone;

/**
 * What the server last heard about the user's time zone, and when it changed.
 */
public final class UserStatusStore {

    private final PreferencesStore preferences;

    public UserStatusStore(PreferencesStore preferences, Clock clock) {
        this.preferences = preferences;
    }

    public boolean isTimeZoneChanged() {
        return !TimeZone.getDefault().getID().equals(preferences.getTimeZone());
    }

    public void timeZoneSent() {
        preferences.saveTimeZone();
        List<Long> times = preferences.getTimeZoneChangeTimes();
        // The list is read, extended by one timestamp and written back, so it grows by one entry
        // per successful send.
        times.add(System.currentTimeMillis());
        preferences.saveTimeZoneChangeTimes(times);
    }
}
