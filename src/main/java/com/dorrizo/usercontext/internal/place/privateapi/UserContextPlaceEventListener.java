/*
 * Callback interface that receives each place event a notifier fans out.
 */
package com.dorrizo.usercontext.internal.place.privateapi;

import com.dorrizo.usercontext.protocol.PlaceEvent;

public interface UserContextPlaceEventListener {
    void notifyPlaceEvent(PlaceEvent placeEvent);
}
