package com.qualcomm.geo.cluster;

import com.zalsavo.gojira.core.BoundingBox;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

/**
 * Contains bounds and a center point of a place.
 */
public final class Segment {

	/** Center of the place. */
	private Coordinate centroid;

	/** Bounds of the place. */
	private BoundingBox bounds;

	/** List of clusters describing the place. */
	private LinkedList<Cluster> clusters;

	/** Number of coordinates in the place */
	private int count;

	/** Latitude span added around each coordinate for the bounds */
	private Latitude latitudeSpan = new Latitude((byte)0);

	/** Longitude span added around each coordinate for the bounds */
	private Angle longitudeSpan = new Angle();

	/**
	 * Creates a new instance of the class. Calling addCoordinate method will record
	 * the count and zone.
	 */
	private Segment() {
		count     = 0;
		centroid  = null;
		bounds    = null;
		clusters  = new LinkedList<Cluster>();
	}

	/**
	 * Creates a new instance of the class and immediately adds the given coordinate.
	 *
	 * @param coordinate Coordinate to add.
	 */
	public Segment(final Coordinate coordinate) {
		this();
		addCoordinate(coordinate);
	}

	/**
	 * Calculates the centroid and bounds for the group of coordinates and increases
	 * number of coordinates added. Note that centroid and bounds are updated
	 * immediately for each coordinate added.
	 *
	 * @param coordinate Coordinate to add.
	 */
	public final void addCoordinate(final Coordinate coordinate) {
		// The first coordinate sets the centroid and a bounds box around it. Later ones update a
		// running mean.
		if (count == 0) {
			count    = 1;
			centroid = new Coordinate(coordinate);
			bounds   = new BoundingBox(
			coordinate.getLatitude().plus(latitudeSpan),
			coordinate.getLatitude().minus(latitudeSpan),
			coordinate.getLongitude().minus(longitudeSpan),
			coordinate.getLongitude().plus(longitudeSpan)
			              );
        } else {
			// This is the sum of latitudes so far. It is divided by the new count when the
			// centroid is rebuilt.
			final double newLatitude = centroid.getLatitude().getValue() * count + coordinate.getLatitude().getValue();

			double leftLongitude = centroid.getLongitude().getDegrees();
			double rightLongitude = coordinate.getLongitude().getDegrees();
			final boolean isLeftLower = leftLongitude - rightLongitude < 0.0;

			// When the longitudes are more than 180 degrees apart, negatives are shifted by 360 so
			// the mean crosses the antimeridian. For example, 170 and -170 become 170 and 190,
			// giving a mean of 180 for two points.
			if ((isLeftLower? rightLongitude - leftLongitude : leftLongitude - rightLongitude) > 180.0) {
				leftLongitude  = leftLongitude < 0.0?  leftLongitude  + 360.0 : leftLongitude;
				rightLongitude = rightLongitude < 0.0? rightLongitude + 360.0 : rightLongitude;
			}

			final double newLongitude = (leftLongitude * count + rightLongitude) / (count + 1);
			centroid = new Coordinate(newLatitude / (count + 1), newLongitude);
			count++;

			Latitude maxLatitude  = bounds.getMaxLatitude();
			Latitude minLatitude  = bounds.getMinLatitude();
			Angle minLongitude  = bounds.getMinLongitude();
			Angle maxLongitude  = bounds.getMaxLongitude();

			if (maxLatitude.isLessThan(coordinate.getLatitude().plus(latitudeSpan))) {
				maxLatitude = coordinate.getLatitude().plus(latitudeSpan);
			}
			if (minLatitude.isGreaterThan(coordinate.getLatitude().minus(latitudeSpan))) {
				minLatitude = coordinate.getLatitude().minus(latitudeSpan);
			}
			if (minLongitude.isAheadOf(coordinate.getLongitude().minus(longitudeSpan))) {
				minLongitude = coordinate.getLongitude().minus(longitudeSpan);
			}
			if (maxLongitude.isOverHalfTurnFrom (coordinate.getLongitude().plus(longitudeSpan))) {
				maxLongitude = coordinate.getLongitude().plus(longitudeSpan);
			}

			// The bounds only ever grow to cover new coordinates plus the span, never shrink.
			bounds = new BoundingBox(maxLatitude, minLatitude, minLongitude, maxLongitude);
		}
	}

	/**
	 * Merges another zone with this zone.
	 * After that calling absorbs the other zone into this zone.
	 *
	 * @param segmentIn The zone to merge into this one.
	 */
	public final void merge(final Segment segmentIn) {
		// An empty segment takes over the other segment's centroid, bounds and spans as copies.
		if (count == 0) {
			count = segmentIn.count;
			if (segmentIn.centroid != null) {
				centroid = new Coordinate(segmentIn.centroid);
			}
			if (segmentIn.bounds != null) {
				bounds = new BoundingBox(segmentIn.bounds);
			}
			latitudeSpan  = new Latitude(segmentIn.latitudeSpan);
			longitudeSpan = new Angle(segmentIn.longitudeSpan);
        } else {
			if (segmentIn.centroid != null) {
				// The centroids are weighted by coordinate count. With 3 points at 10 and 1 point
				// at 14, the merged latitude is 11.
				final double newLatitude = (centroid.getLatitude().getValue() * count + segmentIn.centroid.getLatitude().getValue() * segmentIn.count) /
				          (count + segmentIn.count);

				double leftLongitude = centroid.getLongitude().getDegrees();
				double rightLongitude = segmentIn.centroid.getLongitude().getDegrees();
				final boolean isLeftLower = leftLongitude - rightLongitude < 0.0;

				if ((isLeftLower? rightLongitude - leftLongitude : leftLongitude - rightLongitude) > 180.0) {
					leftLongitude   = leftLongitude < 0.0?   leftLongitude  + 360.0 : leftLongitude;
					rightLongitude  = rightLongitude < 0.0?  rightLongitude + 360.0 : rightLongitude;
				}

				final double newLongitude = (leftLongitude * count + rightLongitude * segmentIn.count) /
				          (count + segmentIn.count);
				centroid = new Coordinate(newLatitude, newLongitude);
			}
			count += segmentIn.count;

			if (segmentIn.bounds != null) {
				bounds.merge(segmentIn.bounds);
			}
		}

	    // The absorbed segment's clusters are re-pointed to this segment. The caller clears the
	    // other segment afterwards.
	    for(final Cluster cluster : segmentIn.clusters) {
			cluster.setSegment(this);
			addCluster(cluster);
		}
	}

