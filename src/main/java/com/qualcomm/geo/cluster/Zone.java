package com.qualcomm.geo.cluster;

import java.util.Comparator;

/**
 * A zone defines a location (i.e. coordinate) for a particular point in time when
 * a user was at this location.
 */
public final class Zone {

	/** The time at which the user has been at this coordinate */
	private final Time sample;

	/** The user was at this location */
	private final Coordinate coordinate;

	/**
	 * Creates a new zone for a given time and coordinate.
	 *
	 * @param locationIn The location within the zone (gets copied).
	 * @param sampleIn   The sample time of the zone (gets copied).
	 *
	 * @see matches
	 * @see isAfter
	 */
	public Zone(final Coordinate locationIn, final Time sampleIn) {
		// Defensive copies mean later changes to the caller's objects do not move the zone.
		coordinate = new Coordinate(locationIn);
		sample     = new Time(sampleIn);
	}

	/**
	 * @return The location within the zone.
	 */
	public final Coordinate getCoordinate() {
		return coordinate;
	}

	/**
	 * @return The sample time within the zone.
	 */
	public final Time getSample() {
		return sample;
	}

	/**
	 * Returns true if this zone is after a given zone.
	 * @param zone The zone to compare this zone with.
	 */
	public final boolean isAfter(final Zone zone) {
		return sample.isAfter(zone.sample);
	}

	/**
	 * Returns true if this zone is at the same coordinate and time as a given zone.
	 * @param zone The zone to compare this zone with.
	 */
	public final boolean matches(final Zone zone) {
		// This requires exact equality of latitude and longitude as well as the same base time. It
		// does not test whether the points are merely nearby.
		return (coordinate.isSameLocation(zone.coordinate)) &&
		       (sample.hasSameBaseAs(zone.sample));
	}

	/**
	 * Comparator of two zones based on their timestamps; it is created but never kept.
	 */
	static {
		// The comparator returns 1 when after, 0 when matching, and -1 otherwise. An earlier zone
		// at a different spot also gets -1.
		new Comparator<Zone>() {
			public final int compare(final Zone first, final Zone second) {
				return first.isAfter(second)? 1 : first.matches(second)? 0 : -1;
			}
		};
	}

}
