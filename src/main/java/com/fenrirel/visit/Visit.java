package com.fenrirel.visit;

import com.fenrirel.geofence.GeoFence;
import com.fenrirel.geofence.GeoPoint;

/**
 * A visit is a resolved geofence, with a count. Label truly represents a guess
 * as to what the geofence represents. 
 *  
 */
public class Visit {
	private String label;
	private GeoPoint location;
	private GeoFence fence;
	/**
	 * Defaults to 0 until set.
	 */
	private int visitCount;

	
	/**
	 * A label, which is a tag representing what the visit represents
	 */
	final public String getLabel() {
		return label;
	}

	final public void setLabel(String label) {
		this.label = label;
	}

	final public GeoPoint getLocation() {
		return location;
	}

	final public void setLocation(GeoPoint location) {
		this.location = location;
	}

	final public GeoFence getFence() {
		return fence;
	}

	final public void setFence(GeoFence fence) {
		this.fence = fence;
	}

	final public int getVisitCount() {
		return visitCount;
	}

	final public void setVisitCount(int count) {
		this.visitCount = count;
	}

}
