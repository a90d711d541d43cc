package com.dorrizo.usercontext.privateapi.places;

import com.dorrizo.usercontext.protocol.PlaceEvent;

/**
 * This is the Private SDK API for processing Place Debug Messages
 */
public interface GeofenceDebugProcessor {

	void placeEventSimulationOn();

	void placeEventSimulationOff();

	/**
	 * Injects one simulated place event at the given time in seconds.
	 */
	void generatePlaceEvent(PlaceEvent placeEvent, long timeInSeconds);

}
