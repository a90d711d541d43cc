/*
 * Handles authenticated requests for place events, private places, organization places and private
 * points of interest. It also provides direct switches for geofence monitoring, battery allowance
 * and monitoring filters. Each request method checks authentication with the caller's callback,
 * then builds a fresh request object from the request factory, fetching its processors from the
 * processor factory on every call. The monitoring, battery and filter methods skip authentication
 * and act on the geofence processor, store and filter collection captured at construction.
 * Construction also registers the two supplied listeners with the factory's place and place event
 * notifiers.
 */
package com.dorrizo.usercontext.internal.place;

import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.zalsavo.faar.service.ProcessorFactory;
import com.zalsavo.faar.service.location.geofence.GeofenceStore;
import com.zalsavo.faar.service.location.privateapi.AllowableLocationBatteryConsumptionInternal;
import com.zalsavo.faar.service.location.privateapi.GeofenceProcessor;
import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.ContextPlaceMonitoringFilter;
import com.dorrizo.usercontext.internal.place.privateapi.InternalPlaceConnector;
import com.dorrizo.usercontext.internal.place.privateapi.UserContextPlaceEventListener;
import com.dorrizo.usercontext.internal.place.privateapi.UserContextPlaceListener;
import com.dorrizo.usercontext.privateapi.InternalContextConnector;
import com.dorrizo.usercontext.privateapi.RequestFactory;
import com.dorrizo.usercontext.protocol.Place;
import com.dorrizo.usercontext.protocol.PlaceEvent;
import com.dorrizo.usercontext.protocol.PrivatePointOfInterest;

import java.util.List;

public class PlaceConnectorImpl extends InternalContextConnector implements InternalPlaceConnector {
	
    private static final PublicLogger logger = PublicLoggerFactory.getLogger(PlaceConnectorImpl.class);
	
	private GeofenceStore geofenceStore;
	private GeofenceProcessor geofenceProcessor;
	private PlaceMonitorFilters placeMonitorFilters;
	
    /**
     * Captures the location state as the geofence store, the geofence processor, and the place
     * cache used as the filter collection; later calls reuse these instances rather than fetching
     * them again.
     */
    public PlaceConnectorImpl(ProcessorFactory processorFactory, RequestFactory requestFactory,
    		UserContextPlaceListener placeListener, UserContextPlaceEventListener placeEventListener) {
        super(processorFactory, requestFactory);
        this.geofenceStore = processorFactory.getLocationState();
        this.geofenceProcessor = processorFactory.getGeofenceProcessor();
        this.placeMonitorFilters = processorFactory.getUserContextPlaceCache();
        this.getProcessorFactory().getPlaceNotifier().addListener(placeListener);
        this.getProcessorFactory().getPlaceEventNotifier().addListener(placeEventListener);
    }

	@Override
	public void requestLatestPlaceEvents(Callback<List<PlaceEvent>> callback) {
        logger.info("Call getLatestPlaceEvent");
        // A false result from authenticate skips the request; the latest place events request is
        // given the geofence processor alongside the place event and place sources.
        if (authenticate(callback)) {
        	this.getRequestFactory().getLatestPlaceEventRequest(this.getProcessorFactory().getPlaceEventSource(),
        			this.getProcessorFactory().getPlaceEventService(), this.getProcessorFactory().getUserApplicationProcessor(), 
        			this.getProcessorFactory().getPlaceStore(), this.getProcessorFactory().getPlaceService(), 
        			this.getProcessorFactory().getGeofenceProcessor()).execute(callback);	
        }
	}
	
	@Override
	public void createPlace(Place place, Callback<Place> callback) {
		if (authenticate(callback)) {
			// Create, update, delete and list all build the same private place request from the
			// user application processor, place service and geofence processor, and differ only in
			// the method they call on it.
			this.getRequestFactory().getPrivatePlaceRequest(this.getProcessorFactory().getUserApplicationProcessor(), this.getProcessorFactory().getPlaceService(), 
					this.getProcessorFactory().getGeofenceProcessor()).createPlace(place, callback);
		}
	}
	
