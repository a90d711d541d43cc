/*
 * Builds a place event service for a mode key, each with fresh event caches made from the stored
 * context. "client" gives a service that stores events and notifies its own listeners. "server"
 * gives one that also gets the mapper, notifier and event log processor, and is registered for
 * user deletion and place changes. Any other key, including null, throws IllegalArgumentException.
 */
package com.zalsavo.faar.service.place.event;

import android.content.Context;

import com.zalsavo.faar.service.ServiceLogger;
import com.zalsavo.faar.service.place.PlaceServiceBase;
import com.zalsavo.faar.service.rest.privateapi.RestCall;
import com.zalsavo.faar.service.user.UserManager;
import com.dorrizo.usercontext.connector.mapper.privateapi.PlaceEventMapper;
import com.dorrizo.usercontext.internal.place.privateapi.UserContextPlaceEventNotifierImpl;
import com.dorrizo.usercontext.privateapi.EventLogProcessor;

public final class PlaceEventServiceFactory {

    private final Context context;
    private final PlaceServiceBase placeService;
    private final RestCall restCall;
    private final UserManager userService;
    private final EventLogProcessor eventLogProcessor;
    private final UserContextPlaceEventNotifierImpl placeEventNotifier;
    private final PlaceEventMapper placeEventMapper;
    
    public PlaceEventServiceFactory(Context context, PlaceServiceBase placeService, RestCall restCall, UserManager userService, EventLogProcessor eventLogProcessor, 
            UserContextPlaceEventNotifierImpl placeEventNotifier, PlaceEventMapper placeEventMapper) {
        this.context = context;
        this.placeService = placeService;
        this.restCall = restCall;
        this.userService = userService;
        this.eventLogProcessor = eventLogProcessor;
        this.placeEventNotifier = placeEventNotifier;
        this.placeEventMapper = placeEventMapper;
    }

    public final PlaceEventServiceApi createService(String clientModeKey) {
        // equals is called on the literal, so a null key falls through to the exception rather
        // than throwing NullPointerException.
        if ("client".equals(clientModeKey)) {
            PlaceEventCache cache = new PlaceEventCache(context);
            LastPlaceEventCache lastCache = new LastPlaceEventCache(context);
            // The client service is not added as a place listener, so its caches are not pruned
            // when places change.
            return new ClientPlaceEventService(cache, lastCache, new ServiceLogger());
        } else if ("server".equals(clientModeKey)) {

            PlaceEventCache cache = new PlaceEventCache(context);
            LastPlaceEventCache lastCache = new LastPlaceEventCache(context);
            ServerPlaceEventService service = new ServerPlaceEventService(cache, lastCache, eventLogProcessor, placeEventNotifier, placeEventMapper, new ServiceLogger());
            // This registration makes user deletion clear this service's event history cache.
            userService.addUserDeletionListener(service);

            // drop events of removed places whenever the places change
            placeService.addListener(service);
            return service;
        } else {
            // The message names the two accepted keys.
            throw new IllegalArgumentException(String.format("The clientModeKey must be one of: %s, %s", "client", "server"));
        }
    }
}
