package com.qualcomm.geo.cluster;

import java.util.Comparator;

/**
 * Time of a sample: seconds since the epoch (the base) and the local time zone offset in seconds.
 */
public final class Time {

	/** Seconds since the epoch. */
	private final int baseSeconds;

	/** Local time zone offset in seconds. */
	private final int offsetSeconds;

	/**
	 * @param seconds Seconds since the epoch.
	 * @param offset  Local time zone offset in seconds.
	 */
	public Time(final int seconds, final int offset) {
		baseSeconds   = seconds;
		offsetSeconds = offset;
	}

	/**
	 * Creates a copy of the time received by parameter.
	 */
	public Time(final Time timeIn) {
		this(timeIn.baseSeconds, timeIn.offsetSeconds);
	}

	public final int getBaseSeconds() {
		return baseSeconds;
	}

	public final int getOffsetSeconds() {
		return offsetSeconds;
	}

	/**
	 * Only the base counts; two samples at the same instant in different time zones compare equal.
	 */
	public final boolean isAfter(final Time time) {
		return baseSeconds > time.baseSeconds;
	}

	public final boolean isBefore(final Time time) {
		return baseSeconds < time.baseSeconds;
	}

	public final boolean isNotAfter(final Time time) {
		return !isAfter(time);
	}

	public final boolean isNotBefore(final Time time) {
		return !isBefore(time);
	}

	public final boolean hasSameBaseAs(final Time time) {
		return baseSeconds == time.baseSeconds;
	}

	/**
	 * Orders times by their base seconds.
	 */
	public static final Comparator<Time> SECONDS_ORDER = new Comparator<Time>() {
		public final int compare(final Time first, final Time second) {
			// Compares rather than subtracting, since subtracting int seconds that lie far apart
			// could overflow.
			return first.isAfter(second)? 1 : first.isBefore(second)? -1 : 0;
		}
	};
}
