/*
 * Holds a latitude and longitude that scope queries; 360.0 in both fields stands for any location.
 */
package com.qualcomm.denali.cxsinterface;

/**
 * Geolocation data class for location-specific queries.
 */
public class DenaliLocation {
	public DenaliLocation() { // Default sentinel value
		dLongitude = 360.0;
		dLatitude = 360.0;
	}

	/**
	 * Takes latitude first and longitude second.
	 */
	public DenaliLocation(double lat, double lng) {
		super();
		dLongitude = lng;
		dLatitude = lat;
	}

	public DenaliLocation(DenaliLocation dl) {
		dLongitude = dl.dLongitude;
		dLatitude = dl.dLatitude;
	}
	
	public double dLatitude;
	public double dLongitude;

	public String toString() {

		// Only the pair 360.0, 360.0 prints as Any; a location with just one coordinate at 360.0
		// prints as numbers.
		if (dLongitude == 360.0 && dLatitude == 360.0) {
			return "Any";
		} else {
			return "[" + dLatitude + "," + dLongitude + "]";
		}
	}
	
	@Override
	public boolean equals(Object o) {
		if (o instanceof DenaliLocation) {
			DenaliLocation that = (DenaliLocation) o;
			// Requires the other object to accept this one through canEqual and both coordinates
			// to match exactly.
			return that.canEqual(this) && this.dLatitude == that.dLatitude  && this.dLongitude == that.dLongitude;
		} else {
			return false;
		}
	}

	public boolean canEqual(Object other) {
		return other instanceof DenaliLocation;
	}

}
