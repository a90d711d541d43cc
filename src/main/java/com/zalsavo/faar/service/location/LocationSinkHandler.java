package com.zalsavo.faar.service.location;

import android.content.Context;

/**
 * Handed to the location processor by LocationBuilder; nothing calls it.
 */
public final class LocationSinkHandler {

    public LocationSinkHandler(Context context) {
    }
}
