package com.fenrirel.source;

import com.fenrirel.visit.VisitSource;
import com.zalsavo.gojira.denali.DenaliServiceConnector;
import com.zalsavo.gojira.poi.PointOfInterestProvider;

/**
 * Wraps a visit source backed by a Denali service connector.
 * 
 *
 */

public final class VisitSourceWrapper {
	private final VisitSource source;
	
	
	public final VisitSource getSource() {
		return source;
	}
	
	public VisitSourceWrapper(DenaliServiceConnector denaliServiceConnector) {
		// The returned source is a PointOfInterestProvider built on the given connector.
		this.source=new PointOfInterestProvider(denaliServiceConnector);
	}
}
