package com.fenrirel.geofence;

/**
 * A circular fence: centre and radius in metres.
 */
public class GeoFenceCircle extends GeoFence {
	private GeoPoint center;
	/**
	 * Boxed, so a radius that was never set reads as null rather than zero.
	 */
	private Double radius;

	public GeoPoint getCenter() {
		return center;
	}

	public void setCenter(GeoPoint center) {
		this.center = center;
	}

	public Double getRadius() {
		return radius;
	}

	public void setRadius(Double radius) {
		this.radius = radius;
	}
}
