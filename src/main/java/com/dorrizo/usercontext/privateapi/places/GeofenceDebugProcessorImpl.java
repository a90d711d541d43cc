/*
 * Turns a debug PlaceEvent from the private API into a core PlaceEvent2 and pushes it through the
 * simulator to the geofence monitor. Simulation is switched on and off on the shared
 * PlaceEventSimulator. generatePlaceEvent loads that same simulator with an event and a time, then
 * asks the monitor to update.
 */
package com.dorrizo.usercontext.privateapi.places;

import com.zalsavo.faar.protocol.PlaceEventType;
import com.zalsavo.faar.service.place.PlaceServiceBase;
import com.zalsavo.faar.service.placedata.PlaceStore;
import com.zalsavo.faar.service.location.simulation.PlaceEventSimulator;
import com.zalsavo.faar.service.location.GeofenceMonitor;
import com.zalsavo.faar.service.location.PlaceEvent2;
import com.dorrizo.usercontext.protocol.PlaceEvent;

/**
 * 
 * This is the class that process the debugging request for generating the place
 * events
 * 
 */
public class GeofenceDebugProcessorImpl implements
		GeofenceDebugProcessor {

	private PlaceEventSimulator placeEventSender;

    private GeofenceMonitor geofenceMonitor;
	private PlaceServiceBase personalPlaceLookup;
	private PlaceStore organizationPlaceLookup;

	public GeofenceDebugProcessorImpl(PlaceEventSimulator placeEventSender,
			GeofenceMonitor geofenceMonitor,
			PlaceServiceBase personalPlaceLookup,
			PlaceStore organizationPlaceLookup) {
		this.placeEventSender = placeEventSender;
		this.geofenceMonitor = geofenceMonitor;
		this.personalPlaceLookup = personalPlaceLookup;
		this.organizationPlaceLookup = organizationPlaceLookup;
	}

	@Override
	public void placeEventSimulationOn() {
		placeEventSender.setSimulationEnabled(true);
	}

	@Override
	public void placeEventSimulationOff() {
		placeEventSender.setSimulationEnabled(false);
	}

	/**
	 * Generates debug place events.
	 * 
	 * @param placeEvent
	 *            A place event that is generated for the supplied place.
	 * @param timeInSeconds
	 *            The time handed to the simulator for the event.
	 */
	@Override
	public void generatePlaceEvent(PlaceEvent placeEvent,
			long timeInSeconds) {
		PlaceEvent2 coreEvent = new PlaceEvent2();
		// Only the exact strings "AT" and "LEFT" are mapped; any other event type, or null, leaves
		// the core event's type unset.
		if ("AT".equals(placeEvent.getEventType())) {
			coreEvent.setEventType(PlaceEventType.AT);
		} else if ("LEFT".equals(placeEvent.getEventType())) {
			coreEvent.setEventType(PlaceEventType.LEFT);
		}

		// The place ID is looked up in the personal store or the organization store, chosen by
		// place type; the lookup result is stored as returned. An unrecognised place type sets no
		// place at all.
		if (PlaceEvent.PLACE_TYPE_PERSONAL.equals(placeEvent.getPlaceType())) {
			coreEvent.setPlace(personalPlaceLookup.getPlace(placeEvent
					.getPlaceId()));
		} else if (PlaceEvent.PLACE_TYPE_ORGANIZATION.equals(placeEvent
				.getPlaceType())) {
			coreEvent.setPlace(organizationPlaceLookup.getPlace(placeEvent
					.getPlaceId()));
		}

		placeEventSender.setPlaceEvent(coreEvent);
		placeEventSender.setEventTime(timeInSeconds);
		// This runs last, so the monitor update happens only after both the event and its time are
		// stored in the simulator.
		geofenceMonitor.update();
	}

}
