package com.zalsavo.gojira.core;

import com.qualcomm.geo.cluster.Angle;
import com.qualcomm.geo.cluster.Coordinate;
import com.qualcomm.geo.cluster.Latitude;

/**
 * Bounds of a place. The longitude range runs east from the minimum to the maximum longitude, so it
 * may cross the antimeridian.
 */
public final class BoundingBox {

	private Latitude maxLatitude;
	private Latitude minLatitude;
	private Angle minLongitude;
	private Angle maxLongitude;

	public BoundingBox(final Latitude maxLatitudeIn, final Latitude minLatitudeIn,
			final Angle minLongitudeIn, final Angle maxLongitudeIn) {
		maxLatitude  = maxLatitudeIn;
		minLatitude  = minLatitudeIn;
		minLongitude = minLongitudeIn;
		maxLongitude = maxLongitudeIn;
	}

	/**
	 * Creates a copy of the box received by parameter.
	 */
	public BoundingBox(final BoundingBox boxIn) {
		// The latitude and angle objects are shared with the source. Only the four fields belong
		// to the new box.
		this(boxIn.maxLatitude, boxIn.minLatitude, boxIn.minLongitude, boxIn.maxLongitude);
	}

	public final Latitude getMaxLatitude() {
		return maxLatitude;
	}

	public final Latitude getMinLatitude() {
		return minLatitude;
	}

	public final Angle getMinLongitude() {
		return minLongitude;
	}

	public final Angle getMaxLongitude() {
		return maxLongitude;
	}

	/**
	 * Grows this box to cover the given one as well.
	 */
	public final void merge(final BoundingBox boxIn) {
		if (maxLatitude.isLessThan(boxIn.maxLatitude)) {
			maxLatitude = boxIn.maxLatitude;
		}
		if (minLatitude.isGreaterThan(boxIn.minLatitude)) {
			minLatitude = boxIn.minLatitude;
		}
		if (minLongitude.isAheadOf(boxIn.minLongitude)) {
			minLongitude = boxIn.minLongitude;
		}
		if (maxLongitude.isOverHalfTurnFrom(boxIn.maxLongitude)) {
			maxLongitude = boxIn.maxLongitude;
		}
	}

	/**
	 * @return True if the coordinate lies within the box, edges included.
	 */
	public final boolean contains(final Coordinate coordinate) {
		// Both the point and the maximum are measured from minLongitude, so the test compares the
		// point's offset with the box's width rather than raw longitudes.
		final double east = coordinate.getLongitude().minus(minLongitude).getDegrees();
		// The edges count as inside, because the latitude checks are negated strict comparisons
		// and the offset test uses >= and <=.
		return !coordinate.getLatitude().isGreaterThan(maxLatitude)
				&& !coordinate.getLatitude().isLessThan(minLatitude)
				&& east >= 0.0 && east <= maxLongitude.minus(minLongitude).getDegrees();
	}
}
