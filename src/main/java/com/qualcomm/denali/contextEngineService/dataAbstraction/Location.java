package com.qualcomm.denali.contextEngineService.dataAbstraction;

/**
 * A location fix as the context engine reads it.
 */
public interface Location {
	/**
	 * Android returns 0 for a value that is absent, so check the matching has method before
	 * reading accuracy, altitude, bearing or speed.
	 */
	boolean hasAccuracy();
	float getAccuracy();
	boolean hasAltitude();
	double getAltitude();
	boolean hasBearing();
	float getBearing();
	double getLatitude();
	double getLongitude();
	String getProvider();
	boolean hasSpeed();
	float getSpeed();
	long getTime();
}
