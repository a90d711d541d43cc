package com.fenrirel.geofence;

import java.util.ArrayList;
import java.util.List;

/**
 * A polygonal fence given by its points in order.
 */
public class GeoFencePolygon extends GeoFence {
	/**
	 * Starts as an empty list; setPoints keeps the given list itself, not a copy.
	 */
	private List<GeoPoint> points = new ArrayList<GeoPoint>();

	public List<GeoPoint> getPoints() {
		return points;
	}

	public void setPoints(List<GeoPoint> points) {
		this.points = points;
	}
}
