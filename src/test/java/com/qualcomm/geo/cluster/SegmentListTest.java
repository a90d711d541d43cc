/*
 * Checks how SegmentList groups timed positions into places (segments) and each place's visits
 * (clusters). The helper place builds one zone per entry at latitude 10 and feeds them to addZones
 * in order. The tests then read segment counts, sample counts and visit durations.
 */
package com.qualcomm.geo.cluster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class SegmentListTest {

	@Test
	public void fixesAcrossTheAntimeridianFormOnePlace() {
		SegmentList segments = new SegmentList();
		// Positions 1, 2 and 4 straddle the 180th meridian a few metres apart, while position 3,
		// at longitude 170, is about 1100 km west. The place must hold three positions with its
		// centroid near ±180, where a plain average of 179.9999 and -179.9999 would give about 0,
		// and the trip to position 3 splits the stay into two visits.
		segments.addZones(Arrays.asList(
				new Zone(new Coordinate(10.0, 179.9999), new Time(1000, 0)),
				new Zone(new Coordinate(10.0, -179.9999), new Time(2800, 0)),
				new Zone(new Coordinate(10.0, 170.0), new Time(4600, 0)),
				new Zone(new Coordinate(10.0001, -179.9998), new Time(6400, 0))).iterator());

		assertEquals(2, segments.getSegmentCount());
		Segment place = segments.getSegment(0);
		assertEquals(3, place.getCount());
		assertEquals(180.0, Math.abs(place.getCentroid().getLongitude().getDegrees()), 1e-3);
		assertTrue(place.contains(new Coordinate(10.0, 179.9999)) && place.contains(new Coordinate(10.0, -179.9998)));
		assertEquals(2, place.getClusters().size());
	}

	private static SegmentList place(double[] longitudes, int[] seconds) {
		Zone[] zones = new Zone[longitudes.length];
		for (int i = 0; i < zones.length; i++) {
			zones[i] = new Zone(new Coordinate(10.0, longitudes[i]), new Time(seconds[i], 0));
		}
		SegmentList segments = new SegmentList();
		segments.addZones(Arrays.asList(zones).iterator());
		return segments;
	}

	@Test
	public void aFixBetweenTwoPlacesJoinsTheirVisitsIntoOne() {
		// At latitude 10, longitude 0.001 is about 110 m from 0; the last position lies halfway
		// between them and must merge the stays into one visit of all four samples.
		SegmentList segments = place(new double[] { 0.0, 0.001, 0.0, 0.0005 }, new int[] { 0, 60, 120, 180 });

		assertEquals(1, segments.getSegmentCount());
		Segment place = segments.getSegment(0);
		assertEquals(1, place.getClusters().size());
		assertEquals(4, place.getClusters().get(0).getSamples().size());
	}

	@Test
	public void visitsOfAPlaceStaySortedByDuration() {
		// The positions at 0.01, about 1.1 km away, split the stays at 0 into three visits:
		// seconds 0 to 60, 180 alone, and 300 to 360. Their durations of 60, 0 and 60 are expected
		// in ascending order.
		SegmentList segments = place(new double[] { 0.0, 0.0, 0.01, 0.0, 0.01, 0.0, 0.0 }, new int[] { 0, 60, 120, 180, 240, 300, 360 });

		Segment place = segments.getSegment(0);
		assertEquals(3, place.getClusters().size());
		int[] durations = new int[3];
		for (int i = 0; i < 3; i++) {
			durations[i] = place.getClusters().get(i).getDuration();
		}
		assertEquals("[0, 60, 60]", Arrays.toString(durations));
	}
}
