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
			int  cascades;
			int  index = 0;
			Segment zone1;

			for (cascades = segments.size(); index != segments.size();) {
				zone1 = segments.elementAt(index);

				if (zone1.contains(zone.getCoordinate())) {
					if (cascades == segments.size()) {
						// Index advances only here or on a miss. After a merge the current element
						// is removed, so the same index already points at the next segment.
						cascades = index++;
						segments.elementAt(cascades).addCoordinate(zone.getCoordinate());
                    } else {
						segments.elementAt(cascades).merge(zone1);

						for (final Cluster cluster : zone1.getClusters()) {
							// The merged segment's clusters now belong to the surviving segment.
							// Adjacent same-segment clusters in the timeline are fused.
							clusterList.absorbNeighbours(cluster);
						}
						zone1.getClusters().clear();
						segments.remove(zone1);
					}
                } else {
					index++;
				}
			}

			// No containing segment was found, so a new one is started.
			if (cascades == segments.size()) {
				segments.add(new Segment(zone.getCoordinate()));
			}

			clusterList.addSample(zone.getSample(), segments.elementAt(cascades));
		}

		int order;
		final Vector<Segment> zoneList1 = new Vector<Segment>();

		// Reorders the segments by descending count using a stable insertion sort. Ties keep their
		// earlier relative order.
		for (order = 0; segments.size() > 0;) {

			for (order = 0;
			    (order < zoneList1.size()) && (zoneList1.elementAt(order).getCount() >= segments.elementAt(0).getCount());
			    order++ ) {
				}

				zoneList1.add(order, segments.elementAt(0));
				segments.remove(0);
		}

		segments = zoneList1;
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
