/*
 * Stands in for both the location factory and the location manager that it creates: requestUpdates
 * keeps the single listener it is given, removeUpdates clears it, and fix builds a GPS location
 * and passes it straight to that listener on the caller's thread.
 */
package com.qualcomm.denali.contextEngineService;

import com.qualcomm.denali.contextEngineService.dataAbstraction.LocationAndroidImpl;
import com.qualcomm.denali.contextEngineService.dataAbstraction.LocationFactory;
import com.qualcomm.denali.contextEngineService.dataAbstraction.LocationListener;
import com.qualcomm.denali.contextEngineService.dataAbstraction.LocationManager;

/** Test source of location fixes, installed as the engine's location factory. */
final class FakeLocations extends LocationFactory implements LocationManager {
	/**
	 * Holds only the latest listener, and is null after removeUpdates.
	 */
	LocationListener listener;

	@Override
	public LocationManager createLocationManager() {
		return this;
	}

	@Override
	public void requestUpdates(LocationListener listener, long intervalMS) {
		this.listener = listener;
	}

	@Override
	public void removeUpdates(LocationListener listener) {
		this.listener = null;
	}

	/**
	 * Needs a listener set by requestUpdates; with none, the call throws NullPointerException.
	 */
	void fix(double latitude, double longitude, long timeMS) {
		LocationAndroidImpl location = new LocationAndroidImpl("gps");
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(timeMS);
		listener.onLocationChanged(location);
	}
}
