/*
 * Holds place monitoring filters and decides whether a place passes all of them.
 */
package com.dorrizo.usercontext.internal.place;

import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.zalsavo.faar.protocol.OrganizationPlace;
import com.zalsavo.faar.protocol.Place;
import com.zalsavo.faar.service.util.WeakReferenceCollection;
import com.dorrizo.usercontext.ContextPlaceMonitoringFilter;
import com.dorrizo.usercontext.connector.mapper.PlaceMapper;

public class PlaceMonitorFilters extends WeakReferenceCollection<ContextPlaceMonitoringFilter> {

    private static PublicLogger logger = PublicLoggerFactory.getLogger(PlaceMonitorFilters.class);

	public PlaceMonitorFilters(PlaceMapper placeMapper) {
	}
	
    public final void addFilter(ContextPlaceMonitoringFilter filter) {
        addReference(filter);
    }

    public final void removeFilter(ContextPlaceMonitoringFilter filter) {
        removeReference(filter);
    }

	// Only organization places are filtered; a filter that throws is skipped.
	public final boolean passesFilters(final Place place) {
		if (place instanceof OrganizationPlace) {
			final OrganizationPlace organizationPlace = (OrganizationPlace) place;
			// The place is mapped to the public type at most once, and only when at least one
			// filter is registered, so an empty collection never triggers mapping.
			com.dorrizo.usercontext.protocol.Place mappedPlace = null;
			boolean shouldNotify = true;
			for (final ContextPlaceMonitoringFilter filter : this) {
				if (mappedPlace == null) {
					mappedPlace = PlaceMapper.map(organizationPlace);
				}
				try {
					shouldNotify = filter.shouldMonitor(mappedPlace);
					if (!shouldNotify) {
						// The first filter that answers false ends the check, and later filters
						// are not consulted.
						return false;
					}
				} catch (Exception e) {
					logger.warn("Place monitoring filter failed", e);
				}
			}
		}
		// Reached for places that are not organization places, for an empty filter set, and when
		// every filter either accepted the place or threw.
		return true;
	}
}
