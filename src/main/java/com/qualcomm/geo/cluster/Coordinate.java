package com.qualcomm.geo.cluster;

/**
 * Coordinate, i.e. latitude, longitude combination.
 */
public final class Coordinate {

	/**
	 * Latitude component of the coordinate.
	 */
	private Latitude latitude;

	/**
	 * Longitude component of the coordinate.
	 */
	private Angle longitude;

	/**
	 * Creates a new coordinate.
	 *
	 * @param latitudeIn  Latitude component of the new coordinate.
	 * @param longitudeIn Longitude component of the new coordinate.
	 *
	 * @see isSameLocation
	 */
	public Coordinate(final double latitudeIn, final double longitudeIn) {
		// Latitude is clamped to -90..90; longitude goes through Angle.
		latitude  = new Latitude(latitudeIn);
		longitude = new Angle(longitudeIn);
	}

	/**
	 * Creates a copy of the coordinate received by parameter.
	 *
	 * @param coordinateIn A coordinate whose values are replicated.
	 */
	public Coordinate(final Coordinate coordinateIn) {
		latitude  = new Latitude(coordinateIn.latitude);
		longitude = new Angle(coordinateIn.longitude);
	}

	/**
	 * Creates a coordinate without components.
	 */
	public Coordinate() {
	}

	/**
	 * @return Latitude component of the coordinate.
	 */
	public final Latitude getLatitude() {
		return latitude;
	}

	/**
	 * @return Longitude component of the coordinate.
	 */
	public final Angle getLongitude() {
		return longitude;
	}

	/**
	 * Compares two coordinates.
	 *
	 * @param   coordinateIn - The coordinate to compare.
	 * @return  True if lat/long matches otherwise false.
	 */
	public final boolean isSameLocation(final Coordinate coordinateIn) {
		// Uses exact double comparison, so points that differ only by rounding count as different
		// locations.
		return latitude.isEqualTo(coordinateIn.latitude) && (longitude.isEqualTo(coordinateIn.longitude));
	}

}
