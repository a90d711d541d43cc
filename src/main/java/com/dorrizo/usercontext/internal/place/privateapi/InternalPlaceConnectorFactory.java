/*
 * Builds the place connector by wiring the ServiceContainer for the given context and the
 * RequestFactory inherited from InternalContextConnectorFactory to the caller's two listeners.
 */
package com.dorrizo.usercontext.internal.place.privateapi;

import android.content.Context;

import com.zalsavo.faar.service.ServiceContainer;
import com.dorrizo.usercontext.internal.place.PlaceConnectorImpl;
import com.dorrizo.usercontext.privateapi.InternalContextConnectorFactory;

public class InternalPlaceConnectorFactory extends InternalContextConnectorFactory {

    private InternalPlaceConnectorFactory() {
        super();
    }

    /**
     * Builds a new PlaceConnectorImpl on every call, while the RequestFactory is reused across
     * calls because the parent caches it in a static field.
     */
    public static InternalPlaceConnector getInstance(Context context,
                                                     UserContextPlaceListener userContextPlaceListener,
                                                     UserContextPlaceEventListener userContextPlaceEventListener) {
        return new PlaceConnectorImpl(ServiceContainer.getInstance(context), getRequestFactory(context), userContextPlaceListener, userContextPlaceEventListener);
    }
}
