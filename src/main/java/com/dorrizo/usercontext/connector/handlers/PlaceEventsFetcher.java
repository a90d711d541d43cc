/*
 * Lists the places the device is at now as public PlaceEvents. If the geofence processor reports
 * that location is not permitted, it fails with NO_LOCATION_PERMISSION. Otherwise it maps the
 * organization place events of type AT from the place event source, then every latest private
 * place event from the place event service. Both kinds go through one PlaceEventMapper built from
 * the place store, the place service and two place mappers.
 */
package com.dorrizo.usercontext.connector.handlers;

import com.zalsavo.faar.protocol.OrganizationPlaceEvent;
import com.zalsavo.faar.protocol.PlaceEventType;
import com.zalsavo.faar.protocol.PrivatePlaceEvent;
import com.zalsavo.faar.service.location.privateapi.GeofenceProcessor;
import com.zalsavo.faar.service.place.PlaceServiceBase;
import com.zalsavo.faar.service.place.event.PlaceEventServiceApi;
import com.zalsavo.faar.service.placedata.PlaceStore;
import com.zalsavo.faar.service.placedata.visit.event.PlaceEventSource;
import com.zalsavo.faar.service.user.a.UserApplicationProcessor;
import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.connector.mapper.PlaceMapper;
import com.dorrizo.usercontext.connector.mapper.privateapi.PlaceEventMapper;
import com.dorrizo.usercontext.connector.mapper.privateapi.PrivatePlaceMapper;
import com.dorrizo.usercontext.protocol.ContextConnectorError;
import com.dorrizo.usercontext.protocol.PlaceEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The places the device is at now: the last AT event of each organization place, then the latest
 * private place events, as public place events.
 */
public final class PlaceEventsFetcher {

    private final PlaceEventSource placeEventSource;
    private final PlaceEventServiceApi placeEventService;
    private final GeofenceProcessor geofenceProcessor;
    private final PlaceEventMapper mapper;

    public PlaceEventsFetcher(final PlaceEventSource placeEventSource, final PlaceEventServiceApi placeEventService,
            final UserApplicationProcessor userApplicationProcessor, final PlaceStore placeStore,
            final PlaceServiceBase placeService, final GeofenceProcessor geofenceProcessor) {
        this.placeEventSource = placeEventSource;
        this.placeEventService = placeEventService;
        this.geofenceProcessor = geofenceProcessor;
        // The mapper is built once here and shared by every later call of execute.
        mapper = new PlaceEventMapper(placeStore, placeService, new PlaceMapper(), new PrivatePlaceMapper());
    }

    public void execute(final Callback<List<PlaceEvent>> callback) {
        // The permission check comes first, so neither event source is read without location
        // permission.
        if (!geofenceProcessor.isLocationPermitted()) {
            callback.failure(ContextConnectorError.NO_LOCATION_PERMISSION.getErrorCode(),
                    ContextConnectorError.NO_LOCATION_PERMISSION.getErrorMessage());
            return;
        }
        final List<PlaceEvent> events = new ArrayList<PlaceEvent>();
        for (final OrganizationPlaceEvent event : placeEventSource.getEvents()) {
            // Compares the enum constant's name with the event's type string; for example, an
            // event whose type is anything other than "AT" is skipped.
            if (PlaceEventType.AT.name().equals(event.getType())) {
                events.add(mapper.map(event));
            }
        }
        // Private events are not filtered by type and are appended after all organization events,
        // so the list keeps that order.
        for (final PrivatePlaceEvent event : placeEventService.getLatestPlaceEvents()) {
            events.add(mapper.map(event));
        }
        // Each run makes exactly one callback call, success or failure; an empty list means no
        // current place was found.
        callback.success(events);
    }
}
