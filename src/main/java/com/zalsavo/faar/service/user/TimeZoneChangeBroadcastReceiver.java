package com.zalsavo.faar.service.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes the system's time zone change on to the user manager, which tells the server.
 */
public final class TimeZoneChangeBroadcastReceiver extends BroadcastReceiver {

    private final UserManager userManager;

    public TimeZoneChangeBroadcastReceiver(UserManager userManager) {
        this.userManager = userManager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The server manager sends on a worker thread, so this receiver does not block. The client
        // manager does nothing here.
        userManager.updateTimeZone();
    }
}
