package com.fenrirel.visit;

import java.util.Iterator;

/**
 * A VisitSource is an object that returns a set of visit objects that contain
 * information about where the user has been, as well as profile data
 * information about those visits
 * 
 * 
 */
public interface VisitSource {
	/**
	 * Returns an iterator over visits The contract of this is that an iterator
	 * over empty data returns an empty iterator, and not null
	 */
	Iterator<Visit> iterator();
	
}