	/**
	 * Checks if the zone contains a given coordinate.
	 *
	 * @param coordinate The coordinate to check.
	 * @return True in case the coordinate falls within the bounds of the zone;
	 *         otherwise false.
	 */
	public final boolean contains(final Coordinate coordinate) {
		// A segment without bounds contains nothing.
		return (bounds!= null)? bounds.contains(coordinate) : false;
	}

	/**
	 * @return Number of sample coordinates.
	 */
	public final int getCount() {
		return count;
	}

	/**
	 * @return Location, i.e. centroid of the coorindates wihtin the zone.
	 */
	public final Coordinate getCentroid() {
		return centroid;
	}

	/**
	 * @return Bounds of the zone, i.e. the region valid coordinates can fall into.
	 */
	public final BoundingBox getBounds() {
		return bounds;
	}

	/**
	 * Checks if two given zones are the same.
	 *
	 * @param   segmentIn The zone instance to compare this instance to.
	 * @return  True if two zones describe the same place otherwise false.
	 */
	public final boolean isSameAs(final Segment segmentIn) {
		// Compares centroid, bounds and spans by reference. A segment is "same" essentially only
		// as itself.
		return (count == segmentIn.count)       &&
		       (centroid == segmentIn.centroid) &&
		       (bounds == segmentIn.bounds)     &&
			   (latitudeSpan == segmentIn.latitudeSpan) &&
			   (longitudeSpan == segmentIn.longitudeSpan) ;
	}

	/**
	 * Checks if two given zones are different.
	 *
	 * @param   segmentIn The zone to compare this instance to.
	 * @return  True if two zones describe a different places otherwise false.
	 */
	public final boolean isDifferentFrom(final Segment segmentIn)
	{
		return !isSameAs(segmentIn);
	}

	/**
	 * Finds a cluster among the clusters of the place, which are sorted by duration.
	 *
	 * @param  cluster Cluster to find.
	 * @return int The element index of the cluster or, if negative, the encoded insertion point.
	 */
	private int findClusterIndex(final Cluster cluster)
	{
		// Clusters here are sorted by duration, and many can share one duration. A binary-search
		// hit is therefore refined by scanning equal-duration neighbours for the exact cluster.
		int location = Collections.binarySearch(clusters, cluster, Cluster.DURATION_ORDER);

		// A miss is returned as is, with its encoded insertion point.
		if (location >= 0)
		{
			// mode 0 alternates around the hit; -1 and 1 walk in one direction only
			int mode      = 0;
			int direction = 1;
			int distance  = 1;

			Cluster foundCluster = clusters.get(location);
			while (!foundCluster.equals(cluster) &&
			      (Cluster.DURATION_ORDER.compare(foundCluster, cluster) == 0))
			{
				switch (mode)
				{
				    case 0:
					    // Probes +1, -2, +3 and so on around the hit. Once a side leaves the
					    // equal-duration run, the scan switches to walking steadily in the other
					    // direction.
					    location += direction * distance;
					    direction = -direction;
					    distance++;
					    if ((location < 0) || (location >= clusters.size()) || (Cluster.DURATION_ORDER.compare(clusters.get(location), cluster) != 0))
					    {
						    location += direction * distance;
						    mode = direction;
					    }
					    break;

				    case -1:
					    location--;
					    break;

				    case 1:
					    location++;
					    break;
				}

				if ((location >= 0) && (location < clusters.size()))
				{
					foundCluster = clusters.get(location);
				}
				else
				{
					break;
				}
			}

			// If the exact cluster is not found, a scan position is re-encoded as an insertion
			// point, so addCluster inserts among the equal-duration clusters. A downward walk
			// stops on a shorter cluster, so the point is just after it.
			if (!foundCluster.equals(cluster))
			{
				if (location >= 0)
				{
					if (location > clusters.size())
					{
						location = clusters.size();
					}
					else if (mode == -1)
					{
						location++;
					}
					location = -location - 1;
				}
				else
				{
					location = -1;
				}
			}
		}

		return location;
	}

	/**
	 * Removes a given cluster from the list of clusters.
	 *
	 * @param cluster The clsuter to remove.
	 */
	public final void removeCluster(final Cluster cluster)
	{
		final int location = findClusterIndex(cluster);
		if (location >= 0)
		{
			clusters.remove(location);
		}
	}

    /**
     * Adds a cluster into the place.
     *
     * @param cluster the Cluster to be added.
     */
    public final void addCluster(final Cluster cluster) {
        final int location = findClusterIndex(cluster);
        if (location < 0) {
            // The cluster is inserted only if the exact instance is not already present.
            clusters.add(-location - 1, cluster);
        }
    }

	/**
	 * @return A list of clusters describing the place.
	 */
	public final LinkedList<Cluster> getClusters() {
		return clusters;
	}

	/**
	 * Comparator ordering zones according to their count; it is created but never kept.
	 */
	static {
		new Comparator<Segment>() {
			public final int compare(final Segment first, final Segment second) {
				return first.count - second.count;
			}
		};
	}

}
