package com.qualcomm.geo.cluster;

import java.util.Iterator;
import java.util.Vector;

/**
 * Groups zones into segments describing the places the user has been at,
 * and keeps the timeline of clusters for these places.
 */
public final class SegmentList {

	/** List of zones describing the same location. */
	private Vector<Segment> segments   = new Vector<Segment>();

	/** List of timeline sequences for a location. */
	private ClusterList clusterList = new ClusterList();

	/**
	 * Adds coordinates.
	 *
	 * @param zoneIterator Iterator over zones to add to the zone list.
	 */
	public final void addZones(final Iterator<Zone> zoneIterator) {
		// Each zone goes into the first segment whose bounds contain it. Any further containing
		// segments are merged into that first one, which cascades.
		while (zoneIterator.hasNext()) {
			final Zone zone = zoneIterator.next();
			int  firstIndex;
			int  index = 0;
			Segment segment;

			for (firstIndex = segments.size(); index != segments.size();) {
				segment = segments.elementAt(index);

				if (segment.contains(zone.getCoordinate())) {
					if (firstIndex == segments.size()) {
						// Index advances only here or on a miss. After a merge the current element
						// is removed, so the same index already points at the next segment.
						firstIndex = index++;
						segments.elementAt(firstIndex).addCoordinate(zone.getCoordinate());
                    } else {
						segments.elementAt(firstIndex).merge(segment);

						for (final Cluster cluster : segment.getClusters()) {
							// The merged segment's clusters now belong to the surviving segment.
							// Adjacent same-segment clusters in the timeline are fused.
							clusterList.absorbNeighbours(cluster);
						}
						segment.getClusters().clear();
						segments.remove(segment);
					}
                } else {
					index++;
				}
			}

			// No containing segment was found, so a new one is started.
			if (firstIndex == segments.size()) {
				segments.add(new Segment(zone.getCoordinate()));
			}

			clusterList.addSample(zone.getSample(), segments.elementAt(firstIndex));
		}

		int order;
		final Vector<Segment> sorted = new Vector<Segment>();

		// Reorders the segments by descending count using a stable insertion sort. Ties keep their
		// earlier relative order.
		for (order = 0; segments.size() > 0;) {

			for (order = 0;
			    (order < sorted.size()) && (sorted.elementAt(order).getCount() >= segments.elementAt(0).getCount());
			    order++ ) {
				}

				sorted.add(order, segments.elementAt(0));
				segments.remove(0);
		}

		segments = sorted;
	}

	/**
	 * Retrieves the Segment at position "index":
	 *
	 * @param index The position to retrieve
	 */
	public final Segment getSegment(final int index) {
		return segments.elementAt(index);
	}

	/**
	 * Retrieves the size of Segments.
	 */
	public final int getSegmentCount() {
		return segments.size();
	}
}
