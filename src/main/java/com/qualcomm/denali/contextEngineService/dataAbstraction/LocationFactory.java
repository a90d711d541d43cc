package com.qualcomm.denali.contextEngineService.dataAbstraction;

/**
 * Creates location managers. A new factory replaces the current one.
 */
public abstract class LocationFactory {

	/**
	 * Set by every constructor, so the last factory built is the current one; null before any is
	 * built and after close().
	 */
	private static LocationFactory theFactory;

	protected LocationFactory() {
		theFactory = this;
	}

	public static LocationFactory theLocationFactory() {
		return theFactory;
	}

	public static void close() {
		theFactory = null;
	}

	public abstract LocationManager createLocationManager();
}