	@Override
	public void updatePlace(Place place, Callback<Place> callback) {
		if (authenticate(callback)) {
			this.getRequestFactory().getPrivatePlaceRequest(this.getProcessorFactory().getUserApplicationProcessor(), this.getProcessorFactory().getPlaceService(), 
					this.getProcessorFactory().getGeofenceProcessor()).updatePlace(place, callback);
		}
	}
	
	@Override 
	public void deletePlace(Long placeID, Callback<Void> callback) {
		if (authenticate(callback)) {
			// The place is identified by its ID only, and the Long is passed through to the
			// request as given.
			this.getRequestFactory().getPrivatePlaceRequest(this.getProcessorFactory().getUserApplicationProcessor(), this.getProcessorFactory().getPlaceService(), 
					this.getProcessorFactory().getGeofenceProcessor()).removePlace(placeID, callback);
		}
	}
	
	@Override
	public void allPlaces(Callback<List<Place>> callback) {
		if (authenticate(callback)) {
			this.getRequestFactory().getPrivatePlaceRequest(this.getProcessorFactory().getUserApplicationProcessor(), this.getProcessorFactory().getPlaceService(), 
					this.getProcessorFactory().getGeofenceProcessor()).getPlaces(callback);
		}
	}
	
	@Override 
	public void allOrganizationPlaces(Callback<List<Place>> callback) {
		if (authenticate(callback)) {
			// Organization places come from the place store rather than from the place service
			// used for private places.
			this.getRequestFactory().getOrganizationPlaceRequest(this.getProcessorFactory().getUserApplicationProcessor(), 
					this.getProcessorFactory().getPlaceStore(), this.getProcessorFactory().getGeofenceProcessor()).execute(callback);
		}
	}
	
	@Override 
	public void allPrivatePointsOfInterest(Callback<List<PrivatePointOfInterest>> callback) {
		if (authenticate(callback)) {
			// Points of interest are read through the visit source wrapper, not through the place
			// service or the place store.
			this.getRequestFactory().getPrivatePointOfInterestRequest(this.getProcessorFactory().getVisitSourceWrapper(), this.getProcessorFactory().getGeofenceProcessor()).getInterests(callback);
		}
	}
	
	@Override
	public void setAllowableBatteryConsumption(AllowableLocationBatteryConsumptionInternal allowableBatteryConsumption) {
		// Takes effect without authentication; the value is handed straight to the geofence store.
		this.geofenceStore.setAllowableBatteryConsumption(allowableBatteryConsumption);
	}
	
	@Override
	public boolean isMonitoringPlaces() {
		// Reports the geofence processor's runnable flag, which startMonitoringPlaces and
		// stopMonitoringPlaces set.
		return this.geofenceProcessor.isRunnable();
	}
	
	@Override
	public void startMonitoringPlaces() {
		this.geofenceProcessor.setRunnable(true);
	}

	@Override
	public void stopMonitoringPlaces() {
		this.geofenceProcessor.setRunnable(false);
	}	
	
	@Override
	public boolean isMonitoringPlacesInBackground() {
		// Background monitoring is a separate flag from the runnable one, and
		// monitorPlacesInBackground and dontMonitorPlacesInBackground toggle it independently of
		// start and stop.
		return this.geofenceProcessor.isBackgroundEnabled();
	}

	@Override
	public void monitorPlacesInBackground() {
		this.geofenceProcessor.setBackgroundEnabled(true);
	}

	@Override
	public void dontMonitorPlacesInBackground() {
		this.geofenceProcessor.setBackgroundEnabled(false);
	}

	@Override
	public void addPlaceMonitorFilter(ContextPlaceMonitoringFilter filter) {
		// Filters go into the collection captured from the processor factory's place cache, which
		// passesFilters then consults.
		placeMonitorFilters.addFilter(filter);
		
	}

	@Override
	public void removePlaceMonitorFilter(ContextPlaceMonitoringFilter filter) {
		placeMonitorFilters.removeFilter(filter);
	}
}
