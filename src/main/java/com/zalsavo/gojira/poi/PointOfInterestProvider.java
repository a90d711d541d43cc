/*
 * Builds the visit list anew on each iterator() call, by blocking on the connector until the
 * context engine is up and then running the point-of-interest query. A missing service or plugin
 * yields an empty iterator rather than an error. Each record also costs a second query, for its
 * visit list.
 */
package com.zalsavo.gojira.poi;

import com.fenrirel.geofence.GeoFencePolygon;
import com.fenrirel.geofence.GeoPoint;
import com.fenrirel.visit.Visit;
import com.fenrirel.visit.VisitSource;
import com.qualcomm.denali.contextEngineService.DenaliContextEngineService;
import com.qualcomm.denali.contextEngineService.PointsOfInterestQueryImpl;
import com.qualcomm.denali.cxsinterface.DenaliContextEngineServiceConstants;
import com.qualcomm.denali.cxsinterface.PointOfInterestInfo;
import com.qualcomm.denali.cxsinterface.PointsOfInterestQueryResult;
import com.zalsavo.gojira.denali.DenaliServiceConnector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Visits built from the context engine's points of interest, most sampled first: the label is the
 * cluster id, the fence the cluster's bounds and the count its number of visits.
 */
public final class PointOfInterestProvider implements VisitSource {

	/**
	 * The plugin is looked up by this class name, not through the class object.
	 */
	private static final String QUERY_PLUGIN = "com.qualcomm.denali.contextEngineService.PointsOfInterestQueryImpl";

	private final DenaliServiceConnector connector;

	public PointOfInterestProvider(DenaliServiceConnector connector) {
		this.connector = connector;
	}

	@Override
	public Iterator<Visit> iterator() {
		final List<Visit> visits = new ArrayList<Visit>();
		// Blocks the calling thread; a null result after an interrupt leads to an empty iteration.
		final DenaliContextEngineService service = connector.awaitService();
		final Object plugin = (service == null) ? null : service.getPlugin(QUERY_PLUGIN);
		// instanceof is false for null, so a missing plugin also gives no visits.
		if (plugin instanceof PointsOfInterestQueryImpl) {
			final PointsOfInterestQueryImpl query = (PointsOfInterestQueryImpl) plugin;
			// The query is not narrowed by time window, contact or charging state, and it asks for
			// all results.
			final PointsOfInterestQueryResult result = query.GetTopPointsOfInterest(
					DenaliContextEngineServiceConstants.AnyTimeWindow, DenaliContextEngineServiceConstants.AnyContactId,
					DenaliContextEngineServiceConstants.AnyChargingState, DenaliContextEngineServiceConstants.AllResults);
			for (PointsOfInterestQueryResult.PointsOfInterestQueryResultRecord record : result.results) {
				final double top = record.topLeft.dLatitude;
				final double left = record.topLeft.dLongitude;
				final double bottom = record.bottomRight.dLatitude;
				final double right = record.bottomRight.dLongitude;
				final GeoFencePolygon fence = new GeoFencePolygon();
				// The rectangle's corners go top-left, top-right, bottom-right, bottom-left, which
				// is clockwise with north up.
				fence.setPoints(Arrays.asList(point(top, left), point(top, right), point(bottom, right), point(bottom, left)));
				// Queried per record; its length becomes the visit count.
				final PointOfInterestInfo.PointOfInterestVisit[] stays = query.getPointOfInterestVisits(record.id);
				final Visit visit = new Visit();
				visit.setLabel(Integer.toString(record.id));
				visit.setLocation(point(record.Centroid.dLatitude, record.Centroid.dLongitude));
				visit.setFence(fence);
				// A null array from the plugin counts as zero visits.
				visit.setVisitCount(stays == null ? 0 : stays.length);
				visits.add(visit);
			}
		}
		return visits.iterator();
	}

	private static GeoPoint point(double latitude, double longitude) {
		final GeoPoint point = new GeoPoint();
		point.setLatitude(latitude);
		point.setLongitude(longitude);
		return point;
	}
}
