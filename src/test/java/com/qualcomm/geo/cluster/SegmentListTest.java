package com.qualcomm.geo.cluster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class SegmentListTest {

	@Test
	public void fixesAcrossTheAntimeridianFormOnePlace() {
		SegmentList segments = new SegmentList();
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
}
