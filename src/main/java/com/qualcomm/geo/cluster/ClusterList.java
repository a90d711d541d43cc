package com.qualcomm.geo.cluster;

import java.util.Collections;
import java.util.LinkedList;

/**
 * Timeline defines when and where the user has been over the course of the day.
 * Timeline is a linear sequence of clusters describing a location the user 
 * was at for a specific time period.
 */
public final class ClusterList {

	/** List of cluster instances. */
	private LinkedList<Cluster> clusters = new LinkedList<Cluster>();

	
	/**
	 * Adds a time and place.
	 * 
	 * @param stamp A time.
	 * @param segment A place.
	 */
	public final void addSample(final Time stamp, final Segment segment)
	{
		// Each sample starts as a one-sample cluster. Clusters are inserted in the timeline by
		// start time.
		final Cluster cluster = new Cluster(stamp, segment);
		// A sample whose start time already exists is dropped entirely.
		final int      location = Collections.binarySearch(clusters, cluster, Cluster.START_ORDER);

		if (location < 0)
		{
			final int offset = -location - 1;
			if (offset > 0) {
				final Cluster previous = clusters.get(offset - 1);
				// Only the preceding cluster is checked. If it overlaps and belongs to another
				// segment, it is cut around the new cluster, and each piece is registered with its
				// segment.
				if (previous.overlaps(cluster)) {
					if (previous.getSegment().isDifferentFrom(cluster.getSegment())) {
						final Cluster[] split = previous.split(cluster);
						clusters.remove(previous);
						int  index = offset - 1;
                        //remove the affected cluster:
                        previous.getSegment().removeCluster(previous);

						if (split[0] != null) {
							clusters.add(index++, split[0]);
							split[0].getSegment().addCluster(split[0]);
						}
						clusters.add(index++, cluster);
						cluster.getSegment().addCluster(cluster);
						if (split[1] != null) {
							clusters.add(index, split[1]);
							split[1].getSegment().addCluster(split[1]);
						}
					}
				} else {
					// A non-overlapping predecessor of the same segment absorbs the sample instead
					// of a new cluster being created.
					if (previous.getSegment().isSameAs(cluster.getSegment())) {
						// The segment keeps its clusters sorted by duration, so a growing cluster
						// is taken out and put back.
						previous.getSegment().removeCluster(previous);
						for (final Time sample : cluster.getSamples())  {
							previous.addSample(sample);
						}
						previous.getSegment().addCluster(previous);
					} else {
                        clusters.add(offset, cluster);
						cluster.getSegment().addCluster(cluster);
					}
				}
			} else {
			    clusters.add(offset, cluster);
				cluster.getSegment().addCluster(cluster);
			}
		}
	}

	/**
	 * Merges neighboring clusters which describe the same zone.
	 * 
	 * @param clusterIn The clusters to absorb.
	 */
	public final void absorbNeighbours(final Cluster clusterIn) {
		Cluster neighbour;
		// Same-segment neighbours are folded into clusterIn and removed. Folding the earlier one
		// shifts clusterIn down one index, and location follows it.
		int location = Collections.binarySearch(clusters, clusterIn, Cluster.START_ORDER);

		if (location >= 0) {
			clusterIn.getSegment().removeCluster(clusterIn);
			if (location > 0) {
				neighbour = clusters.get(location - 1);
				if (neighbour.getSegment().isSameAs(clusterIn.getSegment())) {
					for (final Time time : neighbour.getSamples())
					{
						clusterIn.addSample(time);
					}
					neighbour.getSegment().removeCluster(neighbour);
					clusters.remove(--location);
				}
			}

			if (location < (clusters.size() - 1)) {
				neighbour = clusters.get(location + 1);

			if(neighbour.getSegment().isSameAs(clusterIn.getSegment()))
				{
					for (final Time time : neighbour.getSamples())
					{
						clusterIn.addSample(time);
					}
					neighbour.getSegment().removeCluster(neighbour);
					clusters.remove(location + 1);
				}
			}
			clusterIn.getSegment().addCluster(clusterIn);
		}
	}
}
