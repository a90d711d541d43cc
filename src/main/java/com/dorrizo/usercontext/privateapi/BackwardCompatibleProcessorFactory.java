/*
 * Gives access to the place, place event and content event notifiers, so code that holds only this
 * interface can register listeners or push notifications through them.
 */
package com.dorrizo.usercontext.privateapi;

import com.dorrizo.usercontext.internal.core.content.privateapi.UserContextContentEventNotifierImpl;
import com.dorrizo.usercontext.internal.place.privateapi.UserContextPlaceEventNotifierImpl;
import com.dorrizo.usercontext.internal.place.privateapi.UserContextPlaceNotifierImpl;

public interface BackwardCompatibleProcessorFactory  {
    UserContextPlaceNotifierImpl getPlaceNotifier();

    UserContextPlaceEventNotifierImpl getPlaceEventNotifier();

    UserContextContentEventNotifierImpl getBackwardCompatiblePermissionChangeNotifier();
}
