package com.qualcomm.geo.cluster;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

/**
 * Cluster is a timeline section describing when the user has visited a place.
 */
public final class Cluster {

	/** List of samples when the user was at the place of the cluster. Guaranteed to be sorted. */
	private LinkedList<Time> samples = new LinkedList<Time>();

	/** Segment containing the place describing the cluster. */
	private Segment segment;

	/**
	 * Creates new cluster for the given place.
	 *
	 * @param theSegment  A place.
	 */
	private Cluster(final Segment theSegment) {
		segment = theSegment;
	}

	/**
	 * Creates a new instance of a cluster by adding a sample and a place to the cluster.
	 *
	 * @param stamp   A time.
	 * @param segmentIn A place.
	 */
	public Cluster(final Time stamp, final Segment segmentIn) {
		this(segmentIn);
		addSample(stamp);
	}

	/**
	 * Adds a given time to the cluster.
	 *
	 * @param sample  A time to add to the time line.
	 */
	public final void addSample(final Time sample) {
		// Samples are kept in ascending order by Time.SECONDS_ORDER. A time equal under that order
		// is dropped rather than stored twice.
		final int location = Collections.binarySearch(samples, sample, Time.SECONDS_ORDER);
		if (location < 0) {
			samples.add(-location - 1, sample);
		}
	}

	/**
	 * @return First sample, earliest time.
	 */
	public final Time getFirstSample() {
		// Throws NoSuchElementException when the list is empty. The public constructor always adds
		// one sample, but split can produce a cluster without any.
		return samples.getFirst();
	}

	/**
	 * @return Last sample, latest time.
	 */
	public final Time getLastSample() {
		return samples.getLast();
	}

	/**
	 * @return The duration of the cluster in seconds.
	 */
	public final int getDuration() {
		// This is last minus first, so samples at 100 s and 160 s give 60.
		return getLastSample().getBaseSeconds() - getFirstSample().getBaseSeconds();
	}

	/**
	 * Called in case the cluster changed it's zone.
	 *
	 * @param segmentIn The new zone the cluster describes.
	 */
	public final void setSegment(final Segment segmentIn) {
		segment = segmentIn;
	}

	/**
	 * @return The segment describing by the cluster.
	 */
	public final Segment getSegment() {
		return segment;
	}

	/**
	 * Compares two instances of the cluster class by comparing members, checking whether they describe the
     * same segment for the same samples.
	 *
	 * @param  object Another cluster class.
	 * @return True if both instances of the class describe the same structure; otherwise false.
	 */
	@Override
	public final boolean equals(final Object object) {
		// Compares segment and sample list by reference, not by content. Two clusters holding
		// equal times in separate lists are not equal.
		return  (object instanceof Cluster) &&
		        (this instanceof Cluster) &&
		        (segment == ((Cluster)object).segment) &&
		        (samples == ((Cluster)object).samples);
	}

	/**
	 * Compares two instances of the class by their time. Useful for finding overlaps.
	 *
	 */
	public static final Comparator<Cluster> START_ORDER = new Comparator<Cluster>() {
		public final  int compare(final Cluster first, final Cluster second) {
            // Uses int subtraction of base seconds, so the ordering is correct only while the
            // difference fits in an int.
            return first.getFirstSample().getBaseSeconds() -  second.getFirstSample().getBaseSeconds();
		}
	};

	/**
	 * Compares two instances of the class by their duration.
	 *
	 */
	public static final Comparator<Cluster> DURATION_ORDER = new Comparator<Cluster>() {
		public final  int compare(final Cluster first, final Cluster second) {
            return first.getDuration() -  second.getDuration();
		}
	};

	/**
	 * Splits a cluster into two pieces with a given gap.
	 *
	 * @param clusterIn The cluster which will create the gap which will be used to split.
	 * @return An array consisting of two cluster instances, first being the earlier samples,
	 *         second the later samples.
	 */
	public final Cluster[] split(final Cluster clusterIn) {
		// Slot 0 holds this cluster's samples strictly before the other's start. Slot 1 holds
		// those strictly after its end. Either slot is null when there is no earlier or later
		// part.
		final Cluster[] result = new Cluster[2];

		if (clusterIn.getFirstSample().isAfter(getFirstSample())) {
			result[0] = new Cluster(segment);
			for (final Time sample : samples) {
				if (sample.isBefore(clusterIn.getFirstSample())) {
					result[0].addSample(sample);
				}
			}
		} else {
			result[0] = null;
		}

		if (clusterIn.getLastSample().isBefore(getLastSample())) {
			result[1] = new Cluster(segment);
			for (final Time sample : samples) {
				if (sample.isAfter(clusterIn.getLastSample())) {
					result[1].addSample(sample);
				}
			}
		} else {
			result[1] = null;
		}

		return result;
	}

	/**
	 * @return List of samples when the user was at the place of the cluster.
	 */
	public final LinkedList<Time> getSamples() {
		// Returns the live list. Adding to it directly bypasses the sorted, duplicate-free
		// insertion in addSample.
		return samples;
	}

	/**
	 * Checks if two clusters share the same time period.
	 *
	 * @param  clusterIn A cluster used to check the time period against.
	 * @return True if there is an overlap otherwise false.
	 */
	public final boolean overlaps(final Cluster clusterIn) {
		final Time otherFirstSample = clusterIn.samples.getFirst();
		final Time otherLastSample  =  clusterIn.samples.getLast();
		final Time myFirstSample    = samples.getFirst();
		final Time myLastSample     = samples.getLast();

		// True when either end of the other cluster lies within this cluster's range, inclusive at
		// both ends.
		return  (otherFirstSample.isNotBefore(myFirstSample) || otherLastSample.isNotBefore(myFirstSample)) &&
		        (otherFirstSample.isNotAfter(myLastSample) || otherLastSample.isNotAfter(myLastSample));
	}
}
