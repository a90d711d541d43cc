package com.qualcomm.geo.cluster;

/**
 * Longitude component of a coordinate, wrapped to -180..180 degrees.
 */
public final class Angle {

	/** Degrees, at least -180 and less than 180. */
	private double degrees;

	public Angle(final double degreesIn) {
		degrees = degreesIn;
		if (degrees < -180.0 || degrees >= 180.0) {
			// Wraps into -180..180, e.g. 190 becomes turn(370) - 180 = 10 - 180 = -170, and
			// exactly 180 becomes -180.
			degrees = turn(degrees + 180.0) - 180.0;
		}
	}

	/**
	 * Creates the default longitude span, the same angle as the default latitude span.
	 */
	public Angle() {
		degrees = 6008148193359375e-19;
	}

	/**
	 * Creates a copy of the instance received by parameter.
	 */
	public Angle(final Angle angleIn) {
		degrees = angleIn.degrees;
	}

	public final double getDegrees() {
		return degrees;
	}

	public final Angle plus(final Angle deltaIn) {
		return new Angle(degrees + deltaIn.degrees);
	}

	public final Angle minus(final Angle deltaIn) {
		return new Angle(degrees - deltaIn.degrees);
	}

	public final boolean isEqualTo(final Angle angleIn) {
		// Exact comparison of wrapped values, so 180 and -180 compare equal.
		return degrees == angleIn.degrees;
	}

	/**
	 * @return True if this angle lies east of the given one by less than half a turn.
	 */
	public final boolean isAheadOf(final Angle angleIn) {
		// The eastward gap as 0..360, e.g. -170 against 170 gives -340, which turns to 20, so -170
		// is ahead.
		final double distance = turn(degrees - angleIn.degrees);
		// Exactly half a turn apart is neither ahead nor over half a turn.
		return distance > 0.0 && distance < 180.0;
	}

	/**
	 * @return True if this angle lies more than half a turn east of the given one, i.e. the given
	 *         one is ahead of this one.
	 */
	public final boolean isOverHalfTurnFrom(final Angle angleIn) {
		return turn(degrees - angleIn.degrees) > 180.0;
	}

	/**
	 * @return The given degrees as 0..360.
	 */
	private static double turn(final double degreesIn) {
		// Java's % keeps the sign of the dividend, so a negative remainder is shifted up by 360.
		final double value = degreesIn % 360.0;
		return value < 0.0? value + 360.0 : value;
	}
}
