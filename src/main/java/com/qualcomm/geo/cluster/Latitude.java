package com.qualcomm.geo.cluster;

/**
 * Latitude component of a coordinate.
 */
public final class Latitude {

	/**
	 * Holds the latitude plain value.
	 */
	private double value;

	/**
	 * Creates a new Latitude value from given latitude in degrees.
	 *
	 * @param valueIn Latitude value to set. Must be between -90 and 90 otherwise
	 *                clamped to these values.
	 */
	public Latitude(final double valueIn) {
		value = valueIn;
		clamp();
	}

	/**
	 * Creates a new Latitude.
	 */
	public Latitude(final byte dummy) {
		// Literal latitude value, clamped like the others. Segment uses it as its default latitude
		// span.
		value = 6008148193359375e-19;
		clamp();
	}

	/**
	 * Creates a copy of the instance received by parameter.
	 *
	 * @param valueIn Instance which state to copy.
	 */
	public Latitude(final Latitude valueIn) {
		// The value is re-clamped even though the source was already clamped.
		value = valueIn.value;
		clamp();
	}

	/**
	 * Creates a latitude of zero degrees.
	 */
	public Latitude() {
	}

	/**
	 * @return Latitude in degrees.
	 */
	public final double getValue() {
		return value;
	}

	/**
	 * Adds a latitude value to another latitude value.
	 *
	 * @param  deltaIn The latitude delta received by parameter.
	 * @return A latitude instance.
	 */
	public final Latitude plus(final Latitude deltaIn) {
		// The sum is clamped. For example, 80 plus 20 gives 90, not 100.
		return new Latitude(value + deltaIn.value);
	}

	/**
	 * Subtracts a latitude value from another latitude value.
	 *
	 * @param  deltaIn The latitude delta received by parameter.
	 * @return A latitude instance.
	 */
	public final Latitude minus(final Latitude deltaIn) {
		return new Latitude(value - deltaIn.value);
	}

	/**
	 * Compares two latitude values.
	 *
	 * @param latitudeIn A second latitude value to compare.
	 * @return True if the received parameter's value equals the instance's value; otherwise
	 *         false.
	 */
	public final boolean isEqualTo(final Latitude latitudeIn) {
		return value == latitudeIn.value;
	}

	/**
	 * Compares two latitude values.
	 *
	 * @param deltaIn The latitude value to compare.
	 * @return True if the instance's value is less than a received parameter's value; otherwise
	 *         false.
	 */
	public final boolean isLessThan(final Latitude deltaIn) {
		return value < deltaIn.value;
	}

	/**
	 * Compares two latitude values.
	 *
	 * @param deltaIn The latitude value to compare.
	 * @return True if the instance's value is greater than a received parameter's value;
	 *         otherwise false.
	 */
	public final boolean isGreaterThan(final Latitude deltaIn) {
		// Equivalent to value > other except for NaN: the NaN comparison is false, so the negation
		// returns true.
		return !(value <= deltaIn.value);
	}

	/**
	 * Limits the latitude value so that it cannot be smaller than -90°
	 * and larger than +90°.
	 */
	private void clamp() {
		// Clamping rather than wrapping, so 95 becomes 90. NaN passes through unchanged.
		if (value > 90.0) {
			value = 90.0;
		} else if (value < -90.0) {
			value = -90.0;
		}
	}
}
