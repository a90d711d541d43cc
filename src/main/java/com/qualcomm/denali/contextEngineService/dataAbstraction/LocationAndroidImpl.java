package com.qualcomm.denali.contextEngineService.dataAbstraction;

/**
 * Android-specific implementation of Location.
 */
public class LocationAndroidImpl extends android.location.Location implements Location {

	/**
	 * Android's Location already supplies every method of the interface.
	 */
	public LocationAndroidImpl(String provider) {
		super(provider);
	}
}
