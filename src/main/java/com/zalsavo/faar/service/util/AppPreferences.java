package com.zalsavo.faar.service.util;

import android.content.Context;

/**
 * App-wide preferences handed to the enablers and the remote sync.
 */
public class AppPreferences {

    public AppPreferences(Context context, boolean clientOnly) {
    }
}
